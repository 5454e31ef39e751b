/*
 * Records one short video and hands its file path and thumbnail path back to the caller. Camera
 * and audio permissions are asked for on entry, and the screen closes unless all of them are
 * granted. The record button toggles between startRecord and stopRecord. A delayed task posted on
 * that button stops the recording by itself when the time limit runs out. A successful stop sets
 * the result and closes the screen.
 */
package education.baby.com.babyeducation.ui.video;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yixia.camera.MediaRecorderNative;
import com.yixia.camera.VCamera;
import com.yixia.camera.model.MediaObject;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.ui.BaseActivity;

/**
 * 录制小视频（最长 10 秒），由录制器存到 VCamera 的视频目录，返回 "video_path" 和封面 "video_thum"
 */
public class RecordActivity extends BaseActivity {
    private static final int MAX_DURATION = 10 * 1000;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.record_btn)
    TextView recordBtn;

    private MediaRecorderNative mediaRecorder;
    private MediaObject mediaObject;
    private boolean isRecording = false;
    /**
     * Posted on the record button when recording starts, and removed from it on every stop or
     * pause. It therefore fires only for a recording that reaches the limit.
     */
    private final Runnable maxDurationReached = new Runnable() {
        @Override
        public void run() {
            stopRecord();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        ButterKnife.bind(this);
        btnBack.setVisibility(View.VISIBLE);
        titleView.setText("录制视频");
        mediaRecorder = new MediaRecorderNative();
        if (!hasPermissions()) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 0);
        }
    }

    private boolean hasPermissions() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the permissions again instead of reading grantResults, so a denial of either one
        // closes the screen.
        if (!hasPermissions()) {
            displayToast("需要相机和录音权限");
            finish();
        }
    }

    @OnClick({R.id.btn_back, R.id.record_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.record_btn:
                if (isRecording) {
                    stopRecord();
                } else {
                    startRecord();
                }
                break;
        }
    }

    private void startRecord() {
        // The start time in milliseconds names both the recording and its folder under the video
        // cache path.
        String key = String.valueOf(System.currentTimeMillis());
        // The returned MediaObject is kept because stopRecord reads the output paths from it.
        mediaObject = mediaRecorder.setOutputDirectory(key, VCamera.getVideoCachePath() + key);
        mediaRecorder.startRecord();
        isRecording = true;
        recordBtn.setText("停止");
        recordBtn.postDelayed(maxDurationReached, MAX_DURATION);
    }

    private void stopRecord() {
        // Cancels the pending timer first so a manual stop is not followed by a second stop at the
        // limit.
        recordBtn.removeCallbacks(maxDurationReached);
        isRecording = false;
        recordBtn.setText("录制");
        // On failure the screen stays open with the button reset, so the user can record again.
        if (!mediaRecorder.stopRecord()) {
            displayToast("视频录制失败");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("video_path", mediaObject.getOutputTempVideoPath());
        intent.putExtra("video_thum", mediaObject.getOutputVideoThumbPath());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen mid-recording cancels the timer and resets the button state; no
        // result is set.
        if (isRecording) {
            recordBtn.removeCallbacks(maxDurationReached);
            isRecording = false;
            recordBtn.setText("录制");
        }
    }
}
