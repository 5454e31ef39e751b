/*
 * Collects a homework feedback or a teacher remark, or only shows an existing feedback, depending
 * on the intent extras read in onCreate. Typed text, up to maxPicCount picked pictures and an
 * optional voice clip are gathered. Each change to the text or the picture list calls
 * initConfirmBtnState, so confirm stays enabled only while text or a picture exists. Confirm hands
 * everything to EditWorkPresenter.feedback, which reports back through confirmSuccess; that method
 * posts bus events and closes the screen. One VoiceRecorder serves recording, playback and the
 * timer handler, and the bus registration made in onCreate is undone in onDestroy.
 */
package education.baby.com.babyeducation.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.NewsPicAdatper;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.dialog.CustomDialog;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.entry.NetworkEntry.WorkDetailResultInfo;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.models.VoiceRecorder;
import education.baby.com.babyeducation.presenter.EditWorkPresenter;
import education.baby.com.babyeducation.utils.DialogUtil;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class HwFinishActivity extends BaseActivity implements EditWorkPresenter.EditWorkView {

    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.confirm_btn)
    TextView confirmBtn;
    @Bind(R.id.content_view)
    EditText contentView;
    @Bind(R.id.pic_grid_view)
    GridView picGridView;
    @Bind(R.id.voice_view)
    ImageView voiceView;
    @Bind(R.id.audio_btn)
    ImageView audioBtn;
    @Bind(R.id.cancel_btn)
    TextView cancelBtn;
    @Bind(R.id.voice_length_view)
    TextView voiceLengthView;
    @Bind(R.id.feedback_tip_view)
    TextView feedbackTipView;
    @Bind(R.id.voice_parent_view)
    LinearLayout voiceParentView;
    /**
     * Caps the picture selector's selection count and controls the add tile: at 3 pictures the
     * tile is hidden, and below 3 it is shown again.
     */
    private int maxPicCount = 3;
    /**
     * True means read-only display: the text box is disabled, confirm is hidden, no add or delete
     * tiles appear, and a confirm tap only finishes.
     */
    private boolean isJustShow = false;
    /**
     * Passed to the adapter in initData for both the add and the delete tiles, so display mode
     * shows neither.
     */
    private boolean isShowAddBtn = true;
    /**
     * Switches the hint, voice background and tip to the remark wording, and picks which success
     * toast confirmSuccess shows.
     */
    private boolean isRemark = false;
    private NewsPicAdatper picAdatper;
    /**
     * Changed in place by delete, bus removal and picker results, and each change is followed by
     * notifyDataSetChanged and a confirm-state refresh.
     */
    private ArrayList<String> pics;
    private String content;
    private EditWorkPresenter editWorkPresenter;
    /**
     * -1 marks a missing extra; in edit mode onCreate closes the screen when no homework id
     * arrives.
     */
    private int homeworkId = -1;
    /**
     * -1 marks a missing extra; it only matters when CLIENT_ID is "2", because otherwise onCreate
     * replaces it with the logged-in user's student id.
     */
    private int studentId = -1;
    /**
     * The Message.what value used for timer ticks, so removeMessages(voiceKey) cancels only the
     * timer.
     */
    private int voiceKey = 1;
    private CustomDialog recoderDialog;
    /**
     * Stays null until the first recording dialog is built; after that, initVoiceTime also writes
     * the elapsed time into it.
     */
    private TextView recordView;
    private VoiceRecorder voiceRecorder;
    private AnimationDrawable voiceAnimation;
    /**
     * Set from startRecording and cleared when a recording is cancelled; empty hides the voice
     * row, and the value is sent with the feedback even when null.
     */
    private String voicePath;
    /**
     * Refreshes the recording timer once a second. Each tick schedules the next one, so the loop
     * only stops when a recorder dialog button or onDestroy removes the pending voiceKey message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == voiceKey && recordView != null) {
                initVoiceTime(voiceRecorder.getTime());
                this.sendEmptyMessageDelayed(voiceKey, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hw_finish);
        ButterKnife.bind(this);
        // Attached before the display-mode setText below, so that call also runs
        // initConfirmBtnState.
        contentView.addTextChangedListener(new TextChangeListener());
        // Needed so deletePic receives delete_pic_url events.
        BusProvider.getInstance().register(this);
        confirmBtn.setText("确认");
        // Starts disabled; only initConfirmBtnState turns it back on.
        confirmBtn.setEnabled(false);
        editWorkPresenter = new EditWorkPresenter(this);
        isJustShow = getIntent().getBooleanExtra("is_just_show", false);//是否只是展示信息
        content = getIntent().getStringExtra("finish_content");
        pics = getIntent().getStringArrayListExtra("pics_info");
        homeworkId = getIntent().getIntExtra("home_work_id", -1);
        studentId = getIntent().getIntExtra("student_id", -1);
        isRemark = getIntent().getBooleanExtra("is_remark_operation", false);
        voiceRecorder = new VoiceRecorder(this);
        if (isJustShow) {
            titleView.setText("作业反馈");
            contentView.setEnabled(false);
            // A null or empty list hides the grid, so display mode with no pictures shows no empty
            // area.
            if (pics == null || pics.size() == 0)
                picGridView.setVisibility(View.GONE);
            if (TextUtils.isEmpty(content))
                contentView.setVisibility(View.GONE);
            contentView.setText(content);
            confirmBtn.setVisibility(View.INVISIBLE);
            isShowAddBtn = false;
        } else {
            titleView.setText("作业反馈列表");
            // Edit mode cannot submit without a homework id, so the screen closes and the return
            // skips initData.
            if (homeworkId == -1) {
                displayToast("参数错误");
                finish();
                return;
            }
            if (isRemark) {
                titleView.setText("点评");
                contentView.setHint("请写下您的点评哦~");
                voiceView.setBackgroundResource(R.drawable.bg_teacher_voice);
                feedbackTipView.setText("点评也可以用语音哦~");
            }
            // Edit mode starts from an empty list, so any pics_info extra is only used in display
            // mode.
            pics = new ArrayList<>();
            isShowAddBtn = true;
        }
        // With CLIENT_ID "2" the student id must come from the intent; any other client takes it
        // from the logged-in user.
        if (AppCommonValue.CLIENT_ID.equals("2")) {
            if (studentId == -1) {
                displayToast("参数错误");
                finish();
                return;
            }
        } else
            studentId = BabyApplication.getInstance().getUserInfo().getData().getResponse().getStudentId();
        // Reached only when neither parameter check closed the screen.
        initData();
    }

    private void initData() {
        // Builds the picture grid adapter and its tile callbacks.
        picAdatper = new NewsPicAdatper(this);
        picAdatper.setPics(pics);
        picAdatper.setIsShowAddBtn(isShowAddBtn);
        picAdatper.setIsShowDelBtn(isShowAddBtn);
        picGridView.setAdapter(picAdatper);
        picAdatper.setIsVideo(false);
        picAdatper.setOnItemClick(new NewsPicAdatper.OnItemClick() {
            @Override
            public void delete(final int position) {
                String msg = "确定删除图片吗？";
                DialogUtil.getCommonDialog(HwFinishActivity.this, "", msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes by grid position, then rechecks the cap; for example, going from
                        // 3 pictures to 2 brings the add tile back, and the confirm state is
                        // recomputed because the list may now be empty.
                        pics.remove(position);
                        if (pics.size() < maxPicCount)
                            picAdatper.setIsShowAddBtn(true);
                        picAdatper.notifyDataSetChanged();
                        initConfirmBtnState();
                        dialog.dismiss();

                    }
                }).show();
            }

            @Override
            public void addPic() {
                getPicture();
            }

            @Override
            public void preview(int position) {
                // Opens the preview on the tapped index with the whole list, passing false for
                // is_local_picture.
                Intent intent = new Intent(HwFinishActivity.this, SharePicPrevewActivity.class);
                intent.putStringArrayListExtra("news_pic_list", pics);
                intent.putExtra("is_local_picture", false);
                intent.putExtra("preview_pager_index", position);
                startActivity(intent);
            }
        });
    }

    private void startRecorder() {
        // Stops any playback before a recording starts.
        voiceRecorder.stopVoice();
        int hasPermission = ContextCompat.checkSelfPermission(HwFinishActivity.this, Manifest.permission.RECORD_AUDIO);
        // Without RECORD_AUDIO this call only requests it under request code 0 and records
        // nothing.
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            displayToast("需要录音权限");
            ActivityCompat.requestPermissions(HwFinishActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
        } else {
            // The path is stored before the dialog appears, so both dialog buttons can act on it.
            voicePath = voiceRecorder.startRecording(HwFinishActivity.this);
            // Cancel discards the file and clears voicePath so the voice row hides; finish stops
            // and keeps the path so the row shows. Both buttons remove the pending tick, which
            // ends the timer loop.
            recoderDialog = DialogUtil.getCommonDialog(HwFinishActivity.this, "", "录音中", "取消", "结束", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    voiceRecorder.discardRecording();
                    dialogInterface.dismiss();
                    handler.removeMessages(voiceKey);
                    voicePath = null;
                    initVoiceView();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    voiceRecorder.stopRecoding();
                    dialogInterface.dismiss();
                    handler.removeMessages(voiceKey);
                    initVoiceView();
                }
            });
            // Keeps the dialog's message view so each handler tick can write the elapsed time into
            // it.
            recordView = (TextView) recoderDialog.findViewById(R.id.message);
            initVoiceTime("00:00");
            // The dialog cannot be dismissed by back or an outside tap, so the two buttons are the
            // only way to close it, and each one stops the timer.
            recoderDialog.setCanceledOnTouchOutside(false);
            recoderDialog.setCancelable(false);
            recoderDialog.show();
            // Posts the first tick; the handler then reschedules itself every second.
            handler.sendEmptyMessageDelayed(voiceKey, 1000);
        }
    }

    /**
     * 初始化语音控件视图
     */
    private void initVoiceView() {
        // Shows the hint text when no clip exists, and the playable voice row when one does.
        if (TextUtils.isEmpty(voicePath)) {
            feedbackTipView.setVisibility(View.VISIBLE);
            voiceParentView.setVisibility(View.GONE);
        } else {
            feedbackTipView.setVisibility(View.GONE);
            voiceParentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Updates the dialog message and the voice length label together; once ticks stop, the label
     * keeps the last tick's value as the clip length.
     */
    private void initVoiceTime(String time) {
        if (recordView != null)
            recordView.setText(String.format("录音中:%1$s", time));
        voiceLengthView.setText(time);
    }


    private void getPicture() {
        Intent intent = new Intent(HwFinishActivity.this, MultiImageSelectorActivity.class);
        // The current list is passed as the default selection, so the picker opens with it already
        // selected; camera is off and selection is capped at maxPicCount.
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, pics);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, maxPicCount);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
        // Request code 2 is the only one onActivityResult acts on.
        startActivityForResult(intent, 2);
    }

    /**
     * Removes by path value instead of by position; if the path is not in the list, the list is
     * unchanged but the grid and confirm state are still refreshed.
     */
    @Subscribe(tags = {@Tag("delete_pic_url")})
    public void deletePic(String pic) {
        pics.remove(pic);
        if (pics.size() < maxPicCount)
            picAdatper.setIsShowAddBtn(true);
        picAdatper.notifyDataSetChanged();
        initConfirmBtnState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only handles successful results from the picture selector.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            ArrayList<String> mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            if (mSelectPath.size() > 0) {
                // Replaces the whole list instead of appending, because the selector was seeded
                // with the current list and returns the full selection.
                pics.clear();
                pics.addAll(mSelectPath);
                // Reaching the cap hides the add tile; for example, a returned selection of 3
                // hides it.
                if (pics.size() >= maxPicCount)
                    picAdatper.setIsShowAddBtn(false);
                picAdatper.notifyDataSetChanged();
                initConfirmBtnState();
            } else
                Toast.makeText(HwFinishActivity.this, "未选择照片", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 初始化确认按钮状态
     */
    private void initConfirmBtnState() {
        if (isConfirmBtnEnable())
            confirmBtn.setEnabled(true);
        else
            confirmBtn.setEnabled(false);
    }

    /**
     * 确定按钮能否点击
     * 当输入框有内容或者添加了图片 按钮才能被点击
     */
    private boolean isConfirmBtnEnable() {
        // For example, empty text with one picture gives true, and empty text with a null or empty
        // list gives false.
        return !TextUtils.isEmpty(contentView.getText()) || (pics != null && pics.size() != 0);
    }

    @Override
    protected void onDestroy() {
        // Stops any running playback animation before teardown.
        if (voiceAnimation != null)
            voiceAnimation.stop();
        // Releases the recorder, stops the timer and unregisters from the bus before the activity
        // goes away, so no tick or bus event reaches a destroyed screen.
        voiceRecorder.release();
        handler.removeMessages(voiceKey);
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @OnClick({R.id.confirm_btn, R.id.voice_view, R.id.audio_btn, R.id.cancel_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                // In display mode confirm only closes the screen.
                if (isJustShow)
                    finish();
                else {
                    // Repeats the button-state check before submitting.
                    if (TextUtils.isEmpty(contentView.getText()) && pics.size() == 0) {
                        displayToast("请填写信息");
                        return;
                    }
                    // Sends the homework id, text, pictures, voice path, recorded length and
                    // student id; the result comes back in confirmSuccess.
                    editWorkPresenter.feedback(homeworkId, contentView.getText().toString(), pics, voicePath, voiceRecorder.getVoiceTimeLength(), studentId);
                }
                break;
            case R.id.voice_view://播放语音
                // Works as a toggle: while playing, a tap stops the sound, the animation and
                // resets the icon; otherwise it starts playback.
                if (voiceRecorder.isPlaying()) {
                    if (voiceAnimation != null) {
                        voiceAnimation.stop();
                        voiceAnimation = null;
                    }
                    voiceRecorder.stopVoice();
                    voiceView.setImageResource(R.mipmap.ic_voice);
                } else {
                    // The completion listener resets the animation and icon when the clip ends on
                    // its own.
                    voiceRecorder.playVoice(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer media) {
                            if (voiceAnimation != null) {
                                voiceAnimation.stop();
                                voiceAnimation = null;
                            }
                            voiceView.setImageResource(R.mipmap.ic_voice);
                        }
                    });
                    // Swaps in the animation drawable, then reads it back and starts it; it is
                    // stopped by completion or by a second tap.
                    voiceView.setImageResource(R.anim.voice_play_anim);
                    voiceAnimation = (AnimationDrawable) voiceView.getDrawable();
                    voiceAnimation.start();
                }
                break;
            case R.id.audio_btn://录音
                this.displayToast("开始录音");
                // Resets the playback animation and icon, which startRecorder's stopVoice does not
                // touch.
                if (voiceRecorder.isPlaying()) {
                    if (voiceAnimation != null) {
                        voiceAnimation.stop();
                        voiceAnimation = null;
                    }
                    voiceRecorder.stopVoice();
                    voiceView.setImageResource(R.mipmap.ic_voice);
                }
                startRecorder();
                break;
            case R.id.cancel_btn:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys change STREAM_MUSIC by one step with the system volume UI and are consumed;
        // for example, volume 5 becomes 6 on volume up. Other keys go to the default handling.
        boolean handled = true;
        AudioManager mAudioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume + 1, AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume - 1, AudioManager.FLAG_SHOW_UI);
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }


    @Override
    public void publicWorkSuccess(OperatorResult result) {

    }

    @Override
    public void confirmSuccess(OperatorResult result) {
        try {
            // An unsuccessful result leaves the screen open with the form intact.
            if (isRequestSuccess(result.getMessages())) {
                if (isRemark)
                    displayToast("点评成功");
                else
                    displayToast("反馈成功");
                // Both events are posted in either mode: one carries the homework id and the other
                // the student id.
                BusProvider.getInstance().post("hw_has_feed_back", homeworkId);
                BusProvider.getInstance().post("hw_has_remark", studentId);
                finish();
            }
        } catch (Exception e) {
            // Any exception is only printed, and the screen stays open.
            e.printStackTrace();
        }
    }

    @Override
    public void homeworkDetail(WorkDetailResultInfo result) {

    }

    private class TextChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Only afterTextChanged acts, so the confirm state is recomputed after each edit.
            initConfirmBtnState();
        }
    }
}
