/*
 * Checks the parent's homework list. It shows the newest first and pages by 20, and a page that
 * failed to load is retried through the footer. Each row's date carries a badge chosen by read and
 * feedback state, next to its state text. openList builds the activity, pulls to refresh and waits
 * for rows; it also sets the activity field that the tests later read started intents from. tip
 * reports which drawable resource a row's date background was created from.
 */
package education.baby.com.babyeducation.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.ui.circle.CircleTest;
import education.baby.com.babyeducation.utils.DateStyle;
import education.baby.com.babyeducation.utils.DateUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomeworkActivityTest extends SchoolTestBase {

    private HomeworkActivity activity;

    /**
     * Must run before the activity field is used; rows arrive asynchronously after the refresh,
     * hence the wait for a non-empty adapter.
     */
    private ListView openList() {
        activity = Robolectric.buildActivity(HomeworkActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.qingjia_list_view);
        refresh(activity);
        await(() -> rows(list).getCount() > 0);
        return list;
    }

    /**
     * getCreatedFromResId returns the resource id behind the date's background, so badges are
     * compared with R.drawable ids rather than pictures.
     */
    private static int tip(ListView list, int position) {
        return shadowOf(rows(list).getView(position, null, list).findViewById(R.id.update_time_view).getBackground())
                .getCreatedFromResId();
    }

    @Test
    public void newestHomeworkComesFirstAndMoreLoadAtTheEnd() {
        newFamily();
        // 21 homeworks are one more than the first page of 20, leaving exactly one for the next
        // page.
        String[] titles = new String[21];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = unique("作业" + i);
            publishHomework(titles[i], "", "2030-06-01 18:00");
        }
        ListView list = openList();
        assertEquals(20, rows(list).getCount());
        // titles[20] was published last and so comes first; titles[0], the oldest, later lands at
        // index 20.
        assertEquals(titles[20], rowText(list, 0, R.id.title_view));
        assertEquals(titles[20] + "的要求", rowText(list, 0, R.id.content_view));
        assertEquals("王老师", rowText(list, 0, R.id.publisher_view));
        // update_time_view shows the deadline as month/day (06/01), while time_tv shows the
        // publish date, which is today.
        assertEquals("06/01", rowText(list, 0, R.id.update_time_view));
        assertEquals(DateUtil.DateToString(new Date(), DateStyle.MM_DD_EN), rowText(list, 0, R.id.time_tv));
        assertEquals("未反馈", rowText(list, 0, R.id.hw_state_view));
        // An unread homework carries ic_nf_tip.
        assertEquals(R.drawable.ic_nf_tip, tip(list, 0));

        // a page that failed to load is asked for again
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // The footer is the adapter's last view, after the 20 rows; CircleTest.loadMoreFails is
        // handed the footer and the request name, and after it a click on the footer must still
        // bring in the 21st row.
        CircleTest.loadMoreFails(footer, "getHomeworks");
        footer.performClick();
        await(() -> rows(list).getCount() > 20);
        assertEquals(titles[0], rowText(list, 20, R.id.title_view));
    }

    @Test
    public void tappingAHomeworkOpensItsDetailShowsItReadAndFeedbackFlipsItsBadge() {
        newFamily();
        publishHomework(unique("手工"), "", "2030-06-02");
        ListView list = openList();
        // Tapping row 0 starts the detail with the newest homework's id and switches the row's
        // badge to ic_has_read_tip without any reload.
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeWorkDetailParentActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(newestHomework(), detail.getIntExtra("home_work_id", -1));
        assertEquals(R.drawable.ic_has_read_tip, tip(list, 0));

        // Posting "hw_has_feed_back" with the homework id on the bus must hide that row's state
        // text; the update comes later, hence the wait.
        BusProvider.getInstance().post("hw_has_feed_back", newestHomework());
        await(() -> rows(list).getView(0, null, list).findViewById(R.id.hw_state_view).getVisibility() == View.GONE);
    }

    @Test
    public void aHomeworkTheTeacherRemarkedShowsTheRemarkBadge() {
        newFamily();
        publishHomework(unique("画画"), "", "2030-06-03");
        String homework = String.valueOf(newestHomework());
        String student = String.valueOf(studentId());
        // A parent feedback followed by one sent under the teacher's session gives the row a
        // visible 已点评 state.
        response("homeWorkFeedBack", "homeworkId", homework, "studentId", student, "content", "画好了",
                "sessionKey", sessionKey(), "clientId", "1");
        response("homeWorkFeedBack", "homeworkId", homework, "studentId", student, "content", "很棒",
                "sessionKey", sessionOf("13900000001", "123456"), "clientId", "1");
        ListView list = openList();
        assertEquals(View.VISIBLE, rows(list).getView(0, null, list).findViewById(R.id.hw_state_view).getVisibility());
        assertEquals("已点评", rowText(list, 0, R.id.hw_state_view));
    }
}
