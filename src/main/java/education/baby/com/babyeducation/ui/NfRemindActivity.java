/*
 * Lets a teacher send a reminder about one notice to the parents who have not read it, or have not
 * given feedback on it. onCreate reads the notice id, then asks the presenter for two things: the
 * available reminder channels and the list of parents to remind. waysInfo fills the three channel
 * check boxes and tags each one with its NfWay. noReadPersion refills the parent grid. On confirm,
 * the parent ids and the checked channels' way ids become comma-separated strings for remind, and
 * sentSuccess closes the screen.
 */
package education.baby.com.babyeducation.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.NoReadAdapter;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.entry.NfNoreadInfo;
import education.baby.com.babyeducation.entry.NfWay;
import education.baby.com.babyeducation.entry.NfWaysInfo;
import education.baby.com.babyeducation.entry.ResponseBean;
import education.baby.com.babyeducation.presenter.RemindNfPresenter;
import education.baby.com.babyeducation.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒未读家长
 */
public class NfRemindActivity extends BaseActivity implements RemindNfPresenter.RemindView{

    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.person_view)
    GridView personView;
    @Bind(R.id.app_type_btn)
    CheckBox appTypeBtn;
    @Bind(R.id.weixin_type_btn)
    CheckBox weixinTypeBtn;
    @Bind(R.id.sms_type_btn)
    CheckBox smsTypeBtn;
    @Bind(R.id.remind_content_view)
    EditText remindContentView;
    @Bind(R.id.cancel_btn)
    TextView cancelBtn;
    @Bind(R.id.confirm_btn)
    TextView confirmBtn;

    /**
     * Backing list handed once to NoReadAdapter in onCreate; noReadPersion clears and refills this
     * same instance so the adapter keeps seeing it.
     */
    private List<ResponseBean.NoreadPerson> noreadPersons = new ArrayList<>();
    private NoReadAdapter noReadAdapter;
    private RemindNfPresenter remindNfPresenter;
    private List<NfWay> nfWays;
    /**
     * Channel check boxes keyed by position 0, 1 and 2, so the channel at index i from the server
     * lands on box i and the confirm loop can read them back in that order.
     */
    private SparseArray<CheckBox> waysButtons = new SparseArray<>();
    private boolean isFeedBackQuery = false;
    private int noticeId = -1;
    /**
     * Sent to getNoReadPerson as 1 when the screen was opened as a feedback query and as 0
     * otherwise.
     */
    private int isFeedback = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nf_remind);
        ButterKnife.bind(this);
        noticeId = getIntent().getIntExtra("notice_id", -1);
        isFeedBackQuery = getIntent().getBooleanExtra("is_feed_back_query", false);
        // The notice id defaults to -1 when the extra is absent, so a missing id shows an error
        // and closes the screen before any request is made.
        if (noticeId < 0) {
            displayToast("参数错误");
            finish();
        } else {
            titleView.setText("提醒家长");
            // These are the same views as the bound appTypeBtn, weixinTypeBtn and smsTypeBtn,
            // registered by index for the loops in onClick and waysInfo.
            waysButtons.put(0, (CheckBox)findViewById(R.id.app_type_btn));
            waysButtons.put(1, (CheckBox)findViewById(R.id.weixin_type_btn));
            waysButtons.put(2, (CheckBox)findViewById(R.id.sms_type_btn));
            remindNfPresenter = new RemindNfPresenter(this);
            noReadAdapter = new NoReadAdapter(this);
            noReadAdapter.setNoreadPersons(noreadPersons);
            personView.setAdapter(noReadAdapter);
            // The channel request and the parent request are both started here, and their replies
            // fill the screen independently.
            remindNfPresenter.getWaysInfo(BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey());
            if (isFeedBackQuery) {
                isFeedback = 1;
            }
            remindNfPresenter.getNoReadPerson(noticeId, isFeedback, BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey());
        }
    }

    @OnClick({R.id.confirm_btn, R.id.cancel_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.confirm_btn:
                String content = remindContentView.getText().toString();
                // The reminder text is required; an empty field stops here with a toast and sends
                // nothing.
                if (TextUtils.isEmpty(content)) {
                    displayToast("请输入通知内容");
                } else {
                    if (appTypeBtn.isChecked() || weixinTypeBtn.isChecked() || smsTypeBtn.isChecked()) {
                        String parentIds = "";
                        // Joins the user ids with commas and no trailing separator; for ids 5, 8
                        // and 13 the loop yields "5,8,13".
                        for (int i = 0; i <noreadPersons.size(); i++) {
                            parentIds += noreadPersons.get(i).getUsrId();
                            if (i < noreadPersons.size() - 1) {
                                parentIds += ",";
                            }
                        }
                        // No unread parents are loaded, so the list is requested again instead of
                        // sending.
                        if (TextUtils.isEmpty(parentIds)) {
                            displayToast("通知人列表为空");
                            remindNfPresenter.getNoReadPerson(noticeId, isFeedback, BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey());
                        } else {
                            StringBuilder wayIds = new StringBuilder();
                            CheckBox checkBox;
                            NfWay nfWay;
                            // Each checked box adds its tagged way id plus a comma, for example
                            // "1,3,".
                            for (int i = 0; i < waysButtons.size(); i++) {
                                checkBox = waysButtons.get(i);
                                if (checkBox.isChecked()) {
                                    nfWay = (NfWay) checkBox.getTag();
                                    wayIds.append(nfWay.getWayId()).append(",");
                                }
                            }
                            // Cuts off the final comma, so "1,3," becomes "1,3"; the check above
                            // guarantees at least one box is checked before this point.
                            String ways = wayIds.substring(0, wayIds.lastIndexOf(","));
                            LogUtil.d("The WayIds:" + ways);
                            remindNfPresenter.remind(noticeId, parentIds, BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(), ways);
                        }
                    } else {
                        displayToast("请选择提醒方式");
                    }
                }
                break;
        }
    }

    @Override
    public void noReadPersion(NfNoreadInfo nfNoreadInfo) {
        try {
            // The rows replace the whole list only when the response reports success; any
            // exception while reading the response is reported through requestFailure.
            if (isRequestSuccess(nfNoreadInfo.getMessages())) {
                noreadPersons.clear();
                noreadPersons.addAll(nfNoreadInfo.getData().getResponse().getRows());
                noReadAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            requestFailure();
        }
    }

    @Override
    public void waysInfo(NfWaysInfo nfWaysInfo) {
        try {
            if (isRequestSuccess(nfWaysInfo.getMessages())) {
                nfWays = nfWaysInfo.getData().getResponse().getRows();
                // The i-th channel from the server shows box i, gets its label, and is attached as
                // that box's tag for the confirm step.
                for (int i = 0; i < nfWays.size(); i++) {
                    waysButtons.get(i).setVisibility(View.VISIBLE);
                    waysButtons.get(i).setText(nfWays.get(i).getWayName());
                    waysButtons.get(i).setTag(nfWays.get(i));
                }
                // When at least one channel came back, the first box (app) is pre-checked so a
                // selection exists by default.
                if (nfWays.size() > 0) {
                    appTypeBtn.setChecked(true);
                }
            }
        } catch (Exception e) {
            requestFailure();
        }
    }

    @Override
    public void sentSuccess(OperatorResult operatorResult) {
        try {
            // The screen closes only when the response reports success.
            if (isRequestSuccess(operatorResult.getMessages())) {
                displayToast("发送成功");
                finish();
            }
        } catch (Exception e) {
            requestFailure();
        }
    }
}
