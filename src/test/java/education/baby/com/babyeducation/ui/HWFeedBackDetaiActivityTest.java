/*
 * Checks the feedback thread of one homework as the parent sees it. A published homework gets a
 * parent answer with a picture and a voice clip, then a remark sent with the teacher's own
 * session. The detail screen's confirm button must lead to HWFeedBackDetaiActivity with the
 * child's student id. That screen lists the parent's row first, with voice length and pictures,
 * then the teacher's row with no voice. A screen started with only a homework id must toast 参数错误
 * and finish.
 */
package education.baby.com.babyeducation.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import education.baby.com.babyeducation.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HWFeedBackDetaiActivityTest extends SchoolTestBase {

    @Test
    public void feedbackShowsTheParentsAnswerThenTheTeachersRemark() {
        newFamily();
        publishHomework(unique("唱儿歌"), "", "2030-06-05");
        String id = String.valueOf(newestHomework());
        String student = String.valueOf(studentId());
        // The picture and the clip are files the test server itself serves, so the rows can load
        // real media.
        String audio = server.url() + "files/check-in.mp4";
        // audioTime "3" is what the first row later shows as 3''.
        response("homeWorkFeedBack", "homeworkId", id, "studentId", student, "classId", "11", "content", "唱了两遍",
                "pics", server.url() + "files/check-in.png", "audioUrl", audio, "audioTime", "3", "sessionKey", sessionKey(), "clientId", "1");
        // Sent with the teacher account's session, this entry becomes the remark; with no audio
        // and no pictures, its row is expected to hide the voice part.
        response("homeWorkFeedBack", "homeworkId", id, "studentId", student, "classId", "11", "content", "唱得很好", "pics", "",
                "audioUrl", "", "audioTime", "0", "sessionKey", sessionOf("13900000001", "123456"), "clientId", "1");

        HomeWorkDetailParentActivity detail = Robolectric.buildActivity(HomeWorkDetailParentActivity.class,
                new Intent().putExtra("home_work_id", Integer.parseInt(id))).setup().get();
        // The state reads 已点评 only once a remark exists, and the detail loads asynchronously,
        // hence the wait.
        await(() -> "已点评".equals(text(detail, R.id.state_text_view)));
        click(detail.findViewById(R.id.confirm_btn));
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(HWFeedBackDetaiActivity.class.getName(), intent.getComponent().getClassName());
        // The feedback screen needs the child's id; it must equal the new family's student.
        assertEquals(studentId(), intent.getIntExtra("student_id", -1));

        HWFeedBackDetaiActivity feedback = Robolectric.buildActivity(HWFeedBackDetaiActivity.class, intent).setup().get();
        ListView list = (ListView) feedback.findViewById(R.id.hw_feed_back_list);
        // Both entries arrive asynchronously: the parent's row is expected at index 0 and the
        // teacher's at index 1.
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("刘小天", rowText(list, 0, R.id.name_view));
        assertEquals("唱了两遍", rowText(list, 0, R.id.content_view));
        assertEquals("3''", rowText(list, 0, R.id.voice_length_view));
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.pic_grid_view).getVisibility());
        assertEquals("王老师", rowText(list, 1, R.id.name_view));
        assertEquals("唱得很好", rowText(list, 1, R.id.content_view));
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.voice_parent_view).getVisibility());
        // The separate remark area stays hidden here; the remark shows only as the list's second
        // row.
        assertEquals(View.GONE, feedback.findViewById(R.id.remark_parent_view).getVisibility());

        // This intent has a homework id but no student_id extra, and the screen must refuse it
        // with a toast and finish.
        HWFeedBackDetaiActivity none = Robolectric.buildActivity(HWFeedBackDetaiActivity.class,
                new Intent().putExtra("home_work_id", 1)).setup().get();
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }
}
