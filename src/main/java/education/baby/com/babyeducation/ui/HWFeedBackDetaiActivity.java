/*
 * Shows the feedback one student gave on one homework as a list whose voice items can be played.
 * The homework and student ids come from the intent, and -1 for either closes the screen. A single
 * MediaPlayer plays one clip at a time, the adapter's play index marks the row that is playing,
 * and the volume keys adjust music volume while the screen is open. The remark button opens
 * HwFinishActivity in remark mode, and an "hw_has_remark" bus event hides the remark area and
 * reloads the list. The activity registers on the bus in onCreate and, after releasing the player,
 * unregisters in onDestroy.
 */
package education.baby.com.babyeducation.ui;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.HWDetailAdapter;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.entry.NfNoreadInfo;
import education.baby.com.babyeducation.entry.NfWaysInfo;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.presenter.RemindHWPresenter;
import education.baby.com.babyeducation.utils.LogUtil;
import education.baby.com.babyeducation.view.MyListview;

public class HWFeedBackDetaiActivity extends BaseActivity implements RemindHWPresenter.RemindHWView, HWDetailAdapter.OnVoiceClick {

    @Bind(R.id.hw_feed_back_list)
    MyListview hwFeedBackList;
    @Bind(R.id.remark_parent_view)
    RelativeLayout remarkParentView;
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.content_view)
    LinearLayout contentView;

    private RemindHWPresenter hwPresenter;
    private int homeworkId;//作业id
    private int studentId;//学生id

    private HWDetailAdapter hwDetailAdapter;

    private MediaPlayer mPlayer;

    /**
     * True once a remark exists, either from the intent or from the bus event; while true,
     * persionList leaves the remark area hidden.
     */
    private boolean isHasRemark = false;//已经点评过了

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hwfeed_back_detai);
        ButterKnife.bind(this);
        BusProvider.getInstance().register(this);
        homeworkId = getIntent().getIntExtra("home_work_id", -1);
        isHasRemark = getIntent().getBooleanExtra("hw_is_has_remark", false);
        studentId = getIntent().getIntExtra("student_id", -1);

        if (homeworkId == -1 || studentId == -1) {
            displayToast("参数错误");
            finish();
        } else {
            titleView.setText("作业反馈");
            btnBack.setVisibility(View.VISIBLE);

            hwPresenter = new RemindHWPresenter(this);
            hwPresenter.getFeedbackDetail(homeworkId, studentId);
            hwDetailAdapter = new HWDetailAdapter(this);
            hwDetailAdapter.setOnVoiceClick(this);
            hwFeedBackList.setAdapter(hwDetailAdapter);
        }
    }

    //播放语音
    public void playVoice(String url, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (TextUtils.isEmpty(url)) {
            displayToast("音频文件地址错误");
            hwDetailAdapter.setPlayIndex(-1);
            hwDetailAdapter.notifyDataSetChanged();
        } else {
            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
                mPlayer.setOnCompletionListener(onCompletionListener);
            } else {
                mPlayer.reset();
            }
            try {
                LogUtil.d("The Voice url Path:" + url);
                mPlayer.setDataSource(url);
                mPlayer.prepare();
                mPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
                hwDetailAdapter.setPlayIndex(-1);
                hwDetailAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Stops only a player that is actually playing; the player object is kept for the next clip.
     */
    public void stopVoice() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    /**
     * Called from onDestroy; the field still points at the released player afterwards.
     */
    public void releaseMedia() {
        try {
            if (mPlayer != null)
                mPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Volume keys are consumed here and return true; any other key goes to the default
        // handling.
        boolean handled = true;
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Raises the music stream by one step and shows the system volume bar, e.g. 5
                // becomes 6; the down key lowers it the same way.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (currentVolume + 1), AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (currentVolume - 1), AudioManager.FLAG_SHOW_UI);
                break;

            default:
                handled = super.onKeyDown(keyCode, event);
                break;

        }
        return handled;
    }


    @Override
    protected void onDestroy() {
        releaseMedia();
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @OnClick({R.id.btn_back, R.id.remark_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.remark_btn:
                Intent intent = new Intent(this, HwFinishActivity.class);
                intent.putExtra("is_remark_operation", true);
                intent.putExtra("home_work_id", homeworkId);
                intent.putExtra("student_id", studentId);
                startActivity(intent);
                break;
        }
    }

    @Subscribe(tags = {@Tag("hw_has_remark")})
    public void remarkSuccess(Integer studentId) {
        isHasRemark = true;
        remarkParentView.setVisibility(View.GONE);
        hwPresenter.getFeedbackDetail(homeworkId, studentId);
    }

    @Override
    public void persionList(NfNoreadInfo nfNoreadInfo) {
        try {
            if (isRequestSuccess(nfNoreadInfo.getMessages())) {

                // When CLIENT_ID is "2" the remark area shows until a remark exists; for other
                // clients it is always hidden.
                if (AppCommonValue.CLIENT_ID.equals("2")) {
                    if (!isHasRemark) remarkParentView.setVisibility(View.VISIBLE);
                } else
                    remarkParentView.setVisibility(View.GONE);

                contentView.setVisibility(View.VISIBLE);
                hwDetailAdapter.clear();
                hwDetailAdapter.addAll(nfNoreadInfo.getData().getResponse().getRows());
                hwDetailAdapter.notifyDataSetChanged();
                // Two or more feedback rows also hide the remark area, overriding the choice
                // above.
                if (hwDetailAdapter.getCount() >= 2)
                    remarkParentView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendSuccess(OperatorResult result) {

    }

    @Override
    public void waysInfo(NfWaysInfo result) {

    }

    @Override
    public void voiceClick(int position) {
        // Tapping the row that is playing stops it and clears the mark; tapping another row marks
        // it and starts its clip, which replaces any clip already playing.
        if (hwDetailAdapter.getPlayIndex() == position) {
            stopVoice();
            hwDetailAdapter.setPlayIndex(-1);
        } else {
            String url = hwDetailAdapter.getItem(position).getAudioUrl();
            hwDetailAdapter.setPlayIndex(position);
            playVoice(url, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopVoice();
                    hwDetailAdapter.setPlayIndex(-1);
                    hwDetailAdapter.notifyDataSetChanged();
                }
            });
        }

        // One refresh after either branch redraws the play state of every row.
        hwDetailAdapter.notifyDataSetChanged();
    }
}
