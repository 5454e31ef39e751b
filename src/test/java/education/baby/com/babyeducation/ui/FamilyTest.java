package education.baby.com.babyeducation.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import education.baby.com.babyeducation.ServerTest;

import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Me tab's tests act as a parent of their own: each registers a new parent with a new child
 * in 大一班 (class 11), so edits to names, photos, children and settings touch no seed account.
 */
public abstract class FamilyTest extends ServerTest {

    /** Logs on to the IM service as MainActivity does. */
    protected static void imLogOn() {
        EMClient.getInstance().login("" + user().getUser().getUsrId(), user().getImPassword(), new EMCallBack() {
            public void onSuccess() {
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
            }

            public void onProgress(int progress, String status) {
            }

            public void onError(int code, String message) {
                throw new AssertionError(message);
            }
        });
    }

    /** Shows a tab's fragment in an activity of its own, as MainActivity's pager does. */
    protected static <T extends Fragment> T show(T fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The activity that the screen just started, built from the intent it sent. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A picture on the device's storage. */
    protected static File picture(byte[] bytes) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM");
        folder.mkdirs();
        File file = File.createTempFile("pic", ".png", folder);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /**
     * Lets the user pick the picture in the selector that the screen opened for a result, and
     * hands the selector's answer back to the screen.
     */
    protected static void pick(Activity screen, File file) {
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        MultiImageSelectorActivity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class, request).setup().get();
        GridView grid = (GridView) selector.findViewById(education.baby.com.babyeducation.R.id.stub_image_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (file.equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(null, i, i);
            }
        }
        assertTrue(selector.isFinishing());
        shadowOf(screen).receiveResult(request, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }
}
