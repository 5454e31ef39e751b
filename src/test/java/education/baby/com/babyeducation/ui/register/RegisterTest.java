/*
 * Tests the three-step registration: RegisterOneActivity takes a class code, RigisterTwoActivity
 * collects the child, the parent and the agreement, and RigitsterLastActivity takes the mobile
 * number, SMS code and password. The helpers build each step from the intent the previous one
 * started, so a test can stop at any step. The first test runs every step, then checks the stored
 * user, the child returned by getStudentByParent, and a later log-on. The second test checks a
 * refusal at each step and ends with no account created.
 */
package education.baby.com.babyeducation.ui.register;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.entry.UserInfo;
import education.baby.com.babyeducation.ui.AccountTest;
import education.baby.com.babyeducation.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AccountTest {

    /** The first step as the log-on screen opens it: the class code typed and confirmed. */
    private static RegisterOneActivity firstStep(String classNo) {
        // Built without extras, unlike the add-class path, so the first step runs as plain
        // registration.
        RegisterOneActivity one = Robolectric.buildActivity(RegisterOneActivity.class).setup().get();
        type(one, R.id.class_no_view, classNo);
        return one;
    }

    /** The second step opened by the first, filled in: a boy born 2021-05-06, the parent is 妈妈. */
    private static RigisterTwoActivity secondStep(String babyName) {
        // The code is typed with spaces around it, and the next step still shows 中二班, so
        // surrounding spaces do not stop the lookup.
        RegisterOneActivity one = firstStep(" 100012 ");
        click(one.findViewById(R.id.confirm_btn));
        RigisterTwoActivity two = Robolectric.buildActivity(RigisterTwoActivity.class, nextStarted(one)).setup().get();
        assertEquals("阳光幼儿园中二班", ((TextView) two.findViewById(R.id.title_view)).getText().toString());
        type(two, R.id.baby_name_view, babyName);
        type(two, R.id.parent_name_view, "刘妈妈");
        click(two.findViewById(R.id.sex_set_btn));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.male_btn));
        click(two.findViewById(R.id.birth_set_btn));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is May and the date sent is 2021-05-06,
        // which the first test later reads back from the server.
        picker.updateDate(2021, 4, 6);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        click(two.findViewById(R.id.chengwei_set_btn));
        ListView relations = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.relation_list_view);
        // The relation list gets its adapter after the dialog opens, so the test waits for it
        // before reading item 1.
        await(() -> relations.getAdapter() != null);
        assertEquals("妈妈", relations.getAdapter().getItem(1));
        relations.performItemClick(null, 1, 1);
        // Running the main looper lets any work posted by the item click finish, so the chosen
        // relation is in place before the next taps.
        ShadowLooper.idleMainLooper();
        click(two.findViewById(R.id.bind_new_device_btn));
        // With the agreement tapped and every field set, the register button is expected to be
        // enabled; the second test shows that an empty child name alone keeps it disabled.
        click(two.findViewById(R.id.xieyi_btn));
        return two;
    }

    private static RigitsterLastActivity lastStep(RigisterTwoActivity two) {
        click(two.findViewById(R.id.register_btn));
        return Robolectric.buildActivity(RigitsterLastActivity.class, shadowOf(two).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theThreeStepsRegisterTheParentAndTheChildAndLogOn() {
        RigisterTwoActivity two = secondStep("刘小豆");
        assertEquals("男", ((TextView) two.findViewById(R.id.sex_view)).getText().toString());
        assertEquals("妈妈", ((TextView) two.findViewById(R.id.chengwei_view)).getText().toString());
        assertTrue(two.findViewById(R.id.register_btn).isEnabled());
        RigitsterLastActivity last = lastStep(two);
        String mobile = freshMobile();
        type(last, R.id.phoneNum_view, mobile);
        assertEquals("效验码已发送", toastAfter(last.findViewById(R.id.send_yzm_btn)));
        // The send button turns disabled right after a code is sent, so a second send cannot
        // follow at once.
        assertFalse(last.findViewById(R.id.send_yzm_btn).isEnabled());
        type(last, R.id.yanzhengma_view, smsCode(mobile));
        type(last, R.id.new_pwd_view, "123456");
        type(last, R.id.confirm_pwd_view, "123456");
        assertEquals("注册成功", toastAfter(last.findViewById(R.id.rigister_btn)));
        Intent main = nextStarted(last);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Only the clear-task bit is checked; the mask ignores whatever other flags the intent
        // carries.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        UserInfo user = BabyApplication.getInstance().getUserInfo().getData().getResponse();
        assertEquals("刘小豆", user.getStudentName());
        // Class code 100012 is expected to map to class id 12.
        assertEquals(12, user.getClassId());
        JsonObject child = response("getStudentByParent", "sessionKey", user.getSessionKey(), "clientId", "1")
                .getAsJsonObject().getAsJsonArray("rows").get(0).getAsJsonObject();
        assertEquals("刘小豆", child.get("studentName").getAsString());
        // The male choice is stored as sex 1.
        assertEquals(1, child.get("sex").getAsInt());
        assertEquals("2021-05-06", child.get("birthday").getAsString());
        assertEquals("妈妈", child.get("relationName").getAsString());
        assertTrue(logsOn(mobile, "123456"));
    }

    @Test
    public void eachStepRefusesWhatItsChecksOrTheServerRefuse() {
        // The server does not know 999999, so the confirm tap must show a toast and start nothing.
        RegisterOneActivity one = firstStep("999999");
        assertEquals("班级码不存在", toastAfter(one.findViewById(R.id.confirm_btn)));
        assertNull(shadowOf(one).getNextStartedActivity());

        // An empty name with every other field set makes the name the only reason the button stays
        // disabled.
        RigisterTwoActivity two = secondStep("");
        assertFalse(two.findViewById(R.id.register_btn).isEnabled());
        type(two, R.id.baby_name_view, "刘小豆");
        assertTrue(two.findViewById(R.id.register_btn).isEnabled());

        RigitsterLastActivity last = lastStep(two);
        // The number 12345 fails the mobile check, so the send tap is refused and no code is sent.
        type(last, R.id.phoneNum_view, "12345");
        assertEquals("请输入合法的手机号码", toastAfter(last.findViewById(R.id.send_yzm_btn)));
        String mobile = freshMobile();
        type(last, R.id.phoneNum_view, mobile);
        type(last, R.id.new_pwd_view, "123456");
        type(last, R.id.confirm_pwd_view, "654321");
        // Mismatched passwords are refused on the register tap, before any SMS code has been sent.
        assertEquals("两次密码不一致", toastAfter(last.findViewById(R.id.rigister_btn)));
        type(last, R.id.confirm_pwd_view, "123456");
        assertEquals("效验码已发送", toastAfter(last.findViewById(R.id.send_yzm_btn)));
        // Picks a code sure to differ from the real one: 111111 if the sent code is 000000,
        // otherwise 000000.
        type(last, R.id.yanzhengma_view, smsCode(mobile).equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", toastAfter(last.findViewById(R.id.rigister_btn)));
        assertNull(shadowOf(last).getNextStartedActivity());
        // After every refusal no account exists, so logging on with this mobile and password
        // fails.
        assertFalse(logsOn(mobile, "123456"));
    }
}
