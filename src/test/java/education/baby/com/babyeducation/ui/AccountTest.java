package education.baby.com.babyeducation.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import babyserver.AccountApi;

import education.baby.com.babyeducation.ServerTest;

import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the account tests share: a parent of their own, registered straight to the server, and
 * waits for the screen's next step.
 */
public abstract class AccountTest extends ServerTest {

    /** The code the server issued to a mobile, as the user reads it on the phone. */
    protected static String smsCode(String mobile) {
        return AccountApi.smsCode(server, mobile);
    }

    /** Whether a log-on straight to the server takes this password. */
    protected static boolean logsOn(String mobile, String password) {
        return call("logon", "mobile", mobile, "password", password, "devKey", "test", "clientId", "1")
                .getAsJsonArray("messages").size() == 0;
    }

    protected static Intent nextStarted(Activity activity) {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Clicks, then waits for the toast that answers and gives its text. */
    protected static String toastAfter(View button) {
        ShadowToast.reset();
        click(button);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
