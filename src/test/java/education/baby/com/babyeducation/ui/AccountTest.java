package education.baby.com.babyeducation.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import babyserver.AccountApi;

import education.baby.com.babyeducation.ServerTest;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the account tests share: a parent of their own, registered straight to the server, and
 * waits for the screen's next step.
 */
public abstract class AccountTest extends ServerTest {

    private static final Random RANDOM = new Random();

    /** A mobile no account has yet. */
    protected static String freshMobile() {
        return "13" + (500000000 + RANDOM.nextInt(400000000));
    }

    /** A new parent with one child (新宝宝, class 11 大一班); returns the mobile. */
    protected static String newParent(String password) {
        String mobile = freshMobile();
        response("sendRegCodeVir", "mobile", mobile, "sessionKey", "", "clientId", "1");
        response("registerUser", "birthday", "2020-01-01", "classId", "11", "devKey", "test", "fullName", "新家长",
                "mobile", mobile, "mobileCode", smsCode(mobile), "password", password, "relation", "2",
                "schoolId", "1", "sex", "1", "studentName", "新宝宝", "sessionKey", "", "clientId", "1");
        return mobile;
    }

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

    /**
     * Clicks, then runs the main looper once: ButterKnife's click listeners take no other click
     * until a message they post has run.
     */
    protected static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Clicks, then waits for the toast that answers and gives its text. */
    protected static String toastAfter(View button) {
        ShadowToast.reset();
        click(button);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
