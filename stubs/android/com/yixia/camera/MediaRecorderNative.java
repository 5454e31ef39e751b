// Stand-in for the native video recorder's MediaRecorderNative, as a stand-in device: a camera
// with no picture, so it has no preview. It keeps the time between startRecord()
// and stopRecord(); stopping writes the clip, a small MP4 whose moov/mvhd carries that time (and
// whose tkhd carries the picture size), and its cover, a JPEG of one colour, to the paths of the
// MediaObject that setOutputDirectory gave.
package com.yixia.camera;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.yixia.camera.model.MediaObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class MediaRecorderNative {
    private static final int WIDTH = 480;
    private static final int HEIGHT = 480;
    private static final int COVER_COLOR = 0xFF3A6EA5;

    private MediaObject mediaObject;
    private long startTime;

    /** The recording goes to the folder path, named after key; the folder is made if missing. */
    public MediaObject setOutputDirectory(String key, String path) {
        new File(path).mkdirs();
        mediaObject = new MediaObject(key, path);
        return mediaObject;
    }

    public void startRecord() {
        startTime = SystemClock.uptimeMillis();
    }

    /** Writes the clip and its cover; false when they cannot be written. */
    public boolean stopRecord() {
        long duration = SystemClock.uptimeMillis() - startTime;
        Bitmap cover = Bitmap.createBitmap(WIDTH / 4, HEIGHT / 4, Bitmap.Config.ARGB_8888);
        cover.eraseColor(COVER_COLOR);
        try (FileOutputStream clip = new FileOutputStream(mediaObject.getOutputTempVideoPath());
             FileOutputStream thumb = new FileOutputStream(mediaObject.getOutputVideoThumbPath())) {
            clip.write(box("ftyp", "isom\0\0\2\0isomiso2avc1mp41".getBytes(StandardCharsets.ISO_8859_1)));
            clip.write(moov(duration));
            clip.write(box("mdat"));
            return cover.compress(Bitmap.CompressFormat.JPEG, 90, thumb);
        } catch (IOException e) {
            return false;
        } finally {
            cover.recycle();
        }
    }

    /** moov with mvhd (the time in ms) and one trak's tkhd (the picture size). */
    private static byte[] moov(long duration) {
        ByteBuffer mvhd = ByteBuffer.allocate(100).putInt(12, 1000).putInt(16, (int) duration).putInt(20, 0x10000)
                .putShort(24, (short) 0x100).putInt(96, 2);
        ByteBuffer tkhd = ByteBuffer.allocate(84).putInt(0, 3).putInt(12, 1).putInt(20, (int) duration)
                .putInt(76, WIDTH << 16).putInt(80, HEIGHT << 16);
        identity(mvhd, 36);
        identity(tkhd, 40);
        return box("moov", box("mvhd", mvhd.array()), box("trak", box("tkhd", tkhd.array())));
    }

    private static void identity(ByteBuffer header, int matrix) {
        header.putInt(matrix, 0x10000).putInt(matrix + 16, 0x10000).putInt(matrix + 32, 0x40000000);
    }

    /** A box of the type holding the parts. */
    private static byte[] box(String type, byte[]... parts) {
        int size = 8;
        for (byte[] part : parts) {
            size += part.length;
        }
        ByteBuffer box = ByteBuffer.allocate(size).putInt(size).put(type.getBytes(StandardCharsets.ISO_8859_1));
        for (byte[] part : parts) {
            box.put(part);
        }
        return box.array();
    }
}
