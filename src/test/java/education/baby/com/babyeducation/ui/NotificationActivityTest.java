/*
 * Tests the notice list screen against the test server that SchoolTestBase supplies. Each test
 * first creates a family and publishes notices, then calls openList, which builds
 * NotificationActivity, refreshes it and waits for rows before anything is asserted. openList also
 * sets the activity field, which the mark-all-read test later reads to reach the menu button, so
 * openList must run first. One test checks paging (ten rows per page, newest first) and the
 * load-more footer after failures; the other checks that mark-all-read asks for confirmation and
 * then reaches the server.
 */
package education.baby.com.babyeducation.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.ui.circle.CircleTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NotificationActivityTest extends SchoolTestBase {

    private NotificationActivity activity;

    /**
     * Returns only once at least one row exists, so callers can read row 0 straight away without
     * waiting again.
     */
    private ListView openList() {
        activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.notification_list_view);
        refresh(activity);
        await(() -> rows(list).getCount() > 0);
        return list;
    }

    @Test
    public void newestNoticesComeFirstAndMoreLoadAtTheEnd() {
        newFamily();
        // Eleven notices is one more than a page of ten, so page one holds titles[10] down to
        // titles[1], and titles[0] only appears after a load-more, at row index 10.
        String[] titles = new String[11];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = unique("通知" + i);
            publishNotice(titles[i], 1, false);
        }
        ListView list = openList();
        assertEquals(10, rows(list).getCount());
        assertEquals(titles[10], rowText(list, 0, R.id.title_view));
        assertEquals(titles[10] + "的内容", rowText(list, 0, R.id.content_view));
        assertEquals("王老师", rowText(list, 0, R.id.publisher_view));
        // The time column is checked only for its two-digit hours and minutes shape, for example
        // 09:05, not for an exact value.
        assertTrue(rowText(list, 0, R.id.nf_time_view).matches("\\d\\d:\\d\\d"));
        // The tests treat an enabled nf_icon as an unread row and a disabled one as a read row.
        assertTrue(rows(list).getView(0, null, list).findViewById(R.id.nf_icon).isEnabled());

        // a load-more that fails or is refused is asked again for the same page
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // The footer is the adapter's last position, one past the ten notice rows. The first
        // failure carries no message and the second carries a server message.
        CircleTest.loadMoreFailing(footer, "getNotification", null);
        CircleTest.loadMoreFailing(footer, "getNotification", "服务器繁忙");
        // The toast is the generic one even after the failure that carried a server message.
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
        // A plain click on the same footer now brings in page two, which shows the failed attempts
        // did not move the page counter on.
        footer.performClick();
        await(() -> rows(list).getCount() > 10);
        assertEquals(titles[0], rowText(list, 10, R.id.title_view));
    }

    @Test
    public void markAllReadAsksFirstAndThenMarksEveryNotice() {
        String mobile = newFamily();
        publishNotice(unique("春游"), 3, false);
        publishNotice(unique("放假"), 5, false);
        ListView list = openList();
        click(activity.findViewById(R.id.btn_menu));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling closes the dialog and marks nothing, so the older notice in row 1 stays
        // unread.
        dialog.findViewById(R.id.custom_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(rows(list).getView(1, null, list).findViewById(R.id.nf_icon).isEnabled());

        click(activity.findViewById(R.id.btn_menu));
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_confirm).performClick();
        // Waits on row 1 and then checks row 0, so both notices, not just one, must show as read.
        await(() -> !rows(list).getView(1, null, list).findViewById(R.id.nf_icon).isEnabled());
        assertFalse(rows(list).getView(0, null, list).findViewById(R.id.nf_icon).isEnabled());
        // Reads page one back from the server with the parent's own session. Every row must then
        // carry isRead 1, so the change was stored and not only drawn.
        for (JsonElement row : response("getNotification", "classId", "11", "pageNo", "1", "pageSize", "10",
                "sessionKey", sessionOf(mobile, "123456"), "clientId", "1").getAsJsonObject().getAsJsonArray("rows")) {
            assertEquals(1, row.getAsJsonObject().get("isRead").getAsInt());
        }
    }
}
