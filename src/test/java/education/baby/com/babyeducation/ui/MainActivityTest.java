/*
 * Tests MainActivity, the home screen after log-on. With no session it sends the user to log-on.
 * With a parent logged on, it shows four tabs and registers a push alias and tags from the current
 * class and student, which move when the child changes. A "logged on elsewhere" disconnection from
 * the chat service clears the stored session and returns to log-on, and the activity's connection
 * listener is removed on destroy. Push messages set red dots on tabs and menu cells until opened.
 * Reflection reads JPushInterface's static fields and EMClient's listener list to check these
 * effects.
 */
package education.baby.com.babyeducation.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;

import cn.jpush.android.api.JPushInterface;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.ServerTest;
import education.baby.com.babyeducation.entry.MainMenu;
import education.baby.com.babyeducation.entry.UserInfo;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.utils.SharedPreferences;

import org.askerov.dynamicgrid.DynamicGridView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ServerTest {

    @Test
    public void withNobodyLoggedOnTheLauncherOpensLogOn() {
        // With no log-on the screen must finish at once and start LogonActivity.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogonActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loggedOnParentSeesFourTabsAndIsReachedByPushUnderTheChildsAliasAndTags() throws Exception {
        logOn("13800000001", "123456");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommonTabLayout tabs = (CommonTabLayout) activity.findViewById(R.id.main_tablayout);
        StringBuilder titles = new StringBuilder();
        // Each tab is a group whose child 0 holds the title; child 1 is the dot checked in the
        // push test.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.append(((TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(0)).getText()).append(' ');
        }
        assertEquals("首页 班级圈 消息 我的 ", titles.toString());
        ((ViewGroup) tabs.getChildAt(3)).performClick();
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.main_viewpager)).getCurrentItem());
        assertEquals("2_101", pushState("alias"));
        assertEquals(new HashSet<>(Arrays.asList("class_11", "student_101")), pushState("tags"));

        // switching to another child (as MyBabysActivity does) moves the tags with it
        UserInfo info = BabyApplication.getInstance().getUserInfo().getData().getResponse();
        // The ids are changed before the event is posted, since the handler is expected to read
        // the new class and student; idling the looper delivers it.
        info.setClassId(12);
        info.setStudentId(102);
        BusProvider.getInstance().post("class_id_change", Integer.valueOf(102));
        ShadowLooper.idleMainLooper();
        assertEquals("2_102", pushState("alias"));
        assertEquals(new HashSet<>(Arrays.asList("class_12", "student_102")), pushState("tags"));
    }

    /**
     * get(null) works only because the named fields are static.
     */
    private static Object pushState(String name) throws Exception {
        Field field = JPushInterface.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    @Test
    public void loggedOnElsewhereSendsTheParentBackToLogOn() throws Exception {
        logOn("13800000001", "123456");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Field field = EMClient.class.getDeclaredField("connectionListeners");
        field.setAccessible(true);
        // The last listener is taken because MainActivity has just registered its own.
        List<?> listeners = (List<?>) field.get(EMClient.getInstance());
        // the IM service tells of a log-on on another device (the local client never does)
        ((EMConnectionListener) listeners.get(listeners.size() - 1)).onDisconnected(206);
        ShadowLooper.idleMainLooper();
        assertEquals("账户已在其它地方登录", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogonActivity.class.getName(), next.getComponent().getClassName());
        // Both flags clear the task, so no screen stays behind the log-on screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        // Logging out clears both the stored session key and the stored user info.
        assertEquals("", SharedPreferences.getInstance().getString("session_key", ""));
        assertEquals("", SharedPreferences.getInstance().getString("app_user_info", ""));
    }

    @Test
    public void aClosedMainScreenStopsListeningToTheChatService() throws Exception {
        logOn("13800000001", "123456");
        Field field = EMClient.class.getDeclaredField("connectionListeners");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(EMClient.getInstance());
        // The count before the activity exists must equal the count after destroy, so what setup
        // registers is removed again.
        int before = listeners.size();
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        assertEquals(before, listeners.size());
    }

    @Test
    public void pushMessagesMarkTheMenuAndTheTabsUntilOpened() {
        logOn("13800000001", "123456");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.main_viewpager)).setCurrentItem(1);
        CommonTabLayout tabs = (CommonTabLayout) activity.findViewById(R.id.main_tablayout);
        assertEquals(View.GONE, ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).getVisibility());
        // a push as the push service sends it; an id that is not a number stops the rest
        String message = "{\"pushType\":\"indexRed\",\"homeReds\":[{\"id\":\"2\"},{\"id\":\"5\"},{\"id\":\"x\"},{\"id\":\"7\"}]}";
        // A message that is not JSON must not stop the push that follows from taking effect.
        push("not a push");
        push(message);
        // The raw push is kept under "red_info" as it arrived.
        assertEquals(message, SharedPreferences.getInstance().getString("red_info", null));
        assertEquals(View.VISIBLE, ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).getVisibility());
        DynamicGridView grid = (DynamicGridView) activity.findViewById(R.id.main_menu_view);
        assertEquals("[2, 5]", dotted(grid));
        // Opening the first tab hides that tab's dot.
        tabs.getChildAt(0).performClick();
        assertEquals(View.GONE, ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).getVisibility());

        // The cell is found by its menu index rather than its position, since the grid can be
        // reordered.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((MainMenu) grid.getAdapter().getItem(i)).getIndex() == 2) {
                grid.performItemClick(null, i, 0);
            }
        }
        assertEquals(NotificationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening the cell with index 2 clears only its dot; 5 keeps its.
        assertEquals("[5]", dotted(grid));
        // another child: no dots of the last one
        BusProvider.getInstance().post("class_id_change", Integer.valueOf(101));
        frame();
        assertEquals("[]", dotted(grid));
        // a new post in the class circle
        assertEquals(View.GONE, ((ViewGroup) tabs.getChildAt(1)).getChildAt(1).getVisibility());
        // A "Record" push dots the class-circle tab, child 1.
        push("{\"pushType\":\"Record\"}");
        assertEquals(View.VISIBLE, ((ViewGroup) tabs.getChildAt(1)).getChildAt(1).getVisibility());
    }

    /** A custom message, sent as the push service sends it. */
    private static void push(String message) {
        // Broadcasts the same action and extra the push library uses for custom messages, then
        // runs a frame so the receiver handles it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, message));
        frame();
    }

    /**
     * Lists the menu indexes of cells whose tip view is visible, in grid order, e.g. "[2, 5]", or
     * "[]" when none.
     */
    private static String dotted(DynamicGridView grid) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (cell.findViewById(R.id.tip_view).getVisibility() == View.VISIBLE) {
                shown.append(shown.length() == 0 ? "" : ", ").append(((MainMenu) grid.getAdapter().getItem(i)).getIndex());
            }
        }
        return "[" + shown + "]";
    }
}
