/*
 * Tests password recovery and password change. FindPwdActivity sends an SMS code for a registered
 * mobile, checks the typed code, and then starts ForgotPwdActivity. When reached that way,
 * ForgotPwdActivity hides the old-password field and ends at LogonActivity. When opened from
 * SettingActivity, the same activity shows and requires the old password and simply finishes. Each
 * successful flow is confirmed by logsOn, which must accept the new password and reject the old
 * one.
 */
package education.baby.com.babyeducation.ui;

import android.content.Intent;
import android.view.View;

import education.baby.com.babyeducation.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PasswordTest extends AccountTest {

    @Test
    public void aPasswordRecoveredBySmsCodeLogsOn() {
        String mobile = newParent();
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        type(find, R.id.phoneNum_view, mobile);
        // A code has to be requested before one can be typed; smsCode then reads the code the
        // server sent to this mobile.
        assertEquals("效验码已发送", toastAfter(find.findViewById(R.id.send_yzm_btn)));
        type(find, R.id.yanzhengma_view, smsCode(mobile));
        click(find.findViewById(R.id.confirm_btn));
        Intent intent = nextStarted(find);
        assertEquals(ForgotPwdActivity.class.getName(), intent.getComponent().getClassName());

        ForgotPwdActivity set = Robolectric.buildActivity(ForgotPwdActivity.class, intent).setup().get();
        assertEquals(View.GONE, set.findViewById(R.id.old_pwd_Parent_view).getVisibility());
        type(set, R.id.new_pwd_view, "654321");
        type(set, R.id.confirm_pwd_view, "654321");
        click(set.findViewById(R.id.confirm_btn));
        // Recovery ends by sending the user to the logon screen.
        assertEquals(LogonActivity.class.getName(), nextStarted(set).getComponent().getClassName());
        assertTrue(logsOn(mobile, "654321"));
        assertFalse(logsOn(mobile, "123456"));
    }

    @Test
    public void recoveryRefusesAnUnknownMobileAndAWrongCode() {
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        type(find, R.id.phoneNum_view, freshMobile());
        assertEquals("该手机号未注册", toastAfter(find.findViewById(R.id.send_yzm_btn)));
        String mobile = newParent();
        type(find, R.id.phoneNum_view, mobile);
        assertEquals("效验码已发送", toastAfter(find.findViewById(R.id.send_yzm_btn)));
        // Picks a code sure to differ from the one sent: 111111 if the real code is 000000,
        // otherwise 000000.
        type(find, R.id.yanzhengma_view, smsCode(mobile).equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", toastAfter(find.findViewById(R.id.confirm_btn)));
        // A wrong code starts no next screen.
        assertNull(shadowOf(find).getNextStartedActivity());
    }

    @Test
    public void theSettingsChangeThePasswordOnlyWithTheOldOne() {
        String mobile = newParent();
        logOn(mobile, "123456");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings.findViewById(R.id.modify_pwd_btn));
        ForgotPwdActivity change = Robolectric.buildActivity(ForgotPwdActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, change.findViewById(R.id.old_pwd_Parent_view).getVisibility());
        View confirm = change.findViewById(R.id.confirm_btn);
        type(change, R.id.new_pwd_view, "654321");
        type(change, R.id.confirm_pwd_view, "654321");
        // With matching new passwords but an empty old-password field, confirm stays disabled.
        assertFalse(confirm.isEnabled());
        type(change, R.id.older_pwd_view, "111111");
        assertTrue(confirm.isEnabled());
        // A wrong old password is caught on submit with a toast, and the screen stays open.
        assertEquals("原密码错误", toastAfter(confirm));
        assertFalse(change.isFinishing());
        type(change, R.id.older_pwd_view, "123456");
        type(change, R.id.confirm_pwd_view, "654320");
        // With the correct old password, a confirmation that differs (654320 against 654321) is
        // refused.
        assertEquals("两次密码不一致", toastAfter(confirm));
        type(change, R.id.confirm_pwd_view, "654321");
        click(confirm);
        await(change::isFinishing);
        // Changing the password from settings just finishes, unlike recovery, which goes on to the
        // logon screen.
        assertNull(shadowOf(change).getNextStartedActivity());
        assertTrue(logsOn(mobile, "654321"));
        assertFalse(logsOn(mobile, "123456"));
    }
}
