package education.baby.com.babyeducation.ui;

import android.app.Activity;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.ServerTest;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the school services' screen tests share. */
public abstract class ServiceScreenTest extends ServerTest {

    protected static String sessionKey() {
        return BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey();
    }

    /**
     * Runs the main looper in 16 ms frames until the condition holds. The list screens start with a
     * delayed pull whose header scrolls by posting itself again, so the clock has to move.
     */
    protected static void awaitFrames(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            for (int i = 0; i < 100 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets 3.2 s of the screens' delays pass (a list's minimal loading time, its header's scroll
     * back): another screen's setup idles the looper, which never ends while a header scrolls.
     */
    protected static void settle() {
        int[] frames = {0};
        awaitFrames(() -> ++frames[0] > 200);
    }

    /** A list's own rows, without its load-more footer. */
    protected static ListAdapter rows(Activity activity, int id) {
        return rows((ListView) activity.findViewById(id));
    }

    protected static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
