/*
 * Tests the attendance screen for student 101 in class 11, logged on as 13800000001. open builds
 * the activity before each test and keeps the session key, so the tests can ask the server
 * directly what the screen should show. presentDay finds the last day of last month with status 1,
 * pick chooses a date through the menu's DatePickerDialog, and awaitRecordsOf waits until the
 * title and row count match a given day. The tests cover a past day's records, pictures and video,
 * moving between months, refusing a future day, and accepting today.
 */
package education.baby.com.babyeducation.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.ServerTest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.YearMonth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KaoqinActivityTest extends ServerTest {

    private String sessionKey;
    private KaoqinActivity activity;
    private ListView records;

    @Before
    public void open() {
        logOn("13800000001", "123456");
        // The session key comes from the application's user info after logOn and is reused for
        // every direct server call.
        sessionKey = BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey();
        activity = Robolectric.buildActivity(KaoqinActivity.class).setup().get();
        records = (ListView) activity.findViewById(R.id.record_listview);
    }

    private JsonArray daily(LocalDate day) {
        return response("getChecksDaily", "checkDate", day.toString(), "studentId", "101", "sessionKey", sessionKey, "clientId", "1")
                .getAsJsonObject().getAsJsonArray("rows");
    }

    /** The last day of last month on which the child came: every such day has its records laid out. */
    private LocalDate presentDay() {
        // Last month lies wholly in the past. The loop keeps overwriting day, so the last status-1
        // date wins; if there is none, day stays null and pick throws a NullPointerException.
        YearMonth month = YearMonth.now().minusMonths(1);
        LocalDate day = null;
        for (JsonElement check : response("getChecksMonth", "checkMonth", month.toString(), "classId", "11", "studentId", "101",
                "sessionKey", sessionKey, "clientId", "1").getAsJsonObject().getAsJsonArray("monthChecks")) {
            if (check.getAsJsonObject().get("checkStatus").getAsInt() == 1) {
                day = LocalDate.parse(check.getAsJsonObject().get("curDate").getAsString());
            }
        }
        return day;
    }

    private void pick(LocalDate day) {
        activity.findViewById(R.id.btn_menu).performClick();
        DatePickerDialog picker = null;
        // The last DatePickerDialog among the shown dialogs wins; if none was shown, picker stays
        // null.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            picker = dialog instanceof DatePickerDialog ? (DatePickerDialog) dialog : picker;
        }
        // DatePicker months start at 0, so month 6 is passed as 5.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the positive button posted before the test checks
        // anything.
        ShadowLooper.idleMainLooper();
    }

    private String recordTitle() {
        return ((TextView) activity.findViewById(R.id.record_view)).getText().toString();
    }

    private void awaitRecordsOf(LocalDate day) {
        // The expected title pads month and day to two digits: month 3, day 7 gives 03月07日考勤记录.
        String title = String.format("%02d月%02d日考勤记录", day.getMonthValue(), day.getDayOfMonth());
        int count = daily(day).size();
        // Title and row count must match together, so rows still showing from the previous day
        // cannot pass the wait.
        await(() -> recordTitle().equals(title) && records.getAdapter().getCount() == count);
    }

    @Test
    public void aPastDayShowsItsMonthRecordsPicturesAndVideo() {
        LocalDate day = presentDay();
        pick(day);
        awaitRecordsOf(day);
        int absent = response("getChecksMonth", "checkMonth", YearMonth.from(day).toString(), "classId", "11", "studentId", "101",
                "sessionKey", sessionKey, "clientId", "1").getAsJsonObject().get("absentDaysNum").getAsInt();
        TextView queqin = (TextView) activity.findViewById(R.id.queqin_view);
        // The month's absentDaysNum from the server must appear as 本月缺勤N天.
        await(() -> queqin.getText().toString().equals("本月缺勤" + absent + "天"));
        JsonArray rows = daily(day);
        // At least two records are expected on a present day; row 0 is compared with the server's
        // first row.
        assertTrue(rows.size() >= 2);
        String time = rows.get(0).getAsJsonObject().get("checkTimeHM").getAsString();
        assertEquals(time, ((TextView) records.getAdapter().getView(0, null, records).findViewById(R.id.time_view)).getText().toString());

        // The picture button starts CheckPicActivity with the chosen day as check_date; its grid
        // holds one cell per entry of checkPics.
        records.getAdapter().getView(0, null, records).findViewById(R.id.pic_btn).performClick();
        Intent pics = shadowOf(activity).getNextStartedActivity();
        assertEquals(day.toString(), pics.getStringExtra("check_date"));
        CheckPicActivity picActivity = Robolectric.buildActivity(CheckPicActivity.class, pics).setup().get();
        GridView grid = (GridView) picActivity.findViewById(R.id.pic_grid_view);
        assertEquals(rows.get(0).getAsJsonObject().getAsJsonArray("checkPics").size(), grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        Intent preview = shadowOf(picActivity).getNextStartedActivity();
        assertEquals(SharePicPrevewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(rows.get(0).getAsJsonObject().getAsJsonArray("checkPics").get(0).getAsString(),
                preview.getStringArrayListExtra("news_pic_list").get(0));

        // The video screen is titled with the day and lists one video; tapping it sends
        // ACTION_VIEW with that video's videoUrl as data.
        records.getAdapter().getView(0, null, records).findViewById(R.id.video_btn).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        CheckVideoActivity videoActivity = Robolectric.buildActivity(CheckVideoActivity.class, video).setup().get();
        assertEquals(day.toString(), ((TextView) videoActivity.findViewById(R.id.title_view)).getText().toString());
        ListView videos = (ListView) videoActivity.findViewById(R.id.video_list_view);
        assertEquals(1, videos.getAdapter().getCount());
        videos.performItemClick(null, 0, 0);
        Intent play = shadowOf(videoActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(rows.get(0).getAsJsonObject().getAsJsonArray("checkVideos").get(0).getAsJsonObject().get("videoUrl").getAsString(),
                play.getDataString());
    }

    @Test
    public void aFutureDayIsRefusedButTodayAndOtherMonthsShowTheirDay() {
        LocalDate day = presentDay();
        pick(day);
        awaitRecordsOf(day);
        // next_btn and pre_btn move by a month; LocalDate.plusMonths clamps the day, so a 31st
        // becomes a 30th in a 30-day month.
        activity.findViewById(R.id.next_btn).performClick();
        awaitRecordsOf(day.plusMonths(1));
        activity.findViewById(R.id.pre_btn).performClick();
        awaitRecordsOf(day);
        // After moving back, the picture button still sends the same day, so the screen must have
        // kept the chosen day.
        records.getAdapter().getView(0, null, records).findViewById(R.id.pic_btn).performClick();
        assertEquals(day.toString(), shadowOf(activity).getNextStartedActivity().getStringExtra("check_date"));

        // Tomorrow is refused with the 亲 请不要穿越 toast, while today is accepted and shows its
        // records.
        pick(LocalDate.now().plusDays(1));
        assertEquals("亲 请不要穿越", ShadowToast.getTextOfLatestToast());
        pick(LocalDate.now());
        awaitRecordsOf(LocalDate.now());
    }
}
