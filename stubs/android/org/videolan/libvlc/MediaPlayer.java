// Stand-in for the native video library's MediaPlayer: a plain renderer that decodes no picture.
// It takes the media and the surface, keeps the playing time against the clock, and reports on
// the main thread the events a player listens for: Playing, Vout, SeekableChanged, TimeChanged,
// PositionChanged, EndReached, Stopped and EncounteredError.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayer {

    public static class Event {
        public static final int Playing = 0x104;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public static final int TimeChanged = 0x10b;
        public static final int PositionChanged = 0x10c;
        public static final int SeekableChanged = 0x10d;
        public static final int Vout = 0x112;

        public final int type;
        private final int voutCount;

        Event(int type, int voutCount) {
            this.type = type;
            this.voutCount = voutCount;
        }

        public int getVoutCount() {
            return voutCount;
        }
    }

    public interface EventListener {

        void onEvent(Event event);
    }

    private static final long TICK_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final VideoOutput vout = new VideoOutput();
    private Media media;
    private EventListener listener;
    private boolean playing;
    /** While playing: the clock time at which the playing time was 0. */
    private long startClock;
    private long time;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            time = getTime();
            if (media.getLength() > 0 && time >= media.getLength()) {
                playing = false;
                send(Event.TimeChanged);
                send(Event.PositionChanged);
                send(Event.EndReached);
            } else {
                send(Event.TimeChanged);
                send(Event.PositionChanged);
                handler.postDelayed(tick, TICK_MS);
            }
        }
    };

    /**
     * The LibVLC argument is ignored in this stub, whereas libVLC builds the native player inside
     * that library instance.
     */
    public MediaPlayer(LibVLC libVLC) {
    }

    public void setMedia(Media media) {
        stop();
        this.media = media;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    /** Plays from the kept time; a media that asks for hardware decoding is played in software. */
    public void play() {
        if (media == null || playing) {
            return;
        }
        if (media.isHWDecoderEnabled()) {
            media.getLibVLC().reportHardwareAccelerationError();
        }
        if (!media.parse()) {
            send(Event.EncounteredError);
            return;
        }
        playing = true;
        startClock = SystemClock.uptimeMillis() - time;
        send(Event.Playing);
        handler.post(new Runnable() {
            @Override
            public void run() {
                vout.showPicture(media.getWidth(), media.getHeight());
            }
        });
        if (vout.attached) {
            send(Event.Vout);
        }
        send(Event.SeekableChanged);
        handler.postDelayed(tick, TICK_MS);
    }

    public void stop() {
        if (media == null) {
            return;
        }
        playing = false;
        time = 0;
        handler.removeCallbacks(tick);
        send(Event.Stopped);
    }

    /** Nothing more is reported after this. */
    public void release() {
        playing = false;
        handler.removeCallbacksAndMessages(null);
        vout.detachViews();
        listener = null;
        media = null;
    }

    /** Only a local file can seek; live streams cannot. */
    public boolean isSeekable() {
        return media != null && media.isFile() && media.parse();
    }

    public void setTime(long time) {
        if (!isSeekable()) {
            return;
        }
        this.time = Math.max(0, Math.min(time, media.getLength()));
        startClock = SystemClock.uptimeMillis() - this.time;
        send(Event.TimeChanged);
        send(Event.PositionChanged);
    }

    public long getTime() {
        if (!playing) {
            return time;
        }
        long now = SystemClock.uptimeMillis() - startClock;
        return media.getLength() > 0 ? Math.min(now, media.getLength()) : now;
    }

    /** 0 for a live stream. */
    public long getLength() {
        return media == null ? 0 : media.getLength();
    }

    public float getPosition() {
        long length = getLength();
        return length > 0 ? (float) getTime() / length : 0f;
    }

    private void send(final int type) {
        // The vout count here is 1 whenever views are attached, even with no picture, whereas
        // libVLC reports the number of video outputs actually running.
        final int voutCount = vout.attached ? 1 : 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onEvent(new Event(type, voutCount));
                }
            }
        });
    }

    private static class VideoOutput implements IVLCVout {
        private final List<Callback> callbacks = new ArrayList<>();
        private View videoView;
        private boolean attached;

        @Override
        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        @Override
        public void setVideoView(SurfaceView videoView) {
            this.videoView = videoView;
        }

        @Override
        public void setVideoView(TextureView videoView) {
            this.videoView = videoView;
        }

        @Override
        public void attachViews() {
            if (videoView == null) {
                throw new IllegalStateException("setVideoView first");
            }
            attached = true;
            for (Callback callback : callbacks) {
                callback.onSurfacesCreated(this);
            }
        }

        void showPicture(int width, int height) {
            if (attached && width * height > 0) {
                for (Callback callback : callbacks) {
                    // This stub always reports a 1:1 sample aspect and a visible area equal to the
                    // full frame, whereas libVLC passes the video's own aspect and visible size.
                    callback.onNewLayout(this, width, height, width, height, 1, 1);
                }
            }
        }

        @Override
        public void detachViews() {
            if (attached) {
                attached = false;
                for (Callback callback : callbacks) {
                    callback.onSurfacesDestroyed(this);
                }
            }
        }
    }
}
