/*
 * Stores contacts in a SQLite table in contacts.db, keyed by an integer user id, with name, avatar
 * and sort letter. Every instance goes through one static helper, so all of them share one
 * database. add writes a row, while get and getAll both go through query, which sorts by prefix
 * letter and then by name.
 */
package education.baby.com.babyeducation.models.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import education.baby.com.babyeducation.entry.ConstactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The class contacts (parents and teachers) kept on the device, one row per user id.
 */
public class ConstactDao {

    private static final String TABLE = "contact";

    /**
     * Shared by all instances; it is rebuilt only when a different application context arrives,
     * compared by identity.
     */
    private static DbHelper dbHelper;

    public ConstactDao(Context context) {
        synchronized (ConstactDao.class) {
            // The application context is stored so the static helper does not hold on to an
            // activity.
            if (dbHelper == null || dbHelper.context != context.getApplicationContext()) {
                dbHelper = new DbHelper(context.getApplicationContext());
            }
        }
    }

    /**
     * Adds the contact, or replaces the one kept under the same user id.
     */
    public void add(ConstactInfo info) {
        ContentValues values = new ContentValues();
        values.put("usr_id", info.getUsrId());
        values.put("full_name", info.getFullName());
        values.put("avatar", info.getAvatar());
        values.put("prefix_letter", info.getFullNamePrefixLetter());
        // usr_id is the primary key, so CONFLICT_REPLACE removes the old row with that id and
        // inserts this one.
        dbHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The contact with that user id (the chat account name), or null.
     */
    public ConstactInfo get(String usrId) {
        List<ConstactInfo> list = query("usr_id = ?", new String[]{usrId});
        // usr_id is unique, so at most one row comes back.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Every contact, ordered by prefix letter and name.
     */
    public List<ConstactInfo> getAll() {
        return query(null, null);
    }

    /**
     * A null selection matches all rows. Columns are read by position, so the projection order and
     * the getters below must stay in step.
     */
    private List<ConstactInfo> query(String selection, String[] args) {
        List<ConstactInfo> list = new ArrayList<>();
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE,
                new String[]{"usr_id", "full_name", "avatar", "prefix_letter"},
                selection, args, null, null, "prefix_letter, full_name");
        try {
            while (cursor.moveToNext()) {
                ConstactInfo info = new ConstactInfo();
                info.setUsrId(cursor.getInt(0));
                info.setFullName(cursor.getString(1));
                info.setAvatar(cursor.getString(2));
                info.setFullNamePrefixLetter(cursor.getString(3));
                list.add(info);
            }
        } finally {
            // Closed in finally so a failing getter does not leak the cursor.
            cursor.close();
        }
        return list;
    }

    private static class DbHelper extends SQLiteOpenHelper {

        private Context context;

        DbHelper(Context context) {
            super(context, "contacts.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (usr_id INTEGER PRIMARY KEY, full_name TEXT, avatar TEXT, prefix_letter TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops every stored contact, and the table is rebuilt empty.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
