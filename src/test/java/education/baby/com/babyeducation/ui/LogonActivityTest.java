/*
 * Checks the log-on screen under Robolectric against the server. A known mobile and password store
 * a session key and open MainActivity, a wrong password shows the server's message and opens
 * nothing, and a mobile that is not accepted keeps the button disabled. Each test starts from
 * typeIn, which builds the screen and fills both fields.
 */
package education.baby.com.babyeducation.ui;

import android.content.Intent;
import android.widget.Button;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.ServerTest;
import education.baby.com.babyeducation.utils.SharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LogonActivityTest extends ServerTest {

    /**
     * Builds the log-on screen and types both fields without clicking, so the button's enabled
     * state reflects only the input.
     */
    private LogonActivity typeIn(String mobile, String password) {
        LogonActivity activity = Robolectric.buildActivity(LogonActivity.class).setup().get();
        type(activity, R.id.user_name_edit, mobile);
        type(activity, R.id.passwd_edit, password);
        return activity;
    }

    @Test
    public void knownMobileAndPasswordStoreTheSessionAndOpenTheMainScreen() {
        LogonActivity activity = typeIn("13800000001", "123456");
        Button logon = (Button) activity.findViewById(R.id.logon_btn);
        assertTrue(logon.isEnabled());
        logon.performClick();
        // Log-on completes later, so this waits with peek, which leaves the intent in place for
        // getNextStartedActivity below.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The key must be saved in preferences and be the same one the application holds in its
        // user info.
        String sessionKey = SharedPreferences.getInstance().getString("session_key", "");
        assertFalse(sessionKey.isEmpty());
        assertEquals(sessionKey, BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LogonActivity activity = typeIn("13800000001", "654321");
        activity.findViewById(R.id.logon_btn).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void refusedMobileKeepsTheButtonDisabled() {
        // A five-digit mobile must leave the button disabled before any click.
        LogonActivity activity = typeIn("12345", "123456");
        assertFalse(activity.findViewById(R.id.logon_btn).isEnabled());
    }
}
