/*
 * Tests the find-class path that fills in the class code for the first step. The find button on
 * RegisterOneActivity starts FindClassActivity, and its first school opens RigisterClassActivity
 * with the school's name, address and classes. The add button on the second class starts
 * RegisterOneActivity and finishes the school screen. Because RegisterOneActivity is singleTask,
 * the test hands that intent to the open first step through newIntent, then checks that the code
 * 100012 is filled in and confirm is enabled.
 */
package education.baby.com.babyeducation.ui.register;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.ui.AccountTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FindClassTest extends AccountTest {

    @Test
    public void aClassPickedByItsSchoolBringsItsCodeBackToTheFirstStep() throws Exception {
        // The controller is kept, not only the activity, so that newIntent can later reach this
        // same instance.
        ActivityController<RegisterOneActivity> first = Robolectric.buildActivity(RegisterOneActivity.class).setup();
        RegisterOneActivity one = first.get();
        click(one.findViewById(R.id.find_class_btn));
        FindClassActivity find = Robolectric.buildActivity(FindClassActivity.class, shadowOf(one).getNextStartedActivity()).setup().get();
        ListView schools = (ListView) find.findViewById(R.id.list_view);
        // The school list is still empty right after setup, so the test waits before clicking
        // position 0.
        await(() -> schools.getCount() > 0);
        schools.performItemClick(null, 0, 0);
        Intent schoolIntent = shadowOf(find).getNextStartedActivity();
        RigisterClassActivity school = Robolectric.buildActivity(RigisterClassActivity.class, schoolIntent).setup().get();
        assertEquals("阳光幼儿园", ((TextView) school.findViewById(R.id.title_view)).getText().toString());
        assertEquals("幸福路1号", ((TextView) school.findViewById(R.id.location_view)).getText().toString());
        ListView classes = (ListView) school.findViewById(R.id.class_list_view);
        await(() -> classes.getCount() == 2);
        // Asking the adapter for row 1 builds that row directly, so its button can be clicked
        // without laying out the ListView.
        View row = classes.getAdapter().getView(1, null, classes);
        assertEquals("中二班", ((TextView) row.findViewById(R.id.class_name_view)).getText().toString());
        row.findViewById(R.id.add_class_btn).performClick();
        Intent back = shadowOf(school).getNextStartedActivity();
        assertEquals(RegisterOneActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(school.isFinishing());

        // singleTask: the code reaches the first step that is already open, through onNewIntent.
        ActivityInfo info = one.getPackageManager().getActivityInfo(new ComponentName(one, RegisterOneActivity.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // Passing the intent to the existing controller matches what the system does for a
        // singleTask activity that is already open.
        first.newIntent(back);
        assertEquals("100012", ((TextView) one.findViewById(R.id.class_no_view)).getText().toString());
        assertTrue(one.findViewById(R.id.confirm_btn).isEnabled());
    }
}
