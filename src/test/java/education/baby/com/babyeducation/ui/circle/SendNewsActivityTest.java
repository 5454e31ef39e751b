/*
 * Tests the posting flow as the parent. The ShareNewsActivity menu hands text, gallery pictures,
 * camera photos or a recorded video to SendNewsActivity, which sends the post. menu opens the menu
 * and taps one button. send builds the posting screen from an intent, types text and confirms.
 * myNewest reads the parent's newest own record back from the server to check its type, privacy
 * and media. served downloads uploaded files so their leading bytes can be checked for the
 * expected format.
 */
package education.baby.com.babyeducation.ui.circle;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.gson.JsonObject;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.ui.SendNewsActivity;
import education.baby.com.babyeducation.ui.SharePicPrevewActivity;
import education.baby.com.babyeducation.ui.ShareNewsActivity;
import education.baby.com.babyeducation.ui.video.RecordActivity;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SendNewsActivityTest extends CircleTest {

    /** Opens the upload menu and taps one of its buttons. */
    private ShareNewsActivity menu(int button) {
        logOn(PARENT, "123456");
        ShareNewsActivity menu = Robolectric.buildActivity(ShareNewsActivity.class).setup().get();
        click(menu.findViewById(button));
        return menu;
    }

    private SendNewsActivity send(Intent intent, String text) {
        // Started activities are only recorded, so the posting screen is built by hand from the
        // intent and submitted once.
        SendNewsActivity send = Robolectric.buildActivity(SendNewsActivity.class, intent).setup().get();
        type(send, R.id.news_content_view, text);
        click(send.findViewById(R.id.confirm_btn));
        return send;
    }

    /**
     * isSelf 1 with a page size of 1 returns only the parent's newest record for student 101.
     */
    private static JsonObject myNewest() {
        return response("getClassCircleList", "classId", "11", "isSelf", "1", "pageIndex", "1", "pageSize", "1",
                "studentId", "101", "sessionKey", sessionOf(PARENT, "123456"), "clientId", "1")
                .getAsJsonObject().getAsJsonArray("rows").get(0).getAsJsonObject();
    }

    private static byte[] served(String url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[1024];
            // Reads the whole body; read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    @Test
    public void textPostNeedsTextAndGoesOutPrivate() {
        ShareNewsActivity menu = menu(R.id.btn_text);
        Intent intent = next(menu);
        // Empty text is refused with a toast, and the screen stays open for a second try.
        SendNewsActivity send = send(intent, "");
        assertEquals("请输入分享内容", ShadowToast.getTextOfLatestToast());
        // Tapping the private switch before confirming makes this text post, type 2, go out with
        // isHidden 1.
        click(send.findViewById(R.id.private_state_view));
        type(send, R.id.news_content_view, "宝宝今天学会了唱歌");
        click(send.findViewById(R.id.confirm_btn));
        until(send::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        JsonObject post = myNewest();
        assertEquals("宝宝今天学会了唱歌", post.get("recordText").getAsString());
        assertEquals(2, post.get("type").getAsInt());
        assertEquals(1, post.get("isHidden").getAsInt());
    }

    @Test
    public void picturesFromTheGalleryAreUploadedAndPosted() throws Exception {
        ShareNewsActivity menu = menu(R.id.btn_xc);
        Intent pick = next(menu);
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture(0xFFFF0000));
        picked.add(picture(0xFF0000FF));
        // The selector's chosen paths come back under select_result, after which the menu starts
        // the posting screen with them.
        shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        SendNewsActivity send = send(next(menu), "两张照片");
        until(send::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        JsonObject post = myNewest();
        assertEquals(1, post.get("type").getAsInt());
        // Without a tap on the private switch the post is public.
        assertEquals(0, post.get("isHidden").getAsInt());
        assertEquals(2, post.getAsJsonArray("pics").size());
        // each picture goes up scaled, as a JPEG
        assertEquals((byte) 0xFF, served(post.getAsJsonArray("pics").get(0).getAsString())[0]);
        assertEquals((byte) 0xFF, served(post.getAsJsonArray("pics").get(1).getAsString())[0]);
    }

    @Test
    public void collectedPicturesGoPrivatelyToMyGrowthRecord() {
        JsonObject source = post(TEACHER, 1, "手工作品", "http://127.0.0.1/a.jpg,http://127.0.0.1/b.jpg", 0);
        logOn(PARENT, "123456");
        ArrayList<String> pics = new ArrayList<>();
        source.getAsJsonArray("pics").forEach(pic -> pics.add(pic.getAsString()));
        // A collect intent names the source post and carries its picture URLs. The copy keeps the
        // same recordPic, goes out private, and marks the source as collected.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendNewsActivity.class).putExtra("is_collect_op", true)
                .putExtra("class_circle_id", source.get("id").getAsInt()).putStringArrayListExtra("news_pic_list", pics);
        SendNewsActivity send = send(intent, "收藏");
        until(send::isFinishing);
        JsonObject kept = myNewest();
        assertEquals(source.get("recordPic"), kept.get("recordPic"));
        assertEquals(1, kept.get("isHidden").getAsInt());
        assertTrue(circle(PARENT, source.get("id").getAsInt()).get("isFav").getAsBoolean());
    }

    @Test
    public void deletingAPreviewedPictureNamesTheOneNowShown() throws Exception {
        ArrayList<String> pics = new ArrayList<>();
        pics.add(picture(0xFFFF0000));
        pics.add(picture(0xFF00FF00));
        pics.add(picture(0xFF0000FF));
        // The second picture's file name, which the title should show once the first picture is
        // deleted.
        String second = new File(pics.get(1)).getName();
        SharePicPrevewActivity preview = Robolectric.buildActivity(SharePicPrevewActivity.class,
                new Intent().putStringArrayListExtra("news_pic_list", pics).putExtra("preview_pager_index", 0)).setup().get();
        click(preview.findViewById(R.id.btn_right));
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_confirm).performClick();
        assertEquals(second, text(preview, R.id.title_view));
    }

    @Test
    public void aPhotoReachesThePostThoughTheMenuWasRecreatedAndACancelledOneThatStaysIsLeft() throws Exception {
        logOn(PARENT, "123456");
        cameraApp();
        // the menu is recreated while the camera app runs
        ActivityController<ShareNewsActivity> controller = Robolectric.buildActivity(ShareNewsActivity.class).setup();
        click(controller.get().findViewById(R.id.btn_camera));
        // The camera intent names the output file through EXTRA_OUTPUT; that path is what the post
        // should receive.
        Intent shot = shadowOf(controller.get()).getNextStartedActivity();
        String photo = ((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // recreate replaces the activity, and the result reaches the new instance, which must
        // still know the photo path.
        ShareNewsActivity menu = controller.recreate().get();
        shadowOf(menu).receiveResult(shot, Activity.RESULT_OK, null);
        assertEquals(photo, next(menu).getStringArrayListExtra("news_pic_list").get(0));

        // a cancelled photo's file that cannot be deleted (a folder with a file in it) is left
        menu = Robolectric.buildActivity(ShareNewsActivity.class).setup().get();
        click(menu.findViewById(R.id.btn_camera));
        shot = shadowOf(menu).getNextStartedActivity();
        File kept = new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        File inside = new File(kept, "photo");
        // Swapping the file for a folder that holds a file makes File.delete fail, since a
        // non-empty directory cannot be deleted.
        assertTrue(kept.delete() && kept.mkdir() && inside.createNewFile());
        // later the folder empties, so that a screen that waits for it does not wait for ever
        CompletableFuture.runAsync(inside::delete, CompletableFuture.delayedExecutor(2, TimeUnit.SECONDS));
        // The cancelled result leaves the folder in place and finishes the menu.
        shadowOf(menu).receiveResult(shot, Activity.RESULT_CANCELED, null);
        assertTrue(kept.exists());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void recordedVideoIsUploadedWithItsCover() throws Exception {
        ShareNewsActivity menu = menu(R.id.btn_video);
        Intent record = next(menu);
        // Camera and audio permissions are granted before the recorder screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        RecordActivity recorder = Robolectric.buildActivity(RecordActivity.class, record).setup().get();
        click(recorder.findViewById(R.id.record_btn));
        // The clock moves two seconds between the start and stop taps. Stopping finishes the
        // recorder, and its result intent is passed to the menu.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        click(recorder.findViewById(R.id.record_btn));
        assertTrue(recorder.isFinishing());
        shadowOf(menu).receiveResult(record, Activity.RESULT_OK, shadowOf(recorder).getResultIntent());
        // Empty text is accepted for a video post, unlike a text post.
        SendNewsActivity send = send(next(menu), "");
        until(send::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        JsonObject post = myNewest();
        assertEquals(3, post.get("type").getAsInt());
        assertTrue(post.get("recordVideo").getAsString().endsWith(".mp4"));
        // An MP4 file holds its first box type at bytes 4 to 7, so ftyp there shows the uploaded
        // video is an MP4 file.
        assertEquals("ftyp", new String(served(post.get("recordVideo").getAsString()), 4, 4, StandardCharsets.US_ASCII));
        // The cover is uploaded as a JPEG, checked by its leading 0xFF byte.
        assertEquals((byte) 0xFF, served(post.get("recordPic").getAsString())[0]);
    }
}
