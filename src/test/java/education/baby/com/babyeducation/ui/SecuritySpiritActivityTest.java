/*
 * Checks the check log screen for student 101. A parent picks last month in a date dialog, and the
 * list reloads with that month's entries. The first entry with io 0 shows its day and time, and
 * its picture and video buttons lead to screens that open that entry's URLs. Finally a failed
 * load-more must be asked for again. Expected values come from direct getSpiritList calls that use
 * the same query as the screen, so the test holds whatever the server seeds.
 */
package education.baby.com.babyeducation.ui;

import education.baby.com.babyeducation.ServerTest;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.entry.SpiritInfo;
import education.baby.com.babyeducation.ui.circle.CircleTest;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.YearMonth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SecuritySpiritActivityTest extends ServerTest {

    @Test
    public void lastMonthsLogWithItsPictureAndVideo() {
        logOn("13800000001", "123456");
        YearMonth month = YearMonth.now().minusMonths(1);
        // This is the reference page: page one of last month, searchType 2, asked for with the
        // parent's session.
        JsonArray log = response("getSpiritList", "classId", "11", "studentId", "101", "searchType", "2", "startDate", month.toString(),
                "pageIndex", "1", "pageSize", "10", "sessionKey", sessionKey(), "clientId", "1").getAsJsonObject().getAsJsonArray("rows");
        SecuritySpiritActivity activity = Robolectric.buildActivity(SecuritySpiritActivity.class).setup().get();
        ListAdapter rows = rows(activity, R.id.spirit_list_view);
        // The menu button opens the date dialog.
        activity.findViewById(R.id.btn_menu).performClick();
        DatePickerDialog picker = null;
        // The shown dialogs may hold more than one dialog, so the loop keeps the last
        // DatePickerDialog. If there is none, picker stays null and the next line throws.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            picker = dialog instanceof DatePickerDialog ? (DatePickerDialog) dialog : picker;
        }
        // DatePicker months count from zero, so month 3 is passed as 2; the day is always 1.
        picker.updateDate(month.getYear(), month.getMonthValue() - 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen titles a month as the year, 年, the month in two digits and 月, so month 3
        // becomes 03.
        String title = String.format("%d年%02d月", month.getYear(), month.getMonthValue());
        String newest = log.get(0).getAsJsonObject().get("checkTime").getAsString();
        // Waiting for both the title and the newest entry makes sure the list was reloaded for the
        // chosen month and does not still show the start-up month.
        awaitFrames(() -> text(activity, R.id.title_view).equals(title) && rows.getCount() > 0
                && ((SpiritInfo) rows.getItem(0)).getCheckTime().equals(newest));

        settle();
        JsonObject in = null;
        int position = 0;
        // Stops at the first entry with io 0 and keeps its index as position. If no entry on page
        // one has io 0, the loop runs past the array and throws.
        for (int i = 0; in == null; i++) {
            JsonObject row = log.get(i).getAsJsonObject();
            in = row.get("io").getAsInt() == 0 ? row : null;
            position = i;
        }
        View row = rows.getView(position, null, null);
        String time = in.get("checkTime").getAsString();
        // checkTime is read at fixed offsets: characters 5–7 hold the month, 8–10 the day and
        // 11–16 the hour and minute. The row's time view shows the day followed by 日.
        assertEquals(time.substring(8, 10) + "日", ((TextView) row.findViewById(R.id.time_view)).getText().toString());
        assertEquals(time.substring(11, 16) + "   进入校园", ((TextView) row.findViewById(R.id.desc_view)).getText().toString());

        row.findViewById(R.id.pic_btn).performClick();
        Intent pics = shadowOf(activity).getNextStartedActivity();
        SpiritPicActivity picActivity = Robolectric.buildActivity(SpiritPicActivity.class, pics).setup().get();
        assertEquals(time.substring(5, 7) + "月" + time.substring(8, 10) + "日", text(picActivity, R.id.title_view));
        GridView grid = (GridView) picActivity.findViewById(R.id.pic_grid_view);
        // An entry has exactly one picture.
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        // Tapping the cell starts a viewer whose news_pic_list extra starts with the entry's
        // checkPicUrl.
        assertEquals(in.get("checkPicUrl").getAsString(),
                shadowOf(picActivity).getNextStartedActivity().getStringArrayListExtra("news_pic_list").get(0));

        row.findViewById(R.id.video_btn).performClick();
        // The video button's intent from the log screen is replayed to build the video screen.
        CheckVideoActivity video = Robolectric.buildActivity(CheckVideoActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((ListView) video.findViewById(R.id.video_list_view)).performItemClick(null, 0, 0);
        // The video row starts an activity whose data URI is the entry's checkVideoUrl.
        assertEquals(in.get("checkVideoUrl").getAsString(), shadowOf(video).getNextStartedActivity().getDataString());

        // a load-more that fails, is refused or finds no network is asked again for the same page
        ListView list = (ListView) activity.findViewById(R.id.spirit_list_view);
        // The footer is the adapter's last item, one past the log rows.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        CircleTest.loadMoreFails(footer, "getSpiritList");
        footer.performClick();
        // The first entry of page two, which the retried load must put at row 10.
        String second = response("getSpiritList", "classId", "11", "studentId", "101", "searchType", "2", "startDate", month.toString(),
                "pageIndex", "2", "pageSize", "10", "sessionKey", sessionKey(), "clientId", "1").getAsJsonObject()
                .getAsJsonArray("rows").get(0).getAsJsonObject().get("checkTime").getAsString();
        // More than ten rows means page two was appended after the failure.
        awaitFrames(() -> rows.getCount() > 10);
        assertEquals(second, ((SpiritInfo) rows.getItem(10)).getCheckTime());
    }
}
