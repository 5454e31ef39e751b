/*
 * Exercises the parent's leave screens under Robolectric against the server reached through
 * ServerTest, logged on as one parent before each test. Leaves are created straight through the
 * server's addLeave call and read back from getLeavesForParent, so each test can compare what the
 * screens show with what the server stores. The tests drive LeaveActivity, AddLeaveActivity and
 * QingjiaDetaiActivity by clicking views, then build the next activity from the intent the
 * previous one started. They cover submitting with a picture, withdrawing a pending leave,
 * resubmitting a refused one, retrying a failed page and the server's rules on withdrawing and
 * ending.
 */
package education.baby.com.babyeducation.ui;

import education.baby.com.babyeducation.ServerTest;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.dialog.ChooseTypeDialog;
import education.baby.com.babyeducation.entry.QingjiaInfo;
import education.baby.com.babyeducation.ui.circle.CircleTest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LeaveActivityTest extends ServerTest {

    /**
     * Set only by openList; openDetail and the tests read started intents from it, so openList
     * must run first, and each test that opens it destroys it at the end.
     */
    private ActivityController<LeaveActivity> list;

    @Before
    public void open() {
        // Runs before every test, so every screen and server call below acts for this parent's
        // account.
        logOn("13800000001", "123456");
    }

    /** The leaves of 张小宝 as the server lists them, newest first. */
    private JsonArray leaves() {
        // A page size of 1000 returns every leave on one page, so newest and leave(id) can search
        // them all.
        return response("getLeavesForParent", "usrId", "0", "classId", "11", "studentId", "101", "pageIndex", "1", "pageSize", "1000",
                "sessionKey", sessionKey(), "clientId", "1").getAsJsonObject().getAsJsonArray("rows");
    }

    /** The last leave asked (ids grow). */
    private JsonObject newest() {
        // Scans by id instead of taking the first row, so the result does not depend on the
        // server's order; it stays null when no leave is listed.
        JsonObject newest = null;
        for (JsonElement row : leaves()) {
            // The first row is taken outright; after that a row replaces the current one only if
            // its id is larger, e.g. ids 7, 9, 8 leave 9.
            newest = newest == null || row.getAsJsonObject().get("id").getAsInt() > newest.get("id").getAsInt() ? row.getAsJsonObject() : newest;
        }
        return newest;
    }

    /** A leave asked straight from the server, for tomorrow; its id. */
    private int askLeave() {
        // LocalDate.toString gives ISO yyyy-MM-dd, so the times sent are that date plus " 08:00"
        // and " 18:00", a span of one day to match count 1.
        String day = LocalDate.now().plusDays(1).toString();
        response("addLeave", "leaveId", "-1", "type", "1", "beginTime", day + " 08:00", "endTime", day + " 18:00", "count", "1",
                "content", "回老家", "pics", "", "studentId", "101", "sessionKey", sessionKey(), "clientId", "1");
        // The addLeave reply is not used; the id is read back from the list, which relies on the
        // new leave having the largest id.
        return newest().get("id").getAsInt();
    }

    /** The leave list's own rows, without the load-more footer. */
    private ListAdapter openList(int id) {
        // setup() runs the activity through create, start and resume, so it starts loading its
        // first page on its own.
        list = Robolectric.buildActivity(LeaveActivity.class).setup();
        ListAdapter rows = rows(list.get(), R.id.qingjia_list_view);
        // Waiting until the first row is the given leave proves the page holding the newest leave
        // has arrived, not just any rows.
        awaitFrames(() -> rows.getCount() > 0 && ((QingjiaInfo) rows.getItem(0)).getId() == id);
        settle();
        return rows;
    }

    /**
     * Depth-first search that checks the root itself first and returns the first view of the given
     * type, or null if none; it finds pickers inside dialogs whose view ids are not used here.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Clicks the button to open its picker dialog, fills both the date and the time picker in the
     * latest dialog and confirms it, so one call sets a full date and hour.
     */
    private static void pickTime(Activity activity, int button, LocalDate day, int hour) {
        activity.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based while LocalDate's are one-based, hence the minus one:
        // March, value 3, is passed as 2.
        find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        TimePicker time = find(dialog.getWindow().getDecorView(), TimePicker.class);
        // setHour takes 0 to 23, so 9 and 17 mean 09:00 and 17:00, as the asserted text "09:00"
        // shows.
        time.setHour(hour);
        time.setMinute(0);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the activity apply the chosen time to its text views before the caller reads them.
        settle();
    }

    @Test
    public void aLeaveAskedWithAPictureReachesTheServerAndTheList() throws Exception {
        // A leave is asked first so the list has a known newest row to wait for before the second
        // one is added through the screens.
        ListAdapter rows = openList(askLeave());
        list.get().findViewById(R.id.btn_menu).performClick();
        AddLeaveActivity add = Robolectric.buildActivity(AddLeaveActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.qingjia_type_btn).performClick();
        settle();
        // The type chooser is the only fragment the form holds, so it sits at index 0.
        ChooseTypeDialog types = (ChooseTypeDialog) add.getSupportFragmentManager().getFragments().get(0);
        types.getView().findViewById(R.id.bingjia_btn).performClick();
        settle();
        LocalDate begin = LocalDate.now().plusDays(1);
        pickTime(add, R.id.start_time_btn, begin, 9);
        // With only the start time chosen, the form must still refuse to submit.
        assertFalse(add.findViewById(R.id.confirm_btn).isEnabled());
        // The end falls on the next day at 17:00, which matches the two days typed below.
        pickTime(add, R.id.end_time_btn, begin.plusDays(1), 17);
        type(add, R.id.days_input_view, "2");
        type(add, R.id.shiyou_input_view, "发烧看医生");
        assertEquals("病假", text(add, R.id.qingjia_type_text_view));
        assertEquals(begin + " 09:00", text(add, R.id.start_time_text_view));
        assertTrue(add.findViewById(R.id.confirm_btn).isEnabled());

        GridView grid = (GridView) add.findViewById(R.id.pic_grid_view);
        // The first grid cell is clicked to open the picture chooser; after one picture is
        // returned the grid has two cells.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.pic_view).performClick();
        Intent picker = shadowOf(add).getNextStartedActivity();
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture(0xFF00FF00));
        // The chooser's result is fed back under "select_result" as a string list holding what
        // picture returned.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        assertEquals(2, grid.getAdapter().getCount());

        add.findViewById(R.id.confirm_btn).performClick();
        // The form finishes only once the submission has gone through, so this also waits for the
        // upload.
        awaitFrames(add::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject leave = newest();
        // The 病假 button is stored as type 2 and a new leave starts with status 1, which the list
        // shows as 待审核.
        assertEquals(2, leave.get("type").getAsInt());
        assertEquals(1, leave.get("status").getAsInt());
        assertEquals(2, leave.get("count").getAsInt());
        assertEquals("发烧看医生", leave.get("content").getAsString());
        String url = leave.getAsJsonArray("imgs").get(0).getAsJsonObject().get("imgUrl").getAsString();
        try (InputStream in = new URL(url).openStream()) {
            // the picture goes up scaled, as a JPEG
            assertEquals(0xFF, in.read());
        }
        // The list reloads itself after the form closes; this waits until its first row is the
        // leave just stored.
        awaitFrames(() -> ((QingjiaInfo) rows.getItem(0)).getId() == leave.get("id").getAsInt());
        View row = rows.getView(0, null, null);
        assertEquals("待审核", ((TextView) row.findViewById(R.id.state_view)).getText().toString());
        // %02d pads month and day to two digits, e.g. the 3rd of May gives "05月03日起请假2天".
        assertEquals(String.format("%02d月%02d日起请假2天", begin.getMonthValue(), begin.getDayOfMonth()),
                ((TextView) row.findViewById(R.id.content_view)).getText().toString());
        list.destroy();
    }

    /**
     * Linear search of all the parent's leaves; returns null when no row has the id.
     */
    private JsonObject leave(int id) {
        for (JsonElement row : leaves()) {
            if (row.getAsJsonObject().get("id").getAsInt() == id) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private QingjiaDetaiActivity openDetail(int position) {
        // Settles first so the list's rows are current before the item at the position is clicked;
        // position doubles as the item id.
        settle();
        ((ListView) list.get().findViewById(R.id.qingjia_list_view)).performItemClick(null, position, position);
        // Builds the detail screen from the intent the list started, which needs openList to have
        // run.
        return Robolectric.buildActivity(QingjiaDetaiActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aPendingLeaveIsWithdrawnAndARefusedOneResubmitted() {
        int refused = askLeave();
        // The leave is refused (status 2) by the account 13900000001, not by the parent.
        response("approve", "leaveId", String.valueOf(refused), "status", "2", "opinion", "请补充病历",
                "sessionKey", sessionOf("13900000001", "123456"), "clientId", "1");
        // Asked after the refused one, the pending leave is the newest and so row 0, while the
        // refused leave is row 1.
        int pending = askLeave();
        ListAdapter rows = openList(pending);

        QingjiaDetaiActivity detail = openDetail(0);
        // A pending leave offers withdrawal only, so the resubmit button is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.re_add_btn).getVisibility());
        detail.findViewById(R.id.back_leave_btn).performClick();
        await(detail::isFinishing);
        assertEquals("撤回成功", ShadowToast.getTextOfLatestToast());
        // Withdrawal sets status 0 on the server, which the list shows as 未提交.
        assertEquals(0, leave(pending).get("status").getAsInt());
        assertEquals("未提交", ((TextView) rows.getView(0, null, null).findViewById(R.id.state_view)).getText().toString());

        detail = openDetail(1);
        assertEquals("未批准", ((TextView) rows.getView(1, null, null).findViewById(R.id.state_view)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.back_leave_btn).getVisibility());
        detail.findViewById(R.id.re_add_btn).performClick();
        Intent again = shadowOf(detail).getNextStartedActivity();
        AddLeaveActivity add = Robolectric.buildActivity(AddLeaveActivity.class, again).setup().get();
        // The resubmit form is prefilled from the refused leave: type 1 shows as 事假, with the
        // reason typed by askLeave.
        assertEquals("事假", text(add, R.id.qingjia_type_text_view));
        assertEquals("回老家", text(add, R.id.shiyou_input_view));
        assertTrue(add.findViewById(R.id.confirm_btn).isEnabled());
        // The prefilled times cover one day, so three days is refused with a toast and the form
        // stays open.
        type(add, R.id.days_input_view, "3");
        add.findViewById(R.id.confirm_btn).performClick();
        await(() -> ShadowToast.getTextOfLatestToast().equals("请假天数与请假时间不符"));
        assertFalse(add.isFinishing());
        type(add, R.id.days_input_view, "1");
        // An effectively final copy, because the lambda cannot capture add, which was reassigned.
        AddLeaveActivity adding = add;
        // While the block runs, addLeave calls fail, so the form shows the retry toast and stays
        // open; the same click afterwards succeeds.
        failing("addLeave", null, () -> {
            adding.findViewById(R.id.confirm_btn).performClick();
            await(() -> ShadowToast.getTextOfLatestToast().equals("请求失败,请稍后重试"));
        });
        assertFalse(add.isFinishing());
        add.findViewById(R.id.confirm_btn).performClick();
        await(add::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Resubmitting keeps the refused leave's id and puts it back to status 1.
        assertEquals(1, leave(refused).get("status").getAsInt());
        list.destroy();
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() {
        int newest = 0;
        // 21 leaves are one more than the test expects on the first page, since it later waits for
        // more than 20 rows.
        for (int i = 0; i < 21; i++) {
            newest = askLeave();
        }
        ListAdapter rows = openList(newest);
        ListView leaves = (ListView) list.get().findViewById(R.id.qingjia_list_view);
        // The footer is the last item of the list view's own adapter, which holds it; the rows
        // adapter does not.
        View footer = leaves.getAdapter().getView(leaves.getAdapter().getCount() - 1, null, leaves);
        // After CircleTest.loadMoreFails runs against getLeavesForParent, the footer click below
        // asks for the next page again.
        CircleTest.loadMoreFails(footer, "getLeavesForParent");
        footer.performClick();
        awaitFrames(() -> rows.getCount() > 20);
        // The 21st row must be the server's 21st leave, so the retried page joins on without a gap
        // or a repeat.
        assertEquals(leaves().get(20).getAsJsonObject().get("id").getAsInt(), ((QingjiaInfo) rows.getItem(20)).getId());
        list.destroy();
    }

    @Test
    public void aLeaveIsWithdrawnOnlyWhilePendingAndEndedOnlyByTheTeacher() {
        int id = askLeave();
        String leaveId = String.valueOf(id);
        // The first backLeave withdraws the pending leave, so the second, sent through call to
        // keep the whole reply, must be refused with the server's message.
        response("backLeave", "leaveId", leaveId, "sessionKey", sessionKey(), "clientId", "1");
        JsonObject again = call("backLeave", "leaveId", leaveId, "sessionKey", sessionKey(), "clientId", "1");
        assertEquals("该请假不在审批中,不能撤回", again.getAsJsonArray("messages").get(0).getAsString());
        // Ending a leave is refused for a parent, and the status stays 0 from the withdrawal.
        JsonObject end = call("endLeave", "leaveId", leaveId, "sessionKey", sessionKey(), "clientId", "1");
        assertEquals("您不是该班级的老师", end.getAsJsonArray("messages").get(0).getAsString());
        assertEquals(0, leave(id).get("status").getAsInt());
    }
}
