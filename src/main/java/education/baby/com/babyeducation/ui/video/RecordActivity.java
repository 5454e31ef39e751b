package education.baby.com.babyeducation.ui.video;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yixia.camera.VCamera;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.ui.BaseActivity;
import education.baby.com.babyeducation.utils.BitmapUtil;
import education.baby.com.babyeducation.utils.LogUtil;

import java.io.File;

/**
 * 录制小视频（最长 10 秒），存到 VCamera 的视频目录，返回 "video_path" 和封面 "video_thum"
 */
public class RecordActivity extends BaseActivity implements SurfaceHolder.Callback {
    private static final int MAX_DURATION = 10 * 1000;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.surface_view)
    SurfaceView surfaceView;
    @Bind(R.id.record_btn)
    TextView recordBtn;

    private Camera camera;
    private MediaRecorder mediaRecorder;
    private SurfaceHolder surfaceHolder;
    private String videoPath;
    private boolean isRecording = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        ButterKnife.bind(this);
        btnBack.setVisibility(View.VISIBLE);
        titleView.setText("录制视频");
        surfaceView.getHolder().addCallback(this);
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
        if (hasPermissions()) {
            openCamera();
        } else {
            displayToast("需要相机和录音权限");
            finish();
        }
    }

    private void openCamera() {
        if (camera != null || surfaceHolder == null || !hasPermissions()) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            LogUtil.e("RecordActivity", "open camera fail: " + e);
            displayToast("无法打开相机");
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        release();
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
        if (camera == null) {
            displayToast("无法打开相机");
            return;
        }
        File dir = new File(VCamera.getVideoCachePath());
        dir.mkdirs();
        videoPath = new File(dir, System.currentTimeMillis() + ".mp4").getAbsolutePath();
        try {
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOrientationHint(90);
            mediaRecorder.setMaxDuration(MAX_DURATION);
            mediaRecorder.setOutputFile(videoPath);
            mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
            mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        stopRecord();
                    }
                }
            });
            mediaRecorder.prepare();
            mediaRecorder.start();
            isRecording = true;
            recordBtn.setText("停止");
        } catch (Exception e) {
            LogUtil.e("RecordActivity", "start record fail: " + e);
            release();
            displayToast("视频录制失败");
            openCamera();
        }
    }

    private void stopRecord() {
        boolean isSuccess = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop 在录制时间太短时会失败
            isSuccess = false;
        }
        release();
        if (!isSuccess) {
            new File(videoPath).delete();
            displayToast("录制时间太短");
            openCamera();
            return;
        }
        String thumPath = videoPath.replace(".mp4", ".jpg");
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null || !BitmapUtil.save(bitmap, thumPath)) {
            displayToast("视频录制失败");
            openCamera();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("video_path", videoPath);
        intent.putExtra("video_thum", thumPath);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void release() {
        isRecording = false;
        recordBtn.setText("录制");
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isRecording) {
            release();
            new File(videoPath).delete();
        }
    }
}
