/*
 * Plays one local video file with LibVLC in a SurfaceView, with a tap-toggled top and bottom bar,
 * a draggable progress bar and orientation that follows the device's tilt. onCreate checks the
 * path from the intent and sets up the wake lock, listeners and views. Each onResume builds a new
 * LibVLC, MediaPlayer and Media through play and createMedia, and each onPause tears them down
 * through releaseMediaPlayer. Player events update the progress bar and its dragging and close the
 * activity at the end, while onNewLayout stores the video geometry that changeSurfaceLayout fits
 * to the window.
 */
package education.baby.com.babyeducation.ui.video;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.ui.BaseActivity;
import education.baby.com.babyeducation.utils.LogUtil;
import education.baby.com.babyeducation.view.ClipLoading;

import java.io.File;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.AndroidUtil;

/**
 * Implements the video output callback so onNewLayout receives each new video size, and the
 * hardware acceleration error callback, which only logs.
 */
public class NewVlcPlayerActivity extends BaseActivity implements IVLCVout.Callback,LibVLC.HardwareAccelerationError{
    private final String TAG=NewVlcPlayerActivity.class.getSimpleName();
    @Bind(R.id.surface_view)
    SurfaceView surfaceView;
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.loading_view)
    ClipLoading loadingView;
    @Bind(R.id.loading_parent_view)
    RelativeLayout loadParentView;

    @Bind(R.id.top_view)
    RelativeLayout topView;
    @Bind(R.id.btn_narrow)
    ImageView btnNarrow;
    @Bind(R.id.btn_enlarge)
    ImageView btnEnlarge;
    @Bind(R.id.bottom)
    RelativeLayout bottomView;
    /**
     * Created together with player in createMedia and released right after it, so both are null
     * between onPause and the next onResume.
     */
    private LibVLC libVLC;
    MediaPlayer player;
    private PowerManager pm;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Path of the local file to play, read from the itemLocation extra; play turns it into a file
     * URI.
     */
    protected String mLocation;
    /**
     * Coded size, visible size and sample aspect ratio from the latest onNewLayout; they stay 0
     * until the first call with a nonzero size, and changeSurfaceLayout returns early while the
     * size is 0.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoVisibleWidth;
    private int mVideoVisibleHeight;
    private int mSarNum;
    private int mSarDen;
    @Bind(R.id.video_progressbar)
    VideoProgressBar videoProgressbar;

    private OrientationEventListener mOrientationListener;
    // The range the device was last held in. Only a move into another range turns the screen, so
    // an orientation chosen with the buttons stays until the device is turned.
    private int deviceOrientation=ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    /**
     * Read by isPortrait; replaced in onConfigurationChanged so it reflects the orientation after
     * each rotation.
     */
    private Configuration screenConfiguration;

    /**
     * Checked by showOverlay and hideOverlay, which do nothing while either is true; no code in
     * this class sets them, so here they stay false.
     */
    protected boolean isAnimationOne=false;
    protected boolean isAnimationTwo=false;
    protected boolean isShowRotateBtn=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_vlc_player);
        ButterKnife.bind(this);
        // An empty or missing location finishes the activity and skips the rest of the setup; a
        // missing title is shown as empty text.
        mLocation=getIntent().getStringExtra("itemLocation");
        String title=getIntent().getStringExtra("itemTitle");
        if(TextUtils.isEmpty(mLocation)) {
            displayToast("参数错误");
            finish();
        }else {
            if(TextUtils.isEmpty(title))title="";
            titleView.setText(title);
            btnBack.setVisibility(View.VISIBLE);
            startListener();
            pm= (PowerManager) getSystemService(POWER_SERVICE);
            // The lock is acquired in onResume and released in onPause.
            mWakeLock=pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,"VidioPlayerActivity");

            // The loading area starts hidden; startLoadingAnimation and stopLoadingAnimation are
            // empty hooks in this class.
            loadParentView.setVisibility(View.GONE);

            // A tap on the video toggles both bars, judged by whether the top bar is visible.
            surfaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    LogUtil.d("Over:"+isShowOverlay());
                    if (!isShowOverlay()) {
                        showOverlay();
                    } else {

                        hideOverlay();
                    }
                }
            });

            // Captured before showRotateBtn so isPortrait reflects the starting orientation.
            screenConfiguration=getResources().getConfiguration();
            showRotateBtn();

            // Only the end of a drag seeks, to the released time in milliseconds, and only while a
            // player exists and reports itself seekable.
            videoProgressbar.setOnSeekListener(new OnSeekListener() {
                @Override
                public void onSeekStart(long pre) {

                }

                @Override
                public void onSeeking(long pending) {

                }

                @Override
                public void onSeekEnd(long end) {
                    if(player!=null&&player.isSeekable())
                        player.setTime( end );
                }
            });
        }
    }

    /**
     * Enabled once from onCreate and disabled in onDestroy.
     */
    private final void startListener() {
        mOrientationListener=new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Turning the device to within 30 degrees of upright forces portrait, and into
                // 230–310 forces landscape; readings in the range it was already in change nothing.
                // Angles between those ranges change nothing, which stops flicker near the
                // boundaries. The flat-device value of -1 matches neither range.
                if((orientation>=0&&orientation<=30)||(orientation>=330) ){
                    if(!isPortrait()&&deviceOrientation!=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    deviceOrientation=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }else
                if(orientation>=230&&orientation<=310){
                    if(isPortrait()&&deviceOrientation!=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    deviceOrientation=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }
            }
        };

        mOrientationListener.enable();
    }

    /**
     * Empty hook, called after setup in onCreate and after each configuration change.
     */
    protected void showRotateBtn() {
    }
    /**
     * Falls back to the current resources when no configuration has been cached yet.
     */
    protected boolean isPortrait(){
        if(screenConfiguration==null)
            screenConfiguration=getResources().getConfiguration();
        return screenConfiguration.orientation== Configuration.ORIENTATION_PORTRAIT;
    }
    /**
     * The top bar's visibility alone stands for both bars.
     */
    private boolean isShowOverlay(){
        return topView.getVisibility()== View.VISIBLE;
    }

    private void showOverlay(){

        if(isAnimationOne || isAnimationTwo)return;

        showTopView();
        showBottomView();
    }

    protected void showTopView() {
        topView.setVisibility(View.VISIBLE);
        LogUtil.d("The OSS TopHeight:" + topView.getTranslationY()+topView.getHeight());
    }
    protected void showBottomView() {
        bottomView.setVisibility(View.VISIBLE);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The player and the wake lock are dropped on every pause. onResume takes the lock again
        // and rebuilds the player from mLocation, so playback starts again from the beginning.
        mWakeLock.release();
        releaseMediaPlayer();
    }

    private void hideOverlay(){
        if( isAnimationOne||isAnimationTwo)return;
        hideTopView();
        hideBottomView();
    }
    protected void hideTopView() {
        topView.setVisibility(View.GONE);

    }
    protected void hideBottomView() {
        bottomView.setVisibility(View.GONE);
    }
    /**
     * Stop comes before release, and the callback and the views leave the video output before the
     * player and its LibVLC are released. Nulling the fields lets onResume recreate them and makes
     * a second call, from onDestroy after onPause, do nothing.
     */
    private void releaseMediaPlayer() {
        try {
            if(player!=null){
                player.stop();
                player.getVLCVout().removeCallback(this);
                player.getVLCVout().detachViews();
                player.release();
                player=null;
                libVLC.release();
                libVLC=null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Taken on every resume to keep the screen bright while the video plays.
        mWakeLock.acquire();
        // player is null on the first resume and after every pause, so each resume builds a new
        // one; any exception while building it shows a message and finishes the activity.
        if(player==null){
            try{
                play();
            }catch (Exception e){
                displayToast("播放器初始化出错");
                finish();
            }
        }
    }
    protected void play(){
        // The location is treated as a local file path and converted to a file URI.
        createMedia(AndroidUtil.FileToUri(new File(mLocation)),false);
    }
    /**
     * 创建媒体
     * @param uri 视频地址
     * @param isHWAccEnable 是否是硬件加速
     */
    //<editor-fold desc="Media">
    protected void createMedia(Uri uri, boolean isHWAccEnable) {
        startLoadingAnimation();

        // MediaPlayer
        libVLC=new LibVLC();
        libVLC.setOnHardwareAccelerationError(this);
        player=new MediaPlayer(libVLC);
        Media media=new Media(libVLC,uri);
        media.setHWDecoderEnabled(isHWAccEnable, false);
        player.setMedia(media);
        player.getVLCVout().addCallback(this);
        player.getVLCVout().setVideoView(surfaceView);
        player.getVLCVout().attachViews();
        // TimeChanged and PositionChanged refresh the progress bar, SeekableChanged turns dragging
        // on or off, a Vout event ends the loading animation, and EndReached closes the activity.
        player.setEventListener(new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {
                Log.d(TAG,"Type:"+event.type+" Time:"+player.getTime()+" Position:"+player.getLength() );
                switch (event.type){
                    case MediaPlayer.Event.TimeChanged:
                    case MediaPlayer.Event.PositionChanged:
                        initProgress();
                        break;
                    case MediaPlayer.Event.SeekableChanged:
                        if(player.isSeekable()) {
                            videoProgressbar.setCanDrag(true);
                        }else{
                            videoProgressbar.setCanDrag(false);
                        }
                        break;
                    case MediaPlayer.Event.Vout:
                        LogUtil.d("Vout:"+event.getVoutCount() );
                        stopLoadingAnimation();
                        break;
                    case MediaPlayer.Event.EndReached:
                        finish();
                        break;
                }
            }
        });
        player.play();
    }

    /**
     * 开始动画
     */
    protected void startLoadingAnimation() {

    }



    protected void initProgress() {

        // Skips updates once releaseMediaPlayer has nulled the fields. Length and time are
        // milliseconds, e.g. a 90 s clip at 30 s sets max 90000 and progress 30000.
        if(libVLC!=null&&player!=null){
            videoProgressbar.setMaxValue(player.getLength());
            videoProgressbar.setProgressValue(player.getTime());
            LogUtil.d("initProgress："+player.getPosition()+" "+player.getLength());
        }
    }

    /**
     * 停止动画
     */
    protected void stopLoadingAnimation() {
    }

    //</editor-fold>

    @Override
    protected void onDestroy() {
        try {
            // releaseMediaPlayer mostly finds player already null because onPause ran first; it
            // still covers a destroy with a live player, and errors here are logged so
            // super.onDestroy still runs.
            if(mOrientationListener!=null){
                mOrientationListener.disable();
            }
            releaseMediaPlayer();
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @OnClick(R.id.btn_back)
    public void onClick() {
        finish();
    }

    @Override
    public void onNewLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {

        // A zero width or height is ignored, so the stored size used as a divisor is never zero.
        if (width * height == 0)
            return;

        // store video size
        mVideoWidth = width;
        mVideoHeight = height;
        mVideoVisibleWidth  = visibleWidth;
        mVideoVisibleHeight = visibleHeight;
        mSarNum = sarNum;
        mSarDen = sarDen;
        changeSurfaceLayout();
    }

    /**
     * 更改SurfaceView的大小
     * 在onNewLayout  当播放器屏幕或视频尺寸改变时回调
     */
    private void changeSurfaceLayout() {
        // get screen size
        int sw = getWindow().getDecorView().getWidth();
        int sh = getWindow().getDecorView().getHeight();

        double dw = sw, dh = sh;
        boolean isPortrait =isPortrait();
        if(isPortrait){
            LogUtil.d("isPortrait" );
        }else{
            LogUtil.d("not isPortrait" );
        }

        // swap the sizes when the decor view does not match the orientation yet
        if (sw > sh && isPortrait || sw < sh && !isPortrait) {
            dw = sh;
            dh = sw;
        }

        // sanity check
        if (dw * dh == 0 || mVideoWidth * mVideoHeight == 0) {
            Log.e(TAG, "Invalid surface size");
            return;
        }

        // compute the aspect ratio
        double ar, vw;
        // Equal numerator and denominator, including 0 and 0, mean square pixels; otherwise the
        // visible width is scaled, e.g. 720 wide with 4:3 gives 960, and ar is 960 over the
        // visible height.
        if (mSarDen == mSarNum) {
            /* No indication about the density, assuming 1:1 */
            vw = mVideoVisibleWidth;
            ar = (double)mVideoVisibleWidth / (double)mVideoVisibleHeight;
        } else {
            /* Use the specified aspect ratio */
            vw = mVideoVisibleWidth * (double)mSarNum / mSarDen;
            ar = vw / mVideoVisibleHeight;
        }

        // compute the display aspect ratio
        double dar = dw / dh;

        // The video fits the screen: a video wider than the screen fills its width, for example
        // dw 1080 and ar 16/9 give dh 607.5; a narrower one fills its height.
        if (dar < ar)
            dh = dw / ar;
        else
            dw = dh * ar;

        Log.d(TAG, "dw " + dw + " dh " + dh +
                " videoWidth " + mVideoWidth +
                " videoHeight " + mVideoHeight +
                " visibleWidth " + mVideoVisibleWidth +
                " visibleHeight " + mVideoVisibleHeight);

        // set display size
        SurfaceView surface=surfaceView;
        ViewGroup.LayoutParams lp = surface.getLayoutParams();
        // The fitted size covers only the visible area, so scaling by coded over visible size lets
        // the cropped border fall outside the screen, e.g. dh 607.5 with height 1088 and visible
        // 1080 gives ceil(612.0) = 612.
        lp.width  = (int) Math.ceil(dw * mVideoWidth / mVideoVisibleWidth);
        lp.height = (int) Math.ceil(dh * mVideoHeight / mVideoVisibleHeight);
        surface.setLayoutParams(lp);
        surface.invalidate();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stored before changeSurfaceLayout so isPortrait there reads the new orientation.
        screenConfiguration = newConfig;
        LogUtil.d(TAG, "pre onConfigurationChanged "+ newConfig.orientation);
        changeSurfaceLayout();
        LogUtil.d(TAG, "onConfigurationChanged");
        showRotateBtn();
    }

    @Override
    public void onSurfacesCreated(IVLCVout vlcVout) {
        LogUtil.d("NewVLC:onSurfacesCreated");
    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vlcVout) {
        LogUtil.d("NewVLC:onSurfacesCreated");
    }
    @Override
    public void eventHardwareAccelerationError() {
        LogUtil.d("NewVLC:eventHardwareAccelerationError");
    }

    private boolean isCanScreenRotate() {
        return Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0)==1;
    }
    /**
     * A forced orientation lasts until the device is turned into the other range, when the tilt
     * listener requests that range's orientation instead.
     */
    @OnClick({R.id.btn_enlarge, R.id.btn_narrow})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_enlarge:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case R.id.btn_narrow:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }
    }
}
