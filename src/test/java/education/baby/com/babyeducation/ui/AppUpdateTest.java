/*
 * Checks MainActivity's update offer against packages that the test server holds as resources
 * under /server/files. offer logs on, opens MainActivity, waits for its CustomDialog and stores
 * the activity in the field, so every test calls it first. install confirms the offer and returns
 * the file named by the installer intent. The tests compare MD5 hashes with the served 1.0.8
 * package, both for a full download and for a patch applied to an installed 1.0.7 package. They
 * also check that cancelling changes nothing and that a damaged download is refused.
 */
package education.baby.com.babyeducation.ui;

import android.app.Dialog;
import android.content.Intent;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.ServerTest;
import education.baby.com.babyeducation.dialog.CustomDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity offers the package the server holds for a newer version (the app is 1.0.7, the server holds 1.0.8). */
public class AppUpdateTest extends ServerTest {

    private MainActivity activity;

    private Dialog offer() {
        logOn("13800000001", "123456");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog appears only once the version check has answered, so the test waits for it.
        await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1.0.8版本: 修复已知问题, 优化首页显示", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        return dialog;
    }

    /** Confirms the offer and gives the package handed to the installer. */
    private File install(Dialog dialog) {
        dialog.findViewById(R.id.custom_dialog_confirm).performClick();
        // The download finishes later than the click, so the test waits for the started intent.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer receives a URI whose path names the downloaded package file.
        return new File(installer.getData().getPath());
    }

    private static byte[] served(String name) throws Exception {
        try (InputStream in = AppUpdateTest.class.getResourceAsStream("/server/files/" + name)) {
            return in.readAllBytes();
        }
    }

    /**
     * %032x pads the 128-bit digest with zeros, so a digest whose first byte is 0x0a still gives
     * 32 hex digits beginning "0a".
     */
    private static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    @Test
    public void fullPackageIsDownloadedAndHandedToTheInstaller() throws Exception {
        File apk = install(offer());
        assertEquals(md5(served("babyapp-1.0.8.apk")), md5(Files.readAllBytes(apk.toPath())));
    }

    @Test
    public void installedPackageGetsThePatchAndIsPatchedToTheNewVersion() throws Exception {
        File installed = File.createTempFile("installed", ".apk");
        Files.write(installed.toPath(), served("babyapp-1.0.7.apk"));
        // Pointing sourceDir at a copy of the 1.0.7 package gives the app an installed base. The
        // test then expects the patch saved as app.patch next to the result, and the result must
        // hash like 1.0.8.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = installed.getPath();
        File apk = install(offer());
        assertArrayEquals(served("babyapp-1.0.7-1.0.8.patch"), Files.readAllBytes(new File(apk.getParent(), "app.patch").toPath()));
        assertEquals(md5(served("babyapp-1.0.8.apk")), md5(Files.readAllBytes(apk.toPath())));
    }

    @Test
    public void declinedOptionalUpdateKeepsTheMainScreen() {
        offer().findViewById(R.id.custom_dialog_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void packageThatDoesNotMatchItsMd5IsRefused() throws Exception {
        Dialog dialog = offer();
        byte[] good = served("babyapp-1.0.8.apk");
        byte[] damaged = good.clone();
        // Flipping the lowest bit of the middle byte changes the MD5 but not the size. The good
        // file is put back in finally so later tests on the same server get the right package.
        damaged[damaged.length / 2] ^= 1;
        server.putFile("files/babyapp-1.0.8.apk", damaged);
        try {
            dialog.findViewById(R.id.custom_dialog_confirm).performClick();
            await(() -> "升级包下载失败".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            server.putFile("files/babyapp-1.0.8.apk", good);
        }
    }
}
