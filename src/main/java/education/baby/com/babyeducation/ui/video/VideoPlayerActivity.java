/*
 * Plays a local video whose path arrives in the "video_path" intent extra, looping it with the
 * system media controller. An empty path shows a toast and closes the screen before any view is
 * set up. The back button closes the screen. The delete button asks for confirmation first. On
 * confirm it stops playback, posts "delete_video" with the path on the app's event bus and
 * finishes. The activity never touches the file itself.
 */
package education.baby.com.babyeducation.ui.video;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.ui.BaseActivity;
import education.baby.com.babyeducation.utils.DialogUtil;

/**
 * 播放本地录制的视频，可删除该视频（通过 "delete_video" 通知发送页面）
 */
public class VideoPlayerActivity extends BaseActivity {
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.right_btn)
    TextView deleteBtn;
    @Bind(R.id.video_view)
    VideoView videoView;

    /**
     * Set once in onCreate; the confirm handler posts this path on the bus.
     */
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        // Must follow setContentView, because the bound fields are looked up in the layout it
        // inflates.
        ButterKnife.bind(this);
        videoPath = getIntent().getStringExtra("video_path");
        if (TextUtils.isEmpty(videoPath)) {
            displayToast("参数错误");
            finish();
            // Returning here matters because the bound views below are never configured for a bad
            // path.
            return;
        }
        btnBack.setVisibility(View.VISIBLE);
        titleView.setText("视频");
        deleteBtn.setText("删除");
        deleteBtn.setVisibility(View.VISIBLE);
        videoView.setMediaController(new MediaController(this));
        // Looping can only be set on the MediaPlayer, which exists once the video is prepared.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
        videoView.setVideoPath(videoPath);
        // Called before preparation finishes; VideoView holds the start request and begins playing
        // once the video is ready.
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses when the screen leaves the foreground. The controller can start it again.
        videoView.pause();
    }

    @OnClick({R.id.btn_back, R.id.right_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.right_btn:
                // The first listener belongs to the "取消" button and only closes the dialog. The
                // second belongs to "确定".
                DialogUtil.getCommonDialog(this, "", "确定删除视频吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Stops and releases the player before the path is handed on and the
                        // screen closes.
                        videoView.stopPlayback();
                        BusProvider.getInstance().post("delete_video", videoPath);
                        finish();
                    }
                }).show();
                break;
        }
    }
}
