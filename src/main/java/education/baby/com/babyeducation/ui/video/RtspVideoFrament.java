/*
 * Plays one camera stream with LibVLC inside a pager page. Playback starts only while the page is
 * resumed and a play has been requested, and it stops for good once a server-given end time
 * passes. The pager activity drives playPlayer and stopPlayer. isPlayRequested remembers the
 * request across pause and resume, while the player itself is released on every pause, error,
 * stream end and view teardown. The time presenter supplies the end time, which becomes a delayed
 * task on the fragment's handler.
 */
package education.baby.com.babyeducation.ui.video;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.entry.BabyVideoInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.presenter.VideoTimePresenter;
import education.baby.com.babyeducation.ui.fragment.BaseFragment;
import education.baby.com.babyeducation.view.MatrixTextureView;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * RtspVideoPagerActivity 的一页：播放一个摄像头的实时视频，到了服务器给的结束时间就停止
 */
public class RtspVideoFrament extends BaseFragment implements VideoTimePresenter.TimeView {

    private MatrixTextureView videoView;
    private ProgressBar loadingView;
    private TextView tipView;
    private BabyVideoInfo videoInfo;
    private int videoIndex;
    private MediaPlayer player;
    /**
     * Set by playPlayer and cleared only by stopPlayer, so a page that was playing restarts by
     * itself on resume.
     */
    private boolean isPlayRequested = false;
    /**
     * Once set it is never cleared, so playback stays blocked for the rest of this fragment's
     * life.
     */
    private boolean isTimeOver = false;
    private Handler handler = new Handler();
    private Runnable timeOverRunnable = new Runnable() {
        @Override
        public void run() {
            timeOver();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rtsp_video, container, false);
        videoView = (MatrixTextureView) view.findViewById(R.id.video_view);
        loadingView = (ProgressBar) view.findViewById(R.id.loading_view);
        tipView = (TextView) view.findViewById(R.id.tip_view);
        videoIndex = getArguments().getInt("video_index");
        videoInfo = getArguments().getParcelable("video_info");
        // The host must be the pager activity, which also receives single taps on the video.
        RtspVideoPagerActivity activity = (RtspVideoPagerActivity) getActivity();
        videoView.setOnSingleTapListener(activity);
        new VideoTimePresenter(this).getVideoEndTime(videoInfo.getId());
        // 第一次进入时本页可能在 onPostCreate 之后才创建，由本页自己开始播放
        if (activity.isFirstComing() && activity.getVideoViewPager().getCurrentItem() == videoIndex) {
            activity.setIsFirstComing(false);
            isPlayRequested = true;
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPlayRequested) {
            playPlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is released on pause but the play request is kept, so onResume can start a
        // fresh player.
        releasePlayer();
    }

    public void playPlayer() {
        isPlayRequested = true;
        // Returns without starting when the view is gone, a player already exists, the time is
        // over, or the page is not resumed. isPlayRequested is set first, so onResume picks up a
        // request that came too early.
        if (videoView == null || player != null || isTimeOver || !isResumed()) {
            return;
        }
        tipView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        // A new LibVLC instance and player are made for every start, since releasePlayer discards
        // the previous ones.
        LibVLC libVLC = new LibVLC();
        player = new MediaPlayer(libVLC);
        player.setMedia(new Media(libVLC, Uri.parse(videoInfo.getUrl())));
        player.getVLCVout().setVideoView(videoView);
        player.getVLCVout().attachViews();
        player.setEventListener(new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {
                switch (event.type) {
                    case MediaPlayer.Event.Vout:
                        loadingView.setVisibility(View.GONE);
                        break;
                    case MediaPlayer.Event.EncounteredError:
                        releasePlayer();
                        showTip("视频加载失败");
                        break;
                    case MediaPlayer.Event.EndReached:
                        releasePlayer();
                        showTip("视频已结束");
                        break;
                }
            }
        });
        player.play();
    }

    public void stopPlayer() {
        isPlayRequested = false;
        releasePlayer();
    }

    private void releasePlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void showTip(String tip) {
        tipView.setText(tip);
        tipView.setVisibility(View.VISIBLE);
    }

    private void timeOver() {
        isTimeOver = true;
        releasePlayer();
        showTip("已过视频开放时间");
    }

    @Override
    public void endTimeInfo(OperatorResult operatorResult) {
        try {
            if (isRequestSuccess(operatorResult.getMessages())) {
                long endTime = operatorResult.getData().getResponse().getEndTime();
                // A zero or negative end time schedules nothing.
                if (endTime > 0) {
                    handler.removeCallbacks(timeOverRunnable);
                    // The end time is compared with the clock in milliseconds. An end five minutes
                    // away gives a delay of 300000, and one already past is clamped to 0, so
                    // timeOver runs at the handler's next turn. Any earlier pending task is
                    // removed first so only one remains.
                    handler.postDelayed(timeOverRunnable, Math.max(0, endTime - System.currentTimeMillis()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(timeOverRunnable);
        releasePlayer();
        // Nulling the view makes any later playPlayer call return at once.
        videoView = null;
        super.onDestroyView();
    }
}
