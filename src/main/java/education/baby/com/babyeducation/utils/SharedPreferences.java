/*
 * Settings store as a process-wide singleton over the private "baby_education" preferences file of
 * the application object.
 */
package education.baby.com.babyeducation.utils;

import android.content.Context;

import education.baby.com.babyeducation.BabyApplication;

/**
 * The app's settings, kept in one android SharedPreferences file of the running application.
 */
public class SharedPreferences {

    private static SharedPreferences instance;

    private Context context;

    /**
     * Fully qualified, because this class's own name hides android's SharedPreferences.
     */
    private android.content.SharedPreferences preferences;

    private SharedPreferences(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("baby_education", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferences getInstance() {
        // Rebuilt when the stored context is not the current application instance.
        if (instance == null || instance.context != BabyApplication.getInstance()) {
            instance = new SharedPreferences(BabyApplication.getInstance());
        }
        return instance;
    }

    public void putString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background.
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
