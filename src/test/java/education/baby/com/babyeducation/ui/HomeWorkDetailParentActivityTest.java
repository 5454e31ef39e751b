/*
 * Opens the parent's homework detail for a freshly published homework that has four pictures. It
 * checks the texts filled from the server, the picture gallery, and that opening the detail marks
 * the homework read on the server. Tapping the confirm button must start HwFinishActivity with the
 * same homework id. A detail started with no extras must toast and finish.
 */
package education.baby.com.babyeducation.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.utils.DateStyle;
import education.baby.com.babyeducation.utils.DateUtil;
import education.baby.com.babyeducation.view.HorizontalListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeWorkDetailParentActivityTest extends SchoolTestBase {

    @Test
    public void detailShowsTheHomeworkMarksItReadAndLeadsToHandingIn() {
        newFamily();
        String title = unique("观察树叶");
        String files = server.url() + "files/";
        // The four picture URLs are joined by commas with no spaces; the gallery is expected to
        // split them back into 4 items in the same order.
        publishHomework(title, files + "check-in.png," + files + "check-out.png," + files + "home-slide1.png,"
                + files + "home-slide2.png", "2030-06-03 18:00");
        int id = newestHomework();
        HomeWorkDetailParentActivity detail = Robolectric.buildActivity(HomeWorkDetailParentActivity.class,
                new Intent().putExtra("home_work_id", id)).setup().get();
        // the button reads 完成作业 before the homework loads too
        await(() -> "未反馈".equals(text(detail, R.id.state_text_view)));
        assertEquals("完成作业", text(detail, R.id.confirm_btn));
        assertEquals(title, text(detail, R.id.title_view));
        assertEquals(title, text(detail, R.id.hd_title_view));
        assertEquals("王老师发布", text(detail, R.id.publisher_view));
        // time_view shows the publish date, which is today, in year-month-day style, not the 2030
        // deadline.
        assertEquals(DateUtil.DateToString(new Date(), DateStyle.YYYY_MM_DD), text(detail, R.id.time_view));
        assertEquals(title + "的要求", text(detail, R.id.content_view));
        assertEquals("未反馈", text(detail, R.id.state_text_view));
        ListAdapter pictures = ((HorizontalListView) detail.findViewById(R.id.pic_galley)).getAdapter();
        assertEquals(4, pictures.getCount());
        assertEquals(files + "check-in.png", pictures.getItem(0));
        // The right arrow is shown for this four-picture gallery.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_right_arrow).getVisibility());
        // pageSize 1 fetches only the newest homework; its isRead of 1 proves that merely opening
        // the detail marked it read.
        assertEquals(1, response("getHomeworks", "classId", "11", "pageNo", "1", "pageSize", "1", "sessionKey", sessionKey(),
                "clientId", "1").getAsJsonObject().getAsJsonArray("rows").get(0).getAsJsonObject().get("isRead").getAsInt());

        click(detail.findViewById(R.id.confirm_btn));
        Intent finish = shadowOf(detail).getNextStartedActivity();
        assertEquals(HwFinishActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals(id, finish.getIntExtra("home_work_id", -1));

        // Built with no intent extras at all, the detail has no homework id, so it toasts 参数错误 and
        // finishes.
        HomeWorkDetailParentActivity none = Robolectric.buildActivity(HomeWorkDetailParentActivity.class).setup().get();
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }
}
