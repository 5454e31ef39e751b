// Stand-in for the native video library's Media: what a player plays. A local file is read with
// the platform's MediaMetadataRetriever for its length and picture size; any other address is
// taken as a live stream, with no length.
package org.videolan.libvlc;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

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
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(uri.getPath());
                length = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                readable = length > 0;
            } catch (RuntimeException e) {
                readable = false;
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        return readable;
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

    private static int parseInt(String value) {
        return value == null ? 0 : Integer.parseInt(value);
    }
}
