/*
 * Tests the lecture screen's two tabs, each expected to hold one item: a document that opens in
 * PdfPreviewActivity and a video that opens in NewVlcPlayerActivity. tab searches the fragment
 * manager on each frame for the chosen tab's fragment and waits until its list shows one row. tap
 * clicks the first row and waits for the intent it starts. The player part also checks enlarging
 * while held upright and that the wake lock is held only while the player is shown. The second
 * test feeds the preview a file that is not a PDF, then an intent with no path.
 */
package education.baby.com.babyeducation.ui;

import education.baby.com.babyeducation.ServerTest;

import android.content.Intent;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.ui.fragment.VideoListFragment;
import education.baby.com.babyeducation.ui.video.NewVlcPlayerActivity;

import com.joanzapata.pdfview.PDFView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JiangyiActivityTest extends ServerTest {

    private JiangyiActivity activity;

    /** The list of the document tab (false) or the video tab (true), once it shows its rows. */
    private ListView tab(boolean video) {
        // A one-element array lets the lambda store the list it finds.
        ListView[] list = {null};
        awaitFrames(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // The comparison picks the VideoListFragment when video is true and any other
                // fragment when false; fragments whose view is not yet created are skipped.
                if (fragment instanceof VideoListFragment == video && fragment.getView() != null) {
                    list[0] = (ListView) fragment.getView().findViewById(R.id.list_view);
                }
            }
            // Each tab is expected to show exactly one row; until then awaitFrames keeps checking.
            return list[0] != null && rows(list[0]).getCount() == 1;
        });
        return list[0];
    }

    private Intent tap(ListView list) {
        list.performItemClick(null, 0, 0);
        // peek leaves the intent queued, so the get that follows returns that same intent.
        awaitFrames(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aDocumentOpensInThePreviewAndAVideoInThePlayer() {
        logOn("13800000001", "123456");
        activity = Robolectric.buildActivity(JiangyiActivity.class).setup().get();
        Intent document = tap(tab(false));
        assertEquals("幼儿安全守则", document.getStringExtra("activity_title"));
        PdfPreviewActivity preview = Robolectric.buildActivity(PdfPreviewActivity.class, document).setup().get();
        assertEquals("幼儿安全守则", text(preview, R.id.title_view));
        assertTrue(((PDFView) preview.findViewById(R.id.pdfView)).getAdapter().getCount() > 0);

        Intent video = tap(tab(true));
        String path = video.getStringExtra("itemLocation");
        // itemLocation is a local path, and its file must already hold data when the player is
        // started.
        assertTrue(new File(path).length() > 0);
        // The tilt sensor is set up before the player is built, since enlargeHeldUpright later
        // needs it.
        SensorManager sensors = RtspVideoListActivityTest.tiltSensor();
        ActivityController<NewVlcPlayerActivity> controller = Robolectric.buildActivity(NewVlcPlayerActivity.class, video).setup();
        NewVlcPlayerActivity player = controller.get();
        assertEquals("晨间律动儿歌", text(player, R.id.title_view));
        SeekBar progress = (SeekBar) player.findViewById(R.id.video_progressbar);
        // Playback has started once the bar's max reads 3000 and its progress is above zero.
        awaitFrames(() -> progress.getMax() == 3000 && progress.getProgress() > 0);

        // enlarged while held upright, the player stays in landscape, its 4:3 picture as high as the screen
        RtspVideoListActivityTest.enlargeHeldUpright(controller, sensors);
        View decor = player.getWindow().getDecorView();
        // In landscape the shorter side of the decor view is the screen's height, which the
        // picture's height must equal.
        assertEquals(Math.min(decor.getWidth(), decor.getHeight()), player.findViewById(R.id.surface_view).getLayoutParams().height);

        // the screen is kept on only while the player is shown
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // Pausing must release the player's wake lock; after resume the test waits for the player
        // to finish by itself, and the full teardown must leave the lock released as well.
        controller.pause();
        assertFalse(lock.isHeld());
        controller.resume();
        awaitFrames(player::isFinishing);
        controller.pause().stop().destroy();
        assertFalse(lock.isHeld());
    }

    @Test
    public void aFileThatIsNoDocumentOrNoPathIsRefused() throws Exception {
        // The file ends in .pdf but holds only the text "hello", so opening it must fail with
        // 文件打开失败.
        File notPdf = File.createTempFile("lecture", ".pdf");
        Files.write(notPdf.toPath(), "hello".getBytes());
        Robolectric.buildActivity(PdfPreviewActivity.class,
                new Intent().putExtra("pdf_file_path", notPdf.getPath()).putExtra("activity_title", "讲义")).setup();
        assertEquals("文件打开失败", ShadowToast.getTextOfLatestToast());
        // Without a pdf_file_path extra the preview toasts 参数错误 and finishes.
        PdfPreviewActivity noPath = Robolectric.buildActivity(PdfPreviewActivity.class, new Intent()).setup().get();
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertTrue(noPath.isFinishing());
    }
}
