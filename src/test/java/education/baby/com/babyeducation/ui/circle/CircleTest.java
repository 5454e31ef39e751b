package education.baby.com.babyeducation.ui.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import education.baby.com.babyeducation.ServerTest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the class-circle tests share: posts made straight on the server, the delayed auto-refresh
 * the list screens start with, and a list's load-more that fails (the school lists' tests use it
 * too).
 */
public abstract class CircleTest extends ServerTest {

    static final String PARENT = "13800000001";
    static final String TEACHER = "13900000001";

    /** Posts to class 11 as the given account (student 101 for the parent); returns the new post. */
    static JsonObject post(String mobile, int type, String text, String pics, int state) {
        String session = sessionOf(mobile, "123456");
        response("sendNews", "classId", "11", "favId", "0", "state", String.valueOf(state), "recordPic", pics,
                "recordText", text, "recordVideo", type == 3 ? "http://127.0.0.1/v.mp4" : "", "studentId",
                PARENT.equals(mobile) ? "101" : "0", "type", String.valueOf(type), "sessionKey", session, "clientId", "1");
        JsonArray rows = response("getClassCircleList", "classId", "11", "isSelf", "1", "pageIndex", "1", "pageSize", "1",
                "studentId", "0", "sessionKey", session, "clientId", "1").getAsJsonObject().getAsJsonArray("rows");
        return rows.get(0).getAsJsonObject();
    }

    /** The post as the given account sees it, or null once it is gone. */
    static JsonObject circle(String mobile, int id) {
        JsonObject answer = call("getOneClassCircle", "circleId", String.valueOf(id),
                "sessionKey", sessionOf(mobile, "123456"), "clientId", "1");
        JsonElement item = answer.getAsJsonObject("data").get("response");
        return item.isJsonObject() ? item.getAsJsonObject() : null;
    }

    /** await for screens with a pull-to-refresh header: frames until the condition holds, then settles. */
    static void until(BooleanSupplier condition) {
        awaitFrames(condition);
        settle();
    }

    /**
     * Clicks as a user would, a frame after the last click. A view drawn outside the window never
     * runs what turns ButterKnife's clicks on again, so they are turned on here.
     */
    protected static void click(View view) {
        frame();
        enableClicks();
        view.performClick();
    }

    /**
     * Taps a list's load-more footer while the server cannot give the page: with a message it
     * refuses the call, with null it drops it. The screen answers with a toast.
     */
    public static void loadMoreFailing(View footer, String method, String message) {
        failing(method, message, () -> loadMore(footer));
    }

    /** Taps a list's load-more footer while the device is offline. */
    public static void loadMoreOffline(View footer) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        loadMore(footer);
        shadowOf(manager).setActiveNetworkInfo(network);
    }

    /**
     * Taps a list's load-more footer three times while its page does not come: the server drops
     * the call, then refuses it, then the device is offline.
     */
    public static void loadMoreFails(View footer, String method) {
        loadMoreFailing(footer, method, null);
        loadMoreFailing(footer, method, "请稍后再试");
        loadMoreOffline(footer);
    }

    private static void loadMore(View footer) {
        ShadowToast.reset();
        footer.performClick();
        awaitFrames(() -> ShadowToast.shownToastCount() > 0);
    }

    static Intent next(Activity activity) {
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
