package education.baby.com.babyeducation.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.ServerTest;
import education.baby.com.babyeducation.entry.UserInfo;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import butterknife.internal.DebouncingOnClickListener;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Me tab's tests act as a parent of their own: each registers a new parent with a new child
 * in 大一班 (class 11), so edits to names, photos, children and settings touch no seed account.
 */
public abstract class FamilyTest extends ServerTest {

    private static final Random RANDOM = new Random();

    /**
     * ButterKnife's click listeners share one static switch that a click turns off until the main
     * looper runs again; a test that ended right after a click leaves it off for the next one.
     */
    @Before
    public void enableClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Clicks as a user would: one click, after the screen has handled the last one. */
    protected static void click(View view) {
        ShadowLooper.idleMainLooper();
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static String newMobile() {
        return "135" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    /** Registers a parent (password 123456) with a child, logs on as the app does; the mobile. */
    protected static String newFamily() {
        String mobile = newMobile();
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            response("sendRegCodeVir", "mobile", mobile, "sessionKey", "", "clientId", "1");
        } finally {
            System.setOut(out);
        }
        Matcher code = Pattern.compile("sms code for " + mobile + ": (\\d{6})").matcher(log.toString());
        assertTrue(log.toString(), code.find());
        response("registerUser", "birthday", "2019-03-01", "classId", "11", "devKey", "test",
                "fullName", "刘妈妈", "mobile", mobile, "mobileCode", code.group(1), "password", "123456",
                "relation", "2", "schoolId", "1", "sex", "1", "studentName", "刘小天", "sessionKey", "",
                "clientId", "1");
        logOn(mobile, "123456");
        return mobile;
    }

    protected static UserInfo user() {
        return BabyApplication.getInstance().getUserInfo().getData().getResponse();
    }

    protected static String sk() {
        return user().getSessionKey();
    }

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
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/p" + RANDOM.nextInt(100000) + ".png");
        file.getParentFile().mkdirs();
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
