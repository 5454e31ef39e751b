/*
 * Exercises the growth-record screens as the parent: GrowUpActivity's list, GrowUpDetailActivity's
 * pictures and privacy switch, and CircleDetailActivity's comments and deletion. open builds the
 * list screen and returns its wrapped adapter. Item 0 of that adapter is a header row, not a post.
 * position waits for a post to load and returns its adapter index. Posts are made on the server
 * first, and outcomes are checked both on screen and through the server.
 */
package education.baby.com.babyeducation.ui.circle;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.GrowUpAdapter;
import education.baby.com.babyeducation.ui.CircleDetailActivity;
import education.baby.com.babyeducation.ui.GrowUpActivity;
import education.baby.com.babyeducation.ui.GrowUpDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GrowUpActivityTest extends CircleTest {

    private GrowUpActivity growUp;
    private ListView list;

    /**
     * Sets growUp and list for the test and returns the adapter that the list's header-and-footer
     * wrapper holds.
     */
    private GrowUpAdapter open() {
        logOn(PARENT, "123456");
        growUp = Robolectric.buildActivity(GrowUpActivity.class).setup().get();
        list = (ListView) growUp.findViewById(R.id.grow_up_list_view);
        settle();
        return (GrowUpAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private int position(GrowUpAdapter adapter, int id) {
        until(() -> {
            // Starts at 1 because item 0 is the header row, never a post.
            for (int i = 1; i < adapter.getCount(); i++) {
                if (adapter.getItem(i).getId() == id) {
                    return true;
                }
            }
            return false;
        });
        // The wait above guarantees a match, so this unbounded scan stops at it.
        for (int i = 1; ; i++) {
            if (adapter.getItem(i).getId() == id) {
                return i;
            }
        }
    }

    @Test
    public void growthRecordShowsMyPostsAndOneMonth() {
        // State 1 makes the post private, which its row shows as 仅自己.
        int id = post(PARENT, 2, "第一次自己穿鞋", "", 1).get("id").getAsInt();
        GrowUpAdapter adapter = open();
        View row = adapter.getView(position(adapter, id), null, list);
        assertEquals("第一次自己穿鞋", text(row, R.id.desc_view));
        assertEquals("仅自己", text(row, R.id.state_view));
        click(growUp.findViewById(R.id.btn_menu));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month passed to updateDate is zero-based. Picking a past month leaves only the
        // header row, so the count falls to 1.
        picker.updateDate(2020, 0, 15);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        settle();
        until(() -> adapter.getCount() == 1);
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() {
        // Posted first, so it is the oldest. Ten newer posts fill the first page after the header,
        // giving a count of 11, and this one arrives as item 11 from the next page.
        int first = post(PARENT, 2, "第二页的第一条", "", 0).get("id").getAsInt();
        int newest = 0;
        for (int i = 0; i < 10; i++) {
            newest = post(PARENT, 2, "记录" + i, "", 0).get("id").getAsInt();
        }
        int top = newest;
        GrowUpAdapter adapter = open();
        until(() -> adapter.getCount() == 11 && adapter.getItem(1).getId() == top);
        // The footer is the last view of the wrapping adapter.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // Three failed loads in a row must not stop a later tap from asking for the same page
        // again.
        loadMoreFails(footer, "getClassCircleList");
        footer.performClick();
        until(() -> adapter.getCount() > 11);
        assertEquals(first, adapter.getItem(11).getId());
    }

    @Test
    public void aRowOpensThePostDetailAndTheHeaderRowNothing() {
        int id = post(PARENT, 2, "去公园", "", 0).get("id").getAsInt();
        GrowUpAdapter adapter = open();
        int position = position(adapter, id);
        // Clicking the header row starts nothing. Clicking the post's row opens its detail with
        // class_circle_id.
        list.performItemClick(adapter.getView(0, null, list), 0, 0);
        assertNull(shadowOf(growUp).getNextStartedActivity());
        list.performItemClick(adapter.getView(position, null, list), position, position);
        Intent detail = next(growUp);
        assertEquals(CircleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getIntExtra("class_circle_id", 0));
    }

    @Test
    public void growthPicturesAndMakingThePostPrivate() {
        int id = post(PARENT, 1, "画画", "http://127.0.0.1/d.jpg,http://127.0.0.1/e.jpg", 0).get("id").getAsInt();
        GrowUpAdapter adapter = open();
        // The cover opens GrowUpDetailActivity at the first of its two pictures, shown as 1/2.
        click(adapter.getView(position(adapter, id), null, list).findViewById(R.id.cover_view));
        Intent intent = next(growUp);
        GrowUpDetailActivity detail = Robolectric.buildActivity(GrowUpDetailActivity.class, intent).setup().get();
        assertEquals("1/2", text(detail.getWindow().getDecorView(), R.id.indicator_view));
        assertEquals("公开", text(detail.getWindow().getDecorView(), R.id.state_view));
        // The right button opens a dialog whose edit_to_me_btn makes the post private. The screen,
        // the server and the list item all follow.
        click(detail.findViewById(R.id.btn_right));
        settle();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.edit_to_me_btn));
        until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("仅自己", text(detail.getWindow().getDecorView(), R.id.state_view));
        assertEquals(1, circle(PARENT, id).get("isHidden").getAsInt());
        // position is found again on each poll, so the check still holds if the list is rebuilt.
        until(() -> adapter.getItem(position(adapter, id)).isHidder());
    }

    @Test
    public void postDetailTakesACommentAndDeletesMyPost() {
        int id = post(PARENT, 2, "学会骑车", "", 0).get("id").getAsInt();
        logOn(PARENT, "123456");
        CircleDetailActivity detail = Robolectric.buildActivity(CircleDetailActivity.class,
                new Intent().putExtra("class_circle_id", id)).setup().get();
        // The screen loads the post by id; the poster's name appearing shows the load is done.
        until(() -> "张小宝妈妈".equals(text(detail.getWindow().getDecorView(), R.id.name_item_view)));
        click(detail.findViewById(R.id.comment_btn));
        EditText edit = (EditText) detail.findViewById(R.id.comment_edit_view);
        edit.setText("真棒");
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        until(() -> circle(PARENT, id).getAsJsonArray("comments").size() == 1);
        // Deleting one's own post finishes the screen with a toast, and the server no longer
        // returns the post.
        click(detail.findViewById(R.id.delete_item_btn));
        until(detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(circle(PARENT, id));
        // Without class_circle_id the screen finishes at once with a parameter-error toast.
        CircleDetailActivity none = Robolectric.buildActivity(CircleDetailActivity.class).setup().get();
        assertTrue(none.isFinishing());
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
    }
}
