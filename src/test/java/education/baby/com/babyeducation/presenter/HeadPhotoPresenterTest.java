/*
 * Uploads a small file through HeadPhotoPresenter and checks that the URL handed to the view
 * serves back exactly the same bytes. The view writes the URL into a one-element array, which the
 * anonymous class can change while the test waits on it. A request failure writes "failed", so the
 * wait ends and the URL check then fails.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.ServerTest;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

public class HeadPhotoPresenterTest extends ServerTest {

    @Test
    public void uploadedPictureIsServedBackUnderTheReturnedUrl() throws Exception {
        logOn("13800000001", "123456");
        File picture = File.createTempFile("head", ".png");
        // The bytes start like a PNG header but are otherwise arbitrary, so the final comparison
        // is a plain byte-for-byte round trip.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4, 5};
        Files.write(picture.toPath(), bytes);
        final String[] url = {null};
        new HeadPhotoPresenter(new HeadPhotoPresenter.HeadPhotoView() {
            public void piture(String newAvatar) {
                url[0] = newAvatar;
            }

            public void showProgress() {
            }

            public void hideProgress() {
            }

            public void noNetwork() {
            }

            public void requestFailure() {
                url[0] = "failed";
            }
        }).uploadPhoto(picture.getAbsolutePath());
        await(() -> url[0] != null);
        assertTrue(url[0], url[0].startsWith("http://") && url[0].endsWith(".png"));
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        try (InputStream in = new URL(url[0]).openStream()) {
            byte[] buffer = new byte[1024];
            // Copies chunks until read returns -1; the loop also stops on 0.
            for (int n; (n = in.read(buffer)) > 0; ) {
                served.write(buffer, 0, n);
            }
        }
        assertArrayEquals(bytes, served.toByteArray());
    }
}
