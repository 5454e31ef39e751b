/*
 * Tests the add-class flow, where RegisterOneActivity opened with the extra is_add_class_operation
 * takes a class code and starts AddClassActivity, which the helper builds by hand from the
 * recorded intent. The single test creates and logs on a new parent and joins class 100012. It
 * checks the class, child and relation shown, that joining leads to MainActivity, and that
 * getBaobaos then lists two children. A second join of the same class is refused with a toast,
 * starts nothing and leaves the screen open.
 */
package education.baby.com.babyeducation.ui.register;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonArray;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.ui.AccountTest;
import education.baby.com.babyeducation.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AddClassTest extends AccountTest {

    /** The first step as the Me tab opens it, the code confirmed: the add-class screen, its child loaded. */
    private static AddClassActivity addClass(String classNo) {
        // This extra switches the first step into add-class mode; the title assertion below is
        // what proves the mode took effect.
        Intent intent = new Intent().putExtra("is_add_class_operation", true);
        RegisterOneActivity one = Robolectric.buildActivity(RegisterOneActivity.class, intent).setup().get();
        assertEquals("加入班级", ((TextView) one.findViewById(R.id.title_view)).getText().toString());
        type(one, R.id.class_no_view, classNo);
        click(one.findViewById(R.id.confirm_btn));
        // Robolectric launches nothing itself, so each next screen is built by hand from the
        // intent the previous one recorded.
        Intent next = nextStarted(one);
        assertEquals(AddClassActivity.class.getName(), next.getComponent().getClassName());
        AddClassActivity add = Robolectric.buildActivity(AddClassActivity.class, next).setup().get();
        // Waiting for the register button to become enabled keeps the test from tapping before the
        // screen can submit.
        await(() -> add.findViewById(R.id.register_btn).isEnabled());
        return add;
    }

    @Test
    public void theChildOfTheLoggedOnParentJoinsTheClass() {
        String mobile = newParent();
        logOn(mobile, "123456");
        AddClassActivity add = addClass("100012");
        assertEquals("阳光幼儿园中二班", ((TextView) add.findViewById(R.id.title_view)).getText().toString());
        assertEquals("刘小天", ((TextView) add.findViewById(R.id.current_name_view)).getText().toString());
        assertEquals("妈妈", ((TextView) add.findViewById(R.id.chengwei_view)).getText().toString());
        assertEquals("添加成功", toastAfter(add.findViewById(R.id.register_btn)));
        assertEquals(MainActivity.class.getName(), nextStarted(add).getComponent().getClassName());
        JsonArray children = response("getBaobaos", "sessionKey", sessionOf(mobile, "123456"), "clientId", "1")
                .getAsJsonObject().getAsJsonArray("rows");
        // There are exactly two rows after the join, and the second one names the child followed
        // by its class in brackets.
        assertEquals(2, children.size());
        assertEquals("刘小天(中二班)", children.get(1).getAsJsonObject().get("name").getAsString());

        // The same session and class code are used again, so this child is already in the class
        // when the second request is made.
        AddClassActivity again = addClass("100012");
        assertEquals("宝宝已在该班级", toastAfter(again.findViewById(R.id.register_btn)));
        assertNull(shadowOf(again).getNextStartedActivity());
        assertFalse(again.isFinishing());
    }
}
