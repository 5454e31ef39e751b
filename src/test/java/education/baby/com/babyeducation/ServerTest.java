package education.baby.com.babyeducation;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import babyserver.AccountApi;
import babyserver.BabyServer;

import butterknife.internal.DebouncingOnClickListener;

import com.hwangjr.rxbus.Bus;

import education.baby.com.babyeducation.entry.NetworkEntry.AppUserInfo;
import education.baby.com.babyeducation.entry.UserInfo;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.presenter.LogonPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in server, started in-process on a free
 * loopback port before the application is created.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected static BabyServer server;

    private static final Random RANDOM = new Random();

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

    /** Posts one call to the server as the app does (form fields as name, value pairs). */
    protected static JsonObject call(String method, String... fields) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields[i], "UTF-8"))
                        .append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + method).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
            try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(in).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The payload of a call that must succeed. */
    protected static JsonElement response(String method, String... fields) {
        JsonObject answer = call(method, fields);
        assertEquals(method + " " + answer, 0, answer.getAsJsonArray("messages").size());
        return answer.getAsJsonObject("data").get("response");
    }

    /**
     * Runs the action while the server fails every call of the method: with a text, it refuses
     * the call (the text in messages); with null, it drops the connection, as a network does.
     */
    @SuppressWarnings("unchecked")
    protected static void failing(String method, String message, Runnable action) {
        try {
            Field field = BabyServer.class.getDeclaredField("apis");
            field.setAccessible(true);
            Map<String, BabyServer.Api> apis = (Map<String, BabyServer.Api>) field.get(server);
            BabyServer.Api api = apis.get(method);
            apis.put(method, form -> {
                if (message != null) {
                    throw new BabyServer.Fail(message);
                }
                return ServerTest.<RuntimeException>drop(new IOException("connection dropped"));
            });
            try {
                action.run();
            } finally {
                apis.put(method, api);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Throws a checked exception where none is declared, so that the server's handler lets it go. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> Object drop(Throwable e) throws T {
        throw (T) e;
    }

    /** The session key of a log-on straight to the server (to act as the teacher, say). */
    protected static String sessionOf(String mobile, String password) {
        return response("logon", "mobile", mobile, "password", password, "devKey", "test", "clientId", "1")
                .getAsJsonObject().get("sessionKey").getAsString();
    }

    /**
     * ButterKnife's click listeners share one switch that a click turns off until the main looper
     * runs again; a test that ended right after a click would leave it off for the next one.
     */
    @Before
    public void clicksOn() {
        enableClicks();
    }

    /**
     * The screens a test leaves open stay on the app's bus, which outlives the test: each test
     * starts with none, as the app does after a restart.
     */
    @After
    public void closeScreens() throws ReflectiveOperationException {
        Field subscribers = Bus.class.getDeclaredField("subscribersByType");
        subscribers.setAccessible(true);
        ((Map<?, ?>) subscribers.get(BusProvider.getInstance())).clear();
    }

    protected static void enableClicks() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks as a user would: one click, after the screen has handled the last one. */
    protected static void click(View view) {
        ShadowLooper.idleMainLooper();
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A mobile that no account has yet. */
    protected static String freshMobile() {
        return "13" + (500000000 + RANDOM.nextInt(400000000));
    }

    /**
     * Registers a new parent (刘妈妈, password 123456) of a new child (刘小天, born 2019-03-01,
     * class 11 大一班) straight to the server, with the code the server issued; the mobile.
     */
    protected static String newParent() {
        String mobile = freshMobile();
        response("sendRegCodeVir", "mobile", mobile, "sessionKey", "", "clientId", "1");
        response("registerUser", "birthday", "2019-03-01", "classId", "11", "devKey", "test",
                "fullName", "刘妈妈", "mobile", mobile, "mobileCode", AccountApi.smsCode(server, mobile),
                "password", "123456", "relation", "2", "schoolId", "1", "sex", "1", "studentName", "刘小天",
                "sessionKey", "", "clientId", "1");
        return mobile;
    }

    /** A new parent, logged on as the app does; the mobile. */
    protected static String newFamily() {
        String mobile = newParent();
        logOn(mobile, "123456");
        return mobile;
    }

    /** The session that the app keeps. */
    protected static UserInfo user() {
        return BabyApplication.getInstance().getUserInfo().getData().getResponse();
    }

    protected static String sessionKey() {
        return user().getSessionKey();
    }

    /** One 16 ms frame of the main looper, the clock moving. */
    protected static void frame() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 100 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
    }

    /**
     * await for screens with a pull-to-refresh header, which scrolls by posting itself again: the
     * looper is never idle while the clock stands still, so it runs in frames.
     */
    protected static void awaitFrames(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            frame();
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets 3.2 s of the screens' delays pass (a list's least loading time, its header's scroll back). */
    protected static void settle() {
        for (int i = 0; i < 200; i++) {
            frame();
        }
    }

    /** A list's own rows, without its load-more footer. */
    protected static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    protected static ListAdapter rows(Activity activity, int id) {
        return rows((ListView) activity.findViewById(id));
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * A camera app on the device, and the media store that the start of one asks to scan the
     * photo's file.
     */
    protected static void cameraApp() {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** The system's media store, as far as a camera request needs it: it scans a file as it is. */
    public static class MediaStoreProvider extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** A 40 x 30 picture of one colour, as a PNG file; its path. */
    protected static String picture(int color) throws Exception {
        File file = File.createTempFile("picture", ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
