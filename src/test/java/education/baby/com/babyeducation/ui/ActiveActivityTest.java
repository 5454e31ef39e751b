/*
 * Covers the activation screen that an invited family member reaches at the first log-on. Each
 * test invites a new mobile through the server with password 111111, logs on in LogonActivity,
 * opens ActiveActivity with the intent it started, and types a new password and its confirmation.
 * Then it checks that confirm is enabled only after xieyi_btn is clicked. It also checks that
 * equal passwords activate the account and replace the old password, and that unequal passwords or
 * a missing session key are refused.
 */
package education.baby.com.babyeducation.ui;

import android.content.Intent;
import android.view.View;

import education.baby.com.babyeducation.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActiveActivityTest extends AccountTest {

    /** An invited family member: the account needs activating at its first log-on. */
    private static String invitedParent() {
        // The inviting parent is a new one logged on with 123456; the invited mobile gets 111111,
        // the password that activation replaces.
        String mobile = freshMobile();
        response("inviteParent", "mobile", mobile, "fullName", "新家人", "password", "111111", "relationship", "爸爸",
                "sessionKey", sessionOf(newParent(), "123456"), "clientId", "1");
        return mobile;
    }

    /**
     * Logs on through LogonActivity, opens the activation screen with the intent it sends, types
     * the new password 222222 and its confirmation, and ticks the device box.
     */
    private static ActiveActivity activation(String mobile, String confirmPwd) {
        LogonActivity logon = Robolectric.buildActivity(LogonActivity.class).setup().get();
        type(logon, R.id.user_name_edit, mobile);
        type(logon, R.id.passwd_edit, "111111");
        click(logon.findViewById(R.id.logon_btn));
        // nextStarted waits because the log-on answer arrives asynchronously; its intent is reused
        // so the activation screen gets what LogonActivity passed on.
        Intent intent = nextStarted(logon);
        assertEquals(ActiveActivity.class.getName(), intent.getComponent().getClassName());
        ActiveActivity activity = Robolectric.buildActivity(ActiveActivity.class, intent).setup().get();
        type(activity, R.id.new_pwd_view, "222222");
        type(activity, R.id.confirm_pwd_view, confirmPwd);
        click(activity.findViewById(R.id.bind_new_device_btn));
        return activity;
    }

    @Test
    public void activationSetsTheNewPasswordAndOpensTheMainScreen() {
        String mobile = invitedParent();
        ActiveActivity activity = activation(mobile, "222222");
        View confirm = activity.findViewById(R.id.confirm_btn);
        // Confirm stays disabled until xieyi_btn is clicked.
        assertFalse(confirm.isEnabled());
        click(activity.findViewById(R.id.xieyi_btn));
        assertTrue(confirm.isEnabled());
        click(confirm);
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // After activation the old password 111111 no longer logs on, and a log-on with 222222
        // reports needActive false.
        assertFalse(logsOn(mobile, "111111"));
        assertFalse(response("logon", "mobile", mobile, "password", "222222", "devKey", "test", "clientId", "1")
                .getAsJsonObject().get("needActive").getAsBoolean());
    }

    @Test
    public void unequalPasswordsOrNoSessionKeyAreRefused() {
        String mobile = invitedParent();
        ActiveActivity activity = activation(mobile, "333333");
        // Clicking xieyi_view starts WebViewActivity; that intent is taken off the queue so the
        // later null check sees only what confirm would start.
        click(activity.findViewById(R.id.xieyi_view));
        assertEquals(WebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("密码不一致", toastAfter(activity.findViewById(R.id.confirm_btn)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The refused confirm leaves the old password working.
        assertTrue(logsOn(mobile, "111111"));

        // Built without the log-on intent, the screen has no session key, so it shows a toast and
        // finishes during setup.
        ActiveActivity noKey = Robolectric.buildActivity(ActiveActivity.class).setup().get();
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertTrue(noKey.isFinishing());
    }
}
