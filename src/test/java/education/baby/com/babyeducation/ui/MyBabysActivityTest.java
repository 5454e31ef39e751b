/*
 * Checks switching the current child between two classes. The family's student is added to class
 * 12 on the server, the child list is opened from BabyInfoActivity, and the second row is chosen
 * and confirmed. The test then checks the user's class and student, the saved user info and the
 * baby-info screen. Reopening the list and confirming with no new choice finishes without
 * switching back.
 */
package education.baby.com.babyeducation.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.utils.SharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class MyBabysActivityTest extends FamilyTest {

    @Test
    public void switchingToTheOtherChildChangesTheSessionsClassAndStudent() {
        newFamily();
        int first = user().getStudentId();
        // Adding the existing student to class 12 gives the child a second row in the list.
        response("addStudent", "classId", "12", "relation", "2", "schoolId", "1", "studentId", "" + first,
                "sessionKey", sessionKey(), "clientId", "1");
        BabyInfoActivity babyInfo = Robolectric.buildActivity(BabyInfoActivity.class).setup().get();
        click(babyInfo.findViewById(R.id.changer_account_btn));
        MyBabysActivity activity = next(babyInfo, MyBabysActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.baby_list_view);
        await(() -> list.getAdapter().getCount() == 2);
        View row0 = list.getAdapter().getView(0, null, list);
        View row1 = list.getAdapter().getView(1, null, list);
        assertEquals("刘小天(大一班)", text(row0, R.id.baby_name_view));
        assertEquals("大一班", text(row0, R.id.student_class));
        assertEquals("中二班", text(row1, R.id.student_class));
        // The current child, first row, starts checked.
        assertTrue(((CheckBox) row0.findViewById(R.id.checkbox)).isChecked());

        // Choosing the second row only selects it; the switch happens on confirm.
        list.performItemClick(row1, 1, 1);
        click(activity.findViewById(R.id.confirm_btn));
        await(activity::isFinishing);
        // The student id changes while the name stays the same, so the same child has a different
        // student id in the other class.
        assertNotEquals(first, user().getStudentId());
        assertEquals(12, user().getClassId());
        assertEquals("中二班", user().getClassName());
        assertEquals("刘小天", user().getStudentName());
        await(() -> ((TextView) babyInfo.findViewById(R.id.six_view)).getText().toString().equals("中二班"));
        // The saved user info must hold the new student id, not just the session in memory.
        assertTrue(SharedPreferences.getInstance().getString("app_user_info", "").contains("\"studentId\":" + user().getStudentId()));

        // A fresh list starts on the current child, so confirming without a choice finishes and
        // keeps class 12.
        MyBabysActivity again = Robolectric.buildActivity(MyBabysActivity.class).setup().get();
        click(again.findViewById(R.id.confirm_btn));
        assertTrue(again.isFinishing());
        assertEquals(12, user().getClassId());
    }
}
