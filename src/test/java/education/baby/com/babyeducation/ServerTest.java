package education.baby.com.babyeducation;

import android.app.Activity;
import android.widget.EditText;

import babyserver.BabyServer;

import education.baby.com.babyeducation.entry.NetworkEntry.AppUserInfo;
import education.baby.com.babyeducation.presenter.LogonPresenter;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the stand-in server, started in-process on a free
 * loopback port before the application is created.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected static BabyServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = new BabyServer(0);
        }
        System.setProperty("api.url", server.url());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    /** Runs the main looper until the condition holds, while the Rx io threads get answers. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs on through LogonPresenter, which stores the session as the app does. */
    protected static void logOn(String mobile, String password) {
        final boolean[] done = {false};
        new LogonPresenter(new LogonPresenter.LogonView() {
            public void logonSuccess(AppUserInfo result) {
                done[0] = true;
            }

            public void showProgress() {
            }

            public void hideProgress() {
            }

            public void noNetwork() {
                throw new AssertionError("no network");
            }

            public void requestFailure() {
                throw new AssertionError("log-on failed");
            }
        }).logon(mobile, password, "test-device");
        await(() -> done[0]);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
