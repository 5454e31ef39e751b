/*
 * Drives the hand-in screen for homework: text, pictures from the image selector, and a voice clip
 * recorded through a confirm dialog, all submitted to homeWorkFeedBack. It then reads the stored
 * feedback back from the server. served fetches the stored files over their URLs. The first test
 * checks, through reflection on the private handler field, that destroying the activity
 * mid-recording leaves no message with what 1 queued on it.
 */
package education.baby.com.babyeducation.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonObject;

import education.baby.com.babyeducation.R;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HwFinishActivityTest extends SchoolTestBase {

    /**
     * Reads the whole body of a served file; try-with-resources closes the stream even when
     * reading fails.
     */
    private static byte[] served(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void leavingTheScreenWhileRecordingStopsTheRecordingTimer() throws Exception {
        logOn("13800000001", "123456");
        // RECORD_AUDIO must be granted first; denied, the audio button only toasts, as the second
        // test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<HwFinishActivity> finish = Robolectric.buildActivity(HwFinishActivity.class,
                new Intent().putExtra("home_work_id", 1)).setup();
        click(finish.get().findViewById(R.id.audio_btn));
        // The activity is torn down while the recording is still running, with no confirm or
        // cancel in between.
        finish.pause().stop().destroy();
        Field timer = HwFinishActivity.class.getDeclaredField("handler");
        timer.setAccessible(true);
        assertFalse(((Handler) timer.get(finish.get())).hasMessages(1));
    }

    @Test
    public void handingInTextPicturesAndVoiceStoresThemAndFlipsTheDetail() throws Exception {
        newFamily();
        publishHomework(unique("讲故事"), "", "2030-06-04 18:00");
        int id = newestHomework();
        HomeWorkDetailParentActivity detail = Robolectric.buildActivity(HomeWorkDetailParentActivity.class,
                new Intent().putExtra("home_work_id", id)).setup().get();
        await(() -> "未反馈".equals(text(detail, R.id.state_text_view)));
        click(detail.findViewById(R.id.confirm_btn));
        HwFinishActivity finish = Robolectric.buildActivity(HwFinishActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();

        View confirm = finish.findViewById(R.id.confirm_btn);
        // Even while disabled, a click must produce the 请填写信息 toast; typing content is what
        // enables the button.
        assertFalse(confirm.isEnabled());
        click(confirm);
        assertEquals("请填写信息", ShadowToast.getTextOfLatestToast());
        type(finish, R.id.content_view, "讲了小红帽");
        assertTrue(confirm.isEnabled());

        GridView grid = (GridView) finish.findViewById(R.id.pic_grid_view);
        // The first cell's picture opens the selector for a result, asking for at most 3 pictures.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.pic_view).performClick();
        Intent pick = shadowOf(finish).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(3, pick.getIntExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 0));
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture(0xFFFF0000));
        chosen.add(picture(0xFF00FF00));
        // The selector's answer is handed back directly: two chosen paths in EXTRA_RESULT with
        // RESULT_OK.
        shadowOf(finish).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, chosen));
        // The two pictures bring the grid to 3 cells, one more than the pictures.
        assertEquals(3, grid.getAdapter().getCount());
        // An empty selection only toasts 未选择照片 and keeps the two pictures already chosen.
        shadowOf(finish).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, new ArrayList<String>()));
        assertEquals("未选择照片", ShadowToast.getTextOfLatestToast());
        assertEquals(3, grid.getAdapter().getCount());

        Application app = RuntimeEnvironment.getApplication();
        // While the permission is denied, the button toasts 需要录音权限 and opens no dialog.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        click(finish.findViewById(R.id.audio_btn));
        assertEquals("需要录音权限", ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(finish.findViewById(R.id.audio_btn));
        // Cancelling the recording dialog discards the clip, so the voice area stays hidden.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_cancel));
        assertEquals(View.GONE, finish.findViewById(R.id.voice_parent_view).getVisibility());
        click(finish.findViewById(R.id.audio_btn));
        Dialog recording = ShadowDialog.getLatestDialog();
        // The test sleeps one second of real time so the clip is at least a second long; this
        // backs the voiceLen and frame-count checks at the end.
        Thread.sleep(1000);
        click(recording.findViewById(R.id.custom_dialog_confirm));
        assertEquals(View.VISIBLE, finish.findViewById(R.id.voice_parent_view).getVisibility());

        // homeWorkFeedBack fails only while the lambda runs; the screen must stay open after the
        // failure toast so the same click can be retried.
        failing("homeWorkFeedBack", null, () -> {
            click(confirm);
            await(() -> "请求失败,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertFalse(finish.isFinishing());
        click(confirm);
        await(finish::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        // The detail screen opened earlier updates itself, reading 查看反馈 on its button and 已反馈 as
        // its state.
        await(() -> "查看反馈".equals(text(detail, R.id.confirm_btn)));
        assertEquals("已反馈", text(detail, R.id.state_text_view));

        JsonObject row = response("getFeedbacks", "homeworkId", String.valueOf(id), "classId", "11", "studentId",
                String.valueOf(studentId()), "sessionKey", sessionKey(), "clientId", "1")
                .getAsJsonObject().getAsJsonArray("rows").get(0).getAsJsonObject();
        assertEquals("讲了小红帽", row.get("content").getAsString());
        assertEquals(2, row.getAsJsonArray("pics").size());
        // The second of the 2 stored picture URLs must serve a non-empty file.
        assertTrue(served(row.getAsJsonArray("pics").get(1).getAsString()).length > 0);
        // the microphone's clip: the AMR header and a frame each 20 ms
        byte[] voice = served(row.get("audioUrl").getAsString());
        assertEquals("#!AMR\n", new String(voice, 0, 6, StandardCharsets.US_ASCII));
        // One second of frames at 20 ms each is 50 frames of at least a byte, plus the 6-byte
        // header, giving the lower bound.
        assertTrue(voice.length >= 6 + 50);
        assertTrue(row.get("voiceLen").getAsInt() >= 1);
    }
}
