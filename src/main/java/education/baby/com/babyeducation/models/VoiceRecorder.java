/*
 * Records microphone audio to an AMR-NB file in a "voice" folder under the external cache, or the
 * internal cache when there is none, and plays the last kept clip. Only one clip path is held:
 * startRecording drops whatever was held, stopRecoding keeps the file and its length,
 * discardRecording deletes it, and playVoice reads that same path. The recorder and player are
 * released and nulled on every stop path, so these calls may be repeated.
 */
package education.baby.com.babyeducation.models;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import education.baby.com.babyeducation.utils.LogUtil;

import java.io.File;

/**
 * Records one voice clip (AMR) into the cache folder and plays it back.
 */
public class VoiceRecorder {

    private MediaRecorder recorder;

    private MediaPlayer player;

    private String voicePath;

    private long startTime;

    /**
     * Whole seconds of the kept clip; 0 when there is none.
     */
    private int voiceTimeLength;

    public VoiceRecorder(Context context) {
    }

    /**
     * Starts a new clip, dropping any clip not yet finished. Returns its file path, or null when
     * the recorder could not start.
     */
    public String startRecording(Context context) {
        // This also deletes a clip kept by an earlier stopRecoding, because that clip is still the
        // held path.
        discardRecording();
        File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "voice");
        dir.mkdirs();
        // Named by the current time in milliseconds, so clips started at different moments get
        // distinct names.
        voicePath = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voicePath);
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
        } catch (Exception e) {
            LogUtil.e("VoiceRecorder", "start recording fail: " + e);
            // This nulls voicePath, so the caller gets null back on failure.
            discardRecording();
        }
        return voicePath;
    }

    /**
     * Ends the clip and keeps it. Returns its length in seconds.
     */
    public int stopRecoding() {
        if (recorder != null) {
            try {
                recorder.stop();
                // Rounded down but never below 1: a 400 ms tap gives 1, and 2.9 s gives 2.
                voiceTimeLength = Math.max(1, (int) ((System.currentTimeMillis() - startTime) / 1000));
            } catch (Exception e) {
                LogUtil.e("VoiceRecorder", "stop recording fail: " + e);
                // A failed stop leaves no usable clip, so the file is deleted and 0 is returned.
                new File(voicePath).delete();
                voicePath = null;
                voiceTimeLength = 0;
            }
            recorder.release();
            recorder = null;
        }
        return voiceTimeLength;
    }

    /**
     * Ends the clip and deletes it.
     */
    public void discardRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
                LogUtil.d("discard recording: " + e);
            }
            recorder.release();
            recorder = null;
        }
        if (voicePath != null) {
            new File(voicePath).delete();
            voicePath = null;
        }
        voiceTimeLength = 0;
    }

    /**
     * The time recorded so far, or the length of the kept clip, as "mm:ss".
     */
    public String getTime() {
        // While recording, the elapsed time is counted; for example, 75 s gives "01:15".
        int seconds = recorder != null ? (int) ((System.currentTimeMillis() - startTime) / 1000) : voiceTimeLength;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    public int getVoiceTimeLength() {
        return voiceTimeLength;
    }

    public void playVoice(final MediaPlayer.OnCompletionListener listener) {
        // Only one player exists at a time, so any clip still playing is stopped first.
        stopVoice();
        if (voicePath == null) {
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(voicePath);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The player is released before the caller is told, so isPlaying is already
                    // false inside the listener.
                    stopVoice();
                    if (listener != null) {
                        listener.onCompletion(mp);
                    }
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            LogUtil.e("VoiceRecorder", "play voice fail: " + e);
            stopVoice();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void stopVoice() {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
                LogUtil.d("stop voice: " + e);
            }
            player.release();
            player = null;
        }
    }

    /**
     * Frees the recorder and the player; a clip still being recorded is dropped.
     */
    public void release() {
        // When nothing is being recorded, a kept clip survives release, because discardRecording
        // is not called.
        if (recorder != null) {
            discardRecording();
        }
        stopVoice();
    }
}
