/*
 * Sends a reminder about one homework to the parents in its feedback list who have not yet given
 * feedback. On start it loads the available reminder ways with the session key, along with the
 * feedback list. waysInfo binds each way to one of three checkboxes, and persionList keeps only
 * the parents without feedback. Confirm checks the text and the chosen ways, joins the parent ids
 * and way ids into comma lists and passes them to the presenter, and sendSuccess closes the
 * screen.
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
import education.baby.com.babyeducation.presenter.RemindHWPresenter;
import education.baby.com.babyeducation.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class HWRemindActivity extends BaseActivity implements RemindHWPresenter.RemindHWView {

    @Bind(R.id.left_two_view)
    TextView leftTwoView;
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
    @Bind(R.id.title_view)
    TextView titleView;


    private RemindHWPresenter remindHWPresenter;

    private NoReadAdapter noReadAdapter;//提醒家长未读列表

    /**
     * The adapter is given this same list object, so clearing and refilling it here changes what
     * the grid shows after notifyDataSetChanged.
     */
    private List<ResponseBean.NoreadPerson> noreadPersons = new ArrayList<>();//未读列表

    /**
     * The key in this array matches the way's index in the server list, so way i is shown on
     * checkbox i.
     */
    private SparseArray<CheckBox> waysButtons = new SparseArray<>();
    private List<NfWay> nfWays;//提醒方式

    private int homeWorkId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hwremind);
        ButterKnife.bind(this);
        homeWorkId = getIntent().getIntExtra("home_work_id", -1);
        if (homeWorkId < 0) {
            displayToast("参数错误");
            finish();
        } else {
            titleView.setText("提醒家长");
            // Keys 0 to 2 map to the app, weixin and sms boxes in that order.
            waysButtons.put(0, (CheckBox) findViewById(R.id.app_type_btn));
            waysButtons.put(1, (CheckBox) findViewById(R.id.weixin_type_btn));
            waysButtons.put(2, (CheckBox) findViewById(R.id.sms_type_btn));
            remindHWPresenter = new RemindHWPresenter(this);
            noReadAdapter = new NoReadAdapter(this);
            noReadAdapter.setNoreadPersons(noreadPersons);
            personView.setAdapter(noReadAdapter);

            // The session key is read from the logged-in user's data held by the application.
            remindHWPresenter.getWaysInfo(BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey());
            remindHWPresenter.getFeedbacks(homeWorkId);
        }


    }

    @OnClick({R.id.confirm_btn, R.id.cancel_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                String content = remindContentView.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    displayToast("请输入通知内容");
                    return;
                }
                if (!appTypeBtn.isChecked() && !weixinTypeBtn.isChecked() && !smsTypeBtn.isChecked()) {
                    displayToast("请选择提醒方式");
                    return;
                }


                // Joins user ids with commas and no trailing comma, e.g. users 11 and 12 give
                // "11,12".
                String parentIds = "";
                for (int i = 0; i < noreadPersons.size(); i++) {
                    parentIds += noreadPersons.get(i).getUsrId();
                    if (i < noreadPersons.size() - 1)
                        parentIds += ",";
                }

                // An empty list means nobody is left to remind, so the list is fetched again
                // instead of sending.
                if (TextUtils.isEmpty(parentIds)) {
                    displayToast("通知人列表为空");
                    remindHWPresenter.getFeedbacks(homeWorkId);
                    return;
                }

                StringBuilder wayIds = new StringBuilder();
                for (int i = 0; i < waysButtons.size(); i++) {
                    CheckBox checkBox = waysButtons.get(i);
                    if (checkBox.isChecked()) {
                        // The tag was set by waysInfo, which ties each shown box to its way.
                        NfWay way = (NfWay) checkBox.getTag();
                        wayIds.append(way.getWayId()).append(",");
                    }
                }

                // Cuts off the trailing comma, e.g. "1,3," becomes "1,3"; the earlier check that
                // some box is checked means at least one id was appended.
                String ways = wayIds.substring(0, wayIds.lastIndexOf(","));

                LogUtil.d("The WayIds:" + ways);

                remindHWPresenter.remindParents(homeWorkId, parentIds, ways);

                break;
            case R.id.cancel_btn:
                finish();
                break;
        }
    }

    @Override
    public void persionList(NfNoreadInfo nfNoreadInfo) {
        try {
            if (isRequestSuccess(nfNoreadInfo.getMessages())) {
                noreadPersons.clear();
                // Parents who already gave feedback are dropped, so only those without feedback
                // remain.
                for (ResponseBean.NoreadPerson noreadPerson : nfNoreadInfo.getData().getResponse().getRows()) {
                    if (!noreadPerson.isFeedBack())
                        noreadPersons.add(noreadPerson);
                }
                noReadAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            requestFailure();
        }
    }

    @Override
    public void sendSuccess(OperatorResult result) {
        try {
            // A successful send closes the screen; if the check fails, the form stays as it is.
            if (isRequestSuccess(result.getMessages())) {
                displayToast("发送成功");
                finish();
            }
        } catch (Exception e) {
            requestFailure();
        }
    }

    @Override
    public void waysInfo(NfWaysInfo result) {
        try {
            if (isRequestSuccess(result.getMessages())) {
                nfWays = result.getData().getResponse().getRows();
                // Shows and labels one box per way, and stores the way as the box's tag for the
                // send step.
                for (int i = 0; i < nfWays.size(); i++) {
                    waysButtons.get(i).setVisibility(View.VISIBLE);
                    waysButtons.get(i).setText(nfWays.get(i).getWayName());
                    waysButtons.get(i).setTag(nfWays.get(i));
                }

                // The first way, if there is one, is checked by default, so a send works without
                // any selection by the user.
                if (nfWays.size() > 0) {
                    appTypeBtn.setChecked(true);
                }
            }
        } catch (Exception e) {
            requestFailure();
        }
    }
}
