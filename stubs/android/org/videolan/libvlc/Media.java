// Stand-in for the native video library's Media: what a player plays. A local file is read as an
// MP4 for its length (moov/mvhd) and picture size (the first moov/trak/tkhd with one); any other
// address is taken as a live stream, with no length.
package org.videolan.libvlc;

import android.net.Uri;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class Media {
    private final LibVLC libVLC;
    private final Uri uri;
    private boolean hwDecoderEnabled;
    private boolean parsed;
    private boolean readable;
    private long length;
    private int width;
    private int height;

    public Media(LibVLC libVLC, Uri uri) {
        this.libVLC = libVLC;
        this.uri = uri;
    }

    public void setHWDecoderEnabled(boolean enabled, boolean force) {
        hwDecoderEnabled = enabled || force;
    }

    boolean isHWDecoderEnabled() {
        return hwDecoderEnabled;
    }

    LibVLC getLibVLC() {
        return libVLC;
    }

    boolean isFile() {
        return uri.getScheme() == null || "file".equals(uri.getScheme());
    }

    /** False for a file that cannot be read as a video. */
    boolean parse() {
        if (parsed) {
            return readable;
        }
        parsed = true;
        readable = !isFile();
        if (isFile()) {
            try (RandomAccessFile in = new RandomAccessFile(uri.getPath(), "r")) {
                readBoxes(in, 0, in.length());
                readable = length > 0;
            } catch (IOException e) {
                readable = false;
            }
        }
        return readable;
    }

    /** Reads the boxes between start and end, going into moov and trak. */
    private void readBoxes(RandomAccessFile in, long start, long end) throws IOException {
        for (long at = start; at + 8 <= end; ) {
            in.seek(at);
            long size = in.readInt() & 0xFFFFFFFFL;
            byte[] name = new byte[4];
            in.readFully(name);
            String type = new String(name, StandardCharsets.ISO_8859_1);
            int header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - at;
            }
            if (size < header || at + size > end) {
                throw new IOException("bad box " + type);
            }
            if ("moov".equals(type) || "trak".equals(type)) {
                readBoxes(in, at + header, at + size);
            } else if ("mvhd".equals(type)) {
                int version = in.readInt() >>> 24;
                in.skipBytes(version == 1 ? 16 : 8);
                long timescale = in.readInt() & 0xFFFFFFFFL;
                long duration = version == 1 ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
                length = timescale > 0 ? duration * 1000 / timescale : 0;
            } else if ("tkhd".equals(type) && width == 0) {
                int version = in.readInt() >>> 24;
                in.skipBytes((version == 1 ? 32 : 20) + 52);
                width = in.readInt() >>> 16;
                height = in.readInt() >>> 16;
            }
            at += size;
        }
    }

    long getLength() {
        return length;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }
}
