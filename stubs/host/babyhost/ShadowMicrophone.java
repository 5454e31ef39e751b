// Stand-in microphone for the app's host (Robolectric), registered in robolectric.properties: the
// platform's MediaRecorder as Robolectric shadows it, but stop() writes to the output file what
// was recorded since start(): an AMR-NB clip, the "#!AMR\n" header and one frame (an empty
// NO_DATA frame) for each 20 ms of the wall clock, the clock the app times its clips by.
package babyhost;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@Implements(MediaRecorder.class)
public class ShadowMicrophone extends ShadowMediaRecorder {
    private static final byte NO_DATA_FRAME = 0x7C;
    private long startTime;

    @Implementation
    @Override
    protected void start() {
        super.start();
        startTime = System.currentTimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        byte[] frames = new byte[(int) ((System.currentTimeMillis() - startTime) / 20)];
        Arrays.fill(frames, NO_DATA_FRAME);
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
            out.write(frames);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
