/*
 * Checks the notice detail screen as the user reaches it from the list. openNewest builds the
 * list, taps row 0 and builds the detail from the intent that tap started. It keeps the list in a
 * field so tests can see how the detail changes the list row behind it. newest reads that same
 * notice back from the server with the parent's session, and is how each test confirms what was
 * stored. options waits for the survey's option list, and ticked tells whether an option row shows
 * the checked-box drawable.
 */
package education.baby.com.babyeducation.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.utils.DateStyle;
import education.baby.com.babyeducation.utils.DateUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationDetailActivityTest extends SchoolTestBase {

    /**
     * Set by openNewest; each call replaces it with a freshly built list.
     */
    private NotificationActivity list;

    /** Opens the list and taps the newest notice, as the user does. */
    private NotificationDetailActivity openNewest() {
        list = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.notification_list_view);
        refresh(list);
        await(() -> rows(rows).getCount() > 0);
        // Robolectric only records the started intent, so the detail activity is built by hand
        // from that intent in the next lines.
        rows.performItemClick(null, 0, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(NotificationDetailActivity.class, intent).setup().get();
    }

    /** The newest notice as the server now gives it to the logged-on parent. */
    private static JsonObject newest(String mobile) {
        // A page size of 1 makes row 0 the newest notice; classId 11 is the class the notices are
        // sent to.
        return response("getNotification", "classId", "11", "pageNo", "1", "pageSize", "1", "sessionKey",
                sessionOf(mobile, "123456"), "clientId", "1").getAsJsonObject().getAsJsonArray("rows").get(0).getAsJsonObject();
    }

    private static boolean ticked(ListView options, int position) {
        ImageView check = (ImageView) options.getAdapter().getView(position, null, options).findViewById(R.id.check_view);
        // Ticked means only that the image was created from the platform checkbox_on_background
        // resource; any other drawable counts as not ticked.
        return shadowOf(check.getDrawable()).getCreatedFromResId() == android.R.drawable.checkbox_on_background;
    }

    private static ListView options(NotificationDetailActivity detail) {
        ListView options = (ListView) detail.findViewById(R.id.choose_list_view);
        // The option adapter is set only after the notice has loaded, so it is awaited before use.
        await(() -> options.getAdapter() != null);
        return options;
    }

    @Test
    public void detailShowsTheNoticeAndMarksItRead() {
        String mobile = newFamily();
        String title = unique("体检");
        // The picture is a file on the test server, so the preview gets a real address.
        String picture = server.url() + "files/home-slide1.png";
        // Sent by a separate sender account to class 11. Type 4 is the one the detail labels "安全",
        // and a single picture is attached.
        response("sendNotice", "content", "周三体检", "pics", picture, "schoolId", "1", "scopes", "11", "title", title,
                "type", "4", "way", "1,3", "sessionKey", sessionOf("13900000001", "123456"), "clientId", "1");
        NotificationDetailActivity detail = openNewest();
        ListView rows = (ListView) list.findViewById(R.id.notification_list_view);
        // Opening the detail already shows row 0 as read in the list behind it. The server's
        // isRead flag is awaited further down because that write may arrive later.
        assertFalse(rows(rows).getView(0, null, rows).findViewById(R.id.nf_icon).isEnabled());
        assertEquals("安全", text(detail, R.id.nf_type_view));
        assertEquals(title, text(detail, R.id.nf_title_view));
        assertEquals("王老师", text(detail, R.id.publisher_view));
        // The notice was sent during the test, so its date is today's, formatted in the YYYY_MM_DD
        // style.
        assertEquals(DateUtil.DateToString(new Date(), DateStyle.YYYY_MM_DD), text(detail, R.id.time_view));
        assertEquals("周三体检", text(detail, R.id.content_view));
        // With one picture, the first view shows and the second is INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.pic_one_view).getVisibility());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.pic_two_view).getVisibility());
        await(() -> newest(mobile).get("isRead").getAsInt() == 1);
        // A notice without options is not a survey, so the option list is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.choose_list_view).getVisibility());

        detail.findViewById(R.id.pic_one_view).performClick();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(SharePicPrevewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the picture list and is_local_picture false. The default of true in
        // getBooleanExtra makes the check fail if that extra is missing.
        assertEquals(picture, preview.getStringArrayListExtra("news_pic_list").get(0));
        assertFalse(preview.getBooleanExtra("is_local_picture", true));

        // Built with no intent extras, the detail shows the error toast and finishes itself.
        NotificationDetailActivity none = Robolectric.buildActivity(NotificationDetailActivity.class).setup().get();
        assertEquals("通知信息错误", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void singleChoiceSurveyTakesOneOptionAndMarksTheRowAnswered() {
        String mobile = newFamily();
        // Type 6 with the false flag makes a single-choice survey with three options; the next
        // test passes true for multiple choice.
        publishNotice(unique("接送时间"), 6, false, "早上", "中午", "下午");
        NotificationDetailActivity detail = openNewest();
        ListView options = options(detail);
        assertEquals(3, options.getAdapter().getCount());
        // Options are labelled by letter from their position, so position 1 reads "B. 中午".
        assertEquals("B. 中午", rowText(options, 1, R.id.option_view));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.parent_view).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.multi_choose_view).getVisibility());
        ListView rows = (ListView) list.findViewById(R.id.notification_list_view);
        // Until answered, the list row shows the "未反馈" tip.
        assertEquals("未反馈", rowText(rows, 0, R.id.feedback_tip));

        // Confirming with nothing chosen is refused with a toast and the screen stays open.
        click(detail.findViewById(R.id.confirm_select_btn));
        assertEquals("请选择选项", ShadowToast.getTextOfLatestToast());
        options.performItemClick(null, 0, 0);
        // In single choice a second tap moves the tick: after tapping 0 and then 1, only 1 stays
        // ticked.
        options.performItemClick(null, 1, 1);
        assertFalse(ticked(options, 0));
        assertTrue(ticked(options, 1));
        click(detail.findViewById(R.id.confirm_select_btn));
        await(detail::isFinishing);
        assertEquals("选择成功", ShadowToast.getTextOfLatestToast());
        // After a successful answer the list row's feedback tip is hidden without refreshing the
        // list.
        assertEquals(View.GONE, rows(rows).getView(0, null, rows).findViewById(R.id.feedback_tip).getVisibility());

        JsonObject notice = newest(mobile);
        assertEquals(1, notice.get("isFeedback").getAsInt());
        JsonArray answer = notice.getAsJsonArray("options");
        assertTrue(answer.get(1).getAsJsonObject().get("selected").getAsBoolean());
        assertFalse(answer.get(0).getAsJsonObject().get("selected").getAsBoolean());
        // The chosen option's ratio is 1.0, for example one answer out of one counted so far.
        assertEquals(1.0, answer.get(1).getAsJsonObject().get("ratio").getAsDouble(), 0);
    }

    @Test
    public void multipleChoiceSurveyTakesSeveralAndIsThenShownReadOnly() {
        String mobile = newFamily();
        publishNotice(unique("兴趣班"), 6, true, "美术", "音乐", "舞蹈");
        NotificationDetailActivity detail = openNewest();
        ListView options = options(detail);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.multi_choose_view).getVisibility());
        options.performItemClick(null, 0, 0);
        // In multiple choice ticks add up, so tapping 0 and then 2 leaves both ticked.
        options.performItemClick(null, 2, 2);
        assertTrue(ticked(options, 0) && ticked(options, 2));
        click(detail.findViewById(R.id.confirm_select_btn));
        await(detail::isFinishing);
        JsonArray answer = newest(mobile).getAsJsonArray("options");
        assertTrue(answer.get(0).getAsJsonObject().get("selected").getAsBoolean());
        assertFalse(answer.get(1).getAsJsonObject().get("selected").getAsBoolean());
        assertTrue(answer.get(2).getAsJsonObject().get("selected").getAsBoolean());

        // Reopening an answered survey hides the confirm area and shows the stored ticks. Tapping
        // option 1 then changes nothing, so the survey is read-only.
        NotificationDetailActivity again = openNewest();
        ListView shown = options(again);
        assertEquals(View.GONE, again.findViewById(R.id.parent_view).getVisibility());
        assertTrue(ticked(shown, 0) && !ticked(shown, 1) && ticked(shown, 2));
        shown.performItemClick(null, 1, 1);
        assertFalse(ticked(shown, 1));
    }

    @Test
    public void surveyAnsweredMeanwhileElsewhereShowsTheServersMessageAndStaysOpen() {
        String mobile = newFamily();
        publishNotice(unique("午睡"), 6, false, "要", "不要");
        NotificationDetailActivity detail = openNewest();
        ListView options = options(detail);
        JsonObject notice = newest(mobile);
        // The same survey is answered directly on the server with option 1 before the screen
        // submits its own choice. The screen must show the server's refusal, stay open, and leave
        // the list row unanswered.
        response("feedbackSurvey", "classId", "11", "noticeId", notice.get("id").getAsString(), "optionIds",
                notice.getAsJsonArray("options").get(1).getAsJsonObject().get("id").getAsString(),
                "studentId", String.valueOf(studentId()), "sessionKey", sessionKey(), "clientId", "1");
        options.performItemClick(null, 0, 0);
        click(detail.findViewById(R.id.confirm_select_btn));
        await(() -> "您已提交过该问卷".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.isFinishing());
        ListView rows = (ListView) list.findViewById(R.id.notification_list_view);
        assertEquals("未反馈", rowText(rows, 0, R.id.feedback_tip));
    }
}
