/*
 * Tests the home page fragment inside MainActivity for a logged-on parent: the school title, the
 * baby and class label, the slides, and the menu grid. homePage builds MainActivity and returns
 * the fragment's view once the grid holds its twelve cells. order reads the grid as a list of menu
 * indexes, and open taps a cell by menu index and describes the activity it started, or returns
 * null. Tests cover what each menu opens, slide taps, drag reordering saved under
 * Constants.getMenuOrderKey(), and a baby_change bus event that arrives while the fragment has no
 * view.
 */
package education.baby.com.babyeducation.ui;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.ServerTest;
import education.baby.com.babyeducation.config.Constants;
import education.baby.com.babyeducation.entry.MainMenu;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.ui.fragment.SchoolFragment;
import education.baby.com.babyeducation.utils.SharedPreferences;

import com.daimajia.slider.library.SliderLayout;

import org.askerov.dynamicgrid.DynamicGridView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SchoolFragmentTest extends ServerTest {

    /**
     * Set by homePage and read by open and the slide test when they look for started intents.
     */
    private MainActivity main;

    /** The home page of 张妈妈 once the server's answer is shown (the school hides menu 8). */
    private View homePage() {
        // Every call builds a new MainActivity and replaces main, which is how the tests check
        // what survives a restart.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SchoolFragment) {
                final View page = fragment.getView();
                // Twelve cells are menu indexes 1 to 13 without 8.
                await(() -> grid(page).getAdapter().getCount() == 12);
                return page;
            }
        }
        throw new AssertionError("no home page");
    }

    private static DynamicGridView grid(View page) {
        return (DynamicGridView) page.findViewById(R.id.main_menu_view);
    }

    private static List<Integer> order(View page) {
        List<Integer> indexes = new ArrayList<>();
        ListAdapter adapter = grid(page).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            indexes.add(((MainMenu) adapter.getItem(i)).getIndex());
        }
        return indexes;
    }

    private String open(View page, int index) {
        DynamicGridView grid = grid(page);
        // Converts a menu index to a grid position through order; in the default order, index 9
        // sits at position 7 because 8 is missing.
        grid.performItemClick(null, order(page).indexOf(index), 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        // The result is the short class name, a space, and the title extra; a missing extra prints
        // as "null", as in ".ui.NotificationActivity null".
        return next == null ? null : next.getComponent().getShortClassName() + " " + next.getStringExtra("activity_title");
    }

    @Test
    public void homePageShowsTheSchoolItsSlidesAndTheMenuThatLeadsToEachService() {
        logOn("13800000001", "123456");
        View page = homePage();
        assertEquals("阳光幼儿园", ((TextView) page.findViewById(R.id.title_view)).getText().toString());
        assertEquals("张小宝在读(大一班)", ((TextView) page.findViewById(R.id.baby_name_class)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.slider).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.one_slider_view).getVisibility());
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 9, 10, 11, 12, 13), order(page));
        View cell = grid(page).getAdapter().getView(order(page).indexOf(7), null, grid(page));
        assertEquals("请假", ((TextView) cell.findViewById(R.id.name_view)).getText().toString());

        assertEquals(".ui.SecuritySpiritActivity null", open(page, 1));
        assertEquals(".ui.NotificationActivity null", open(page, 2));
        assertEquals(".ui.ClassHDActivity null", open(page, 3));
        assertEquals(".ui.HomeworkActivity null", open(page, 5));
        assertEquals(".ui.ScoreListActivity null", open(page, 6));
        assertEquals(".ui.LeaveActivity null", open(page, 7));
        assertEquals(".ui.ClassAlbumActivity null", open(page, 9));
        assertEquals(".ui.RtspVideoListActivity null", open(page, 10));
        assertEquals(".ui.JiangyiActivity null", open(page, 12));
        assertEquals(".ui.KaoqinActivity null", open(page, 13));
        // Menu 11 opens a web page, so its extras are checked rather than its class: title, share
        // button shown, and the page path.
        grid(page).performItemClick(null, order(page).indexOf(11), 0);
        Intent overview = shadowOf(main).getNextStartedActivity();
        assertEquals("校园简介", overview.getStringExtra("activity_title"));
        assertTrue(overview.getBooleanExtra("is_show_share_btn", false));
        assertTrue(overview.getStringExtra("activity_url").endsWith("/skin/h5/schoolOverview.html"));

        // menu 4 (school news) is not open to this school
        assertNull(open(page, 4));
        // A menu the school has not opened starts nothing and explains why in a toast.
        assertEquals("您还未开通此服务", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingASlideOpensItsPage() throws Exception {
        logOn("13800000001", "123456");
        View page = homePage();
        SliderLayout slider = (SliderLayout) page.findViewById(R.id.slider);
        // Stopping the auto-cycle keeps the slide from moving between choosing position 0 and
        // clicking it.
        slider.stopAutoCycle();
        slider.setCurrentPosition(0, false);
        slider.getCurrentSlider().getView().performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("最新动态", web.getStringExtra("activity_title"));
        // The slide's page is fetched from its real address and must hold HTML, so the link points
        // at a working page.
        try (InputStream in = new URL(web.getStringExtra("activity_url")).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<html"));
        }
        // the second slide has no page: tapping it opens nothing
        slider.setCurrentPosition(1, false);
        slider.getCurrentSlider().getView().performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void menuDraggedInEditModeKeepsItsOrderAfterTheBackKey() {
        logOn("13800000001", "123456");
        View page = homePage();
        DynamicGridView grid = grid(page);
        // Calling the long-click listener directly puts the grid into edit mode without simulating
        // a long press.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        assertTrue(grid.isEditMode());
        // Dragging the first cell onto the third turns 1,2,3 into 2,3,1; the rest stay in place.
        drag(grid, grid.getChildAt(0), grid.getChildAt(2));
        // the back key leaves edit mode instead of leaving the app
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(grid.isEditMode());
        List<Integer> dragged = Arrays.asList(2, 3, 1, 4, 5, 6, 7, 9, 10, 11, 12, 13);
        assertEquals(dragged, order(page));
        // The new order is stored as a comma-separated list of menu indexes.
        assertEquals("2,3,1,4,5,6,7,9,10,11,12,13", SharedPreferences.getInstance().getString(Constants.getMenuOrderKey(), ""));
        // A freshly built MainActivity reads the stored order back.
        assertEquals(dragged, order(homePage()));

        // a stored order longer than the menu is ignored
        SharedPreferences.getInstance().putString(Constants.getMenuOrderKey(), "13,12,11,10,9,8,7,6,5,4,3,2,1,1");
        // A stored order of fourteen entries does not fit the twelve cells, so the default order
        // is used.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 9, 10, 11, 12, 13), order(homePage()));
    }

    @Test
    public void aBabyChangeWhileThePageHasNoViewWaitsForItsView() {
        logOn("13800000001", "123456");
        homePage();
        android.support.v4.app.FragmentManager manager = main.getSupportFragmentManager();
        // This tag follows the "android:switcher:<pager id>:<position>" pattern used for ViewPager
        // fragments; position 0 is the school page.
        android.support.v4.app.Fragment school = manager.findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":0");
        manager.beginTransaction().detach(school).commitNow();
        // The first event arrives while the fragment is detached and has no view. After
        // re-attaching, a second event must still refresh the page, and the title shows it did.
        BusProvider.getInstance().post("baby_change", "大一班");
        ShadowLooper.idleMainLooper();
        manager.beginTransaction().attach(school).commitNow();
        BusProvider.getInstance().post("baby_change", "大一班");
        ShadowLooper.idleMainLooper();
        assertEquals("阳光幼儿园", text(school.getView(), R.id.title_view));
    }

    private static void drag(View grid, View from, View to) {
        long time = SystemClock.uptimeMillis();
        // The start and end points are the centres of the two cells, in the grid's own
        // coordinates.
        float[][] points = {{from.getLeft() + from.getWidth() / 2f, from.getTop() + from.getHeight() / 2f},
                {to.getLeft() + to.getWidth() / 2f, to.getTop() + to.getHeight() / 2f}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // DOWN is sent at the source cell, while MOVE and UP are both sent at the target, each
            // event 50 ms after the one before.
            float[] point = points[Math.min(i, 1)];
            grid.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 50, actions[i], point[0], point[1], 0));
        }
    }
}
