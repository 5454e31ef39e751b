/*
 * Shows a swipeable pager of video pages, one fragment for each entry of the video_info_list
 * extra, starting at select_video_position. onPostCreate, and after that each page selection,
 * stops every recorded page that is still attached and starts the selected one; the adapter
 * records the pages in videoFramentMap as it creates them. A single tap slides the top and bottom
 * bars in or out, and flags set during the animations block overlapping toggles. Orientation
 * follows the same tilt ranges as the single player, with one button toggling between portrait and
 * landscape.
 */
package education.baby.com.babyeducation.ui.video;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewPropertyAnimator;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.entry.BabyVideoInfo;
import education.baby.com.babyeducation.ui.BaseActivity;
import education.baby.com.babyeducation.utils.LogUtil;
import education.baby.com.babyeducation.view.MatrixTextureView;
import education.baby.com.babyeducation.view.VideoViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements MatrixTextureView's single-tap listener; onSingleTap toggles the bars.
 */
public class RtspVideoPagerActivity extends BaseActivity implements MatrixTextureView.OnSingleTapListener{
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.top_view)
    RelativeLayout topView;
    @Bind(R.id.btn_enlarge)
    ImageView btnEnlarge;
    @Bind(R.id.bottom)
    RelativeLayout bottomView;
    @Bind(R.id.video_view_pager)
    VideoViewPager videoViewPager;
    private PowerManager pm;
    private PowerManager.WakeLock mWakeLock;
    /**
     * True while the top bar (One) or the bottom bar (Two) animates; set in onAnimationStart and
     * cleared in onAnimationEnd, so a tap during a slide is ignored.
     */
    private  boolean isAnimationOne=false;
    private boolean isAnimationTwo=false;
    private OrientationEventListener mOrientationListener;
    // The range the device was last held in. Only a move into another range turns the screen, so
    // an orientation chosen with the buttons stays until the device is turned.
    private int deviceOrientation=ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private Configuration screenConfiguration;
    private VideoPagerAdapter videoPagerAdapter;
    private ArrayList<BabyVideoInfo> videoInfos;
    /**
     * Starting page index from the intent, 0 when the extra is absent.
     */
    private int currentPosition=0;
    /**
     * Page fragments by index, filled by the adapter's getItem; an index whose fragment was never
     * created is absent, and startVideo skips it.
     */
    private Map<Integer,RtspVideoFrament> videoFramentMap;
    /**
     * Starts true and is only read and written through its two accessors in this class.
     */
    private boolean isFirstComing=true;

    /**
     * Starts with empty collections; onCreate replaces videoInfos with the intent list, which may
     * be null.
     */
    public RtspVideoPagerActivity() {
        videoInfos=new ArrayList<>();
        videoFramentMap=new HashMap<>();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rtsp_video_pager);
        ButterKnife.bind(this);
        videoInfos=getIntent().getParcelableArrayListExtra("video_info_list");
        currentPosition=getIntent().getIntExtra("select_video_position",0);
        // A missing or empty list finishes the activity, and the pager and the wake lock are not
        // set up.
        if (videoInfos == null || videoInfos.size() == 0) {
            displayToast("参数错误");
            finish();
        } else {
            videoPagerAdapter = new VideoPagerAdapter(getSupportFragmentManager());
            // Keeps one page on each side alive, so neighbouring fragments can hold players that
            // startVideo must stop.
            videoViewPager.setOffscreenPageLimit(1);
            videoViewPager.setAdapter(videoPagerAdapter);
            btnBack.setVisibility(View.VISIBLE);

            pm= (PowerManager) getSystemService(POWER_SERVICE);
            mWakeLock=pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,"RtspVideoPagerActivity");

            screenConfiguration = getResources().getConfiguration();

            // Shows the starting page's name before any page is selected.
            initTitle(currentPosition);
            initScaleBtn();
            startListener();

            videoViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    initTitle(position);
                    // The title and playback follow each newly selected page.
                    startVideo(position);
                }
                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            videoViewPager.setCurrentItem(currentPosition);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate to start the current page; if its fragment is not in the map yet,
        // nothing starts.
        startVideo(videoViewPager.getCurrentItem());
    }

    /**
     * Stops every recorded page that is not detached, the selected one included, then starts the
     * selected page; e.g. moving from page 2 to 3 stops 2 and 3, then plays 3.
     */
    private void startVideo(int position) {
        for(int i=0;i<videoInfos.size();i++) {
            RtspVideoFrament frament=videoFramentMap.get(i);
            if(frament!=null&&!frament.isDetached())
                frament.stopPlayer();
        }
        RtspVideoFrament frament=videoFramentMap.get(position);
        if(frament!=null)
            frament.playPlayer();
    }


    private void initTitle(int position) {
        titleView.setText(videoInfos.get(position).getName());
    }
    protected boolean isPortrait(){
        if(screenConfiguration==null)
            screenConfiguration=getResources().getConfiguration();
        return screenConfiguration.orientation== Configuration.ORIENTATION_PORTRAIT;
    }
    public void setIsFirstComing(boolean isFirstComing){
        this.isFirstComing=isFirstComing;
    }
    public boolean isFirstComing(){
        return isFirstComing;
    }
    /**
     * The icon shows what a press will do: enlarge in portrait, narrow in landscape.
     */
    private void initScaleBtn(){
        if(isPortrait()){
            btnEnlarge.setImageResource(R.mipmap.icon_enlarge);
        }else{
            btnEnlarge.setImageResource(R.mipmap.icon_narrow);
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stored before initScaleBtn so the icon matches the new orientation.
        screenConfiguration = newConfig;
        initScaleBtn();
    }

    private final void startListener() {
        mOrientationListener=new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Within 30 degrees of upright forces portrait and 230 to 310 forces landscape,
                // only when the screen differs and the device has just entered that range; other
                // angles, including the flat value -1, change nothing.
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

    private void showOverlay(){

        if(isAnimationOne || isAnimationTwo)return;

        showTopView();
        showBottomView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the screen bright while this activity is in front; onPause releases it.
        mWakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // the wake lock is only created when the video list is valid
        if(mWakeLock!=null){
            mWakeLock.release();
        }
    }

    @Override
    public void onSingleTap() {
        if (!isShowOverlay()) {
            showOverlay();
        } else {
            hideOverlay();
        }
    }

    private boolean isShowOverlay() {
        return topView.getVisibility() == View.VISIBLE;
    }

    protected void showTopView() {
        topView.setVisibility(View.VISIBLE);
        LogUtil.d("The Rtsp TopHeight:" + topView.getTranslationY() + topView.getHeight());
        // Slides the top bar by its own height from its current offset; show adds the height and
        // hide subtracts it, so a height of 120 at offset 0 moves to 120 and back to 0.
        ViewPropertyAnimator.animate(topView).translationY(topView.getTranslationY() + topView.getHeight())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        isAnimationOne = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        topView.setVisibility(View.VISIBLE);
                        isAnimationOne = false;
                    }
                }).start();
    }
    protected void showBottomView() {
        bottomView.setVisibility(View.VISIBLE);
        // The bottom bar moves opposite to the top bar: show subtracts its height and hide adds it
        // back.
        ViewPropertyAnimator.animate(bottomView).translationY(bottomView.getTranslationY()-bottomView.getHeight())
                .setListener(new AnimatorListenerAdapter(){
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        isAnimationTwo=true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        bottomView.setVisibility(View.VISIBLE);
                        isAnimationTwo=false;
                    }
                }).start();
    }
    protected void hideTopView() {
        ViewPropertyAnimator.animate(topView).translationY(topView.getTranslationY() - topView.getHeight())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        isAnimationOne = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // GONE is set only once the slide finishes, so isShowOverlay reports
                        // visible until then.
                        topView.setVisibility(View.GONE);
                        isAnimationOne = false;
                    }
                }).start();
    }
    private void hideOverlay(){
        if( isAnimationOne||isAnimationTwo)return;
        hideTopView();
        hideBottomView();
    }
    protected void hideBottomView() {
        // Mirrors showBottomView, adding the height back and hiding the bar only when the slide
        // ends.
        ViewPropertyAnimator.animate(bottomView).translationY(bottomView.getTranslationY()+ bottomView.getHeight())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        isAnimationTwo = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        bottomView.setVisibility(View.GONE);
                        isAnimationTwo = false;
                    }
                }).start();
    }

    @Override
    protected void onDestroy() {
        if(mOrientationListener!=null){
            mOrientationListener.disable();
        }
        super.onDestroy();
    }

    @OnClick({R.id.btn_back, R.id.btn_enlarge})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_enlarge:
                // The toggle follows the current configuration. The tilt listener changes it again
                // only when the device is turned into the other range.
                if (isPortrait()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
        }
    }
    public VideoViewPager getVideoViewPager(){
        return videoViewPager;
    }
    /**
     * FragmentPagerAdapter calls getItem only when it holds no fragment for a position, so the map
     * gets the instance it created for that index.
     */
    private class VideoPagerAdapter extends FragmentPagerAdapter{

        public VideoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return videoInfos.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return videoInfos.get(position).getName();
        }

        @Override
        public Fragment getItem(int position) {
            // The index and the video entry are passed as arguments so the fragment can read its
            // video when it is recreated.
            RtspVideoFrament frament=new RtspVideoFrament();
            Bundle args=new Bundle();
            args.putInt("video_index",position);
            args.putParcelable("video_info",videoInfos.get(position));
            frament.setArguments(args);
            videoFramentMap.put(position,frament);
            return frament;
        }

    }

}
