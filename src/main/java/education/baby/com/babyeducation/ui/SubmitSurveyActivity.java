/*
 * Final step of creating a survey: it takes a SurveyParam from the intent, lets the user pick a
 * scope and reminder channels, and submits through SendNfPresenter. On start it registers with the
 * bus and asks the presenter for the available reminder ways; waysInfo later fills the three
 * channel checkboxes with them. The scope is chosen in NfScropeSelectActivity and comes back on
 * the "nf_scrope_list" bus tag, where it is stored both as a field and as comma-joined ids in the
 * scope view's tag. Confirm reads those tags, writes comma-separated id strings into the param and
 * sends it; on success it posts "send_nf_success" and closes.
 */
package education.baby.com.babyeducation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.entry.NfScrope;
import education.baby.com.babyeducation.entry.NfWay;
import education.baby.com.babyeducation.entry.NfWaysInfo;
import education.baby.com.babyeducation.entry.SurveyParam;
import education.baby.com.babyeducation.entry.UserInfo;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.presenter.SendNfPresenter;
import education.baby.com.babyeducation.utils.LogUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SubmitSurveyActivity extends BaseActivity implements SendNfPresenter.SendNfView {

    @Bind(R.id.left_two_view)
    TextView leftTwoView;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.scope_view)
    TextView scopeView;
    @Bind(R.id.nf_scope_btn)
    RelativeLayout nfScopeBtn;
    @Bind(R.id.audio_check_box)
    CheckBox audioCheckBox;
    @Bind(R.id.confirm_btn)
    TextView confirmBtn;
    @Bind(R.id.nf_type_view)
    LinearLayout nfTypeView;

    @Bind(R.id.app_type_btn)
    CheckBox appTypeBtn;
    @Bind(R.id.weixin_type_btn)
    CheckBox weixinTypeBtn;
    @Bind(R.id.sms_type_btn)
    CheckBox smsTypeBtn;

    /**
     * Survey data from the previous screen; scopes and ways are written into it at confirm time
     * and read back for the request.
     */
    private SurveyParam param;

    private SendNfPresenter sendNfPresenter;
    private Set<NfScrope> nfScropes;

    private List<NfWay> nfWays;
    /**
     * Maps slots 0 to 2 to the three channel checkboxes, so the server's ways and the confirm-time
     * lookups use the same index.
     */
    private SparseArray<CheckBox> waysButtons = new SparseArray<CheckBox>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_survey);
        ButterKnife.bind(this);
        // Registering before the param check keeps onDestroy's unregister paired with it, even
        // when the screen finishes at once.
        BusProvider.getInstance().register(this);
        param = getIntent().getParcelableExtra("survey_param");
        if (param == null) {
            displayToast("参数错误");
            finish();
        } else {
            titleView.setText("发起问卷调查");
            sendNfPresenter = new SendNfPresenter(this);
            // Looks up the same checkboxes that ButterKnife already bound, keyed by slot for
            // waysInfo and the confirm loop.
            waysButtons.put(0, (CheckBox)findViewById(R.id.app_type_btn));
            waysButtons.put(1, (CheckBox)findViewById(R.id.weixin_type_btn));
            waysButtons.put(2, (CheckBox)findViewById(R.id.sms_type_btn));
            // The channel list arrives later in waysInfo; until then the checkboxes carry no NfWay
            // tag.
            sendNfPresenter.getWaysInfo(BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey());
        }
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe(tags = {@Tag("nf_scrope_list")})
    public void selectScope(HashSet<NfScrope> nfScropes) {
        this.nfScropes = nfScropes;
        if (this.nfScropes != null && this.nfScropes.size() > 0) {
            StringBuffer sb = new StringBuffer();
            StringBuilder ids = new StringBuilder();
            for (NfScrope scrope : nfScropes) {
                sb.append(scrope.getClassName()).append(",");
                ids.append(scrope.getClassId()).append(",");
            }
            String scropeText = sb.toString();
            // Trims the trailing comma: classes A (id 3) and B (id 5) give the text "A,B" and the
            // tag "3,5", in the set's iteration order.
            if (sb.length() > 0) {
                scropeText = sb.substring(0, sb.length() - 1);
            }
            String scropeIds = ids.toString();
            if (scropeIds.length() > 0) {
                scropeIds = scropeIds.substring(0, scropeIds.length() - 1);
            }
            scopeView.setText(scropeText);
            scopeView.setTag(scropeIds);
        }

    }

    @OnClick({R.id.confirm_btn, R.id.nf_scope_btn, R.id.cancel_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                // A scope and at least one channel are required before any request; the second
                // check also ensures wayIds ends with a comma below.
                if (nfScropes == null || nfScropes.size() == 0) {
                    displayToast("请选择调查范围");
                } else {
                    if (!(appTypeBtn.isChecked() || weixinTypeBtn.isChecked() || smsTypeBtn.isChecked())) {
                        displayToast("请选择提醒方式");
                        return;
                    }
                    String scrope = (String) scopeView.getTag();
                    LogUtil.d("--------------scrope:" + scrope);

                    StringBuilder wayIds = new StringBuilder();
                    // The keys are 0 to 2, so the loop index is also the SparseArray key; each
                    // checked box adds the id of the NfWay that waysInfo stored in its tag.
                    for (int i=0;i<waysButtons.size();i++) {
                        CheckBox checkBox = waysButtons.get(i);
                        if (checkBox.isChecked()) {
                            NfWay way = (NfWay) checkBox.getTag();
                            wayIds.append(way.getWayId()).append(",");
                        }
                    }
                    // Cuts at the last comma: checked ways with ids 1 and 3 build "1,3," and then
                    // become "1,3".
                    String ways = wayIds.substring(0, wayIds.lastIndexOf(","));
                    param.setScopes(scrope);
                    param.setWay(ways);

                    LogUtil.d("The WayIds:" + ways);
                    // The audio option is sent as a 1 or 0 flag.
                    int selectFlag = audioCheckBox.isChecked() ? 1 : 0;
                    UserInfo userInfo = BabyApplication.getInstance().getUserInfo().getData()
                            .getResponse();
                    // With image URLs the shorter overload is used; without them, an empty image
                    // string plus the user's school id and session key are passed explicitly.
                    if (param.getImgUrls() != null && param.getImgUrls().size() > 0) {
                        sendNfPresenter.sendNotice(param.getContent(), param.getImgUrls(),
                                param.getScopes(), param.getTitle(), param.getType(), param
                                        .getWay(), selectFlag, param.getOptionsJson());
                    } else {
                        sendNfPresenter.sendNotice(param.getContent(), "", userInfo.getSchoolId(),
                                param.getScopes(), param.getTitle(), param.getType(), param
                                        .getWay(), userInfo.getSessionKey(), selectFlag, param
                                        .getOptionsJson());
                    }
                }
                break;
            case R.id.nf_scope_btn:
                // The chosen scope comes back through the bus subscription, not as an activity
                // result.
                startActivity(new Intent(this, NfScropeSelectActivity.class));
                break;
            case R.id.cancel_btn:
                finish();
                break;
        }
    }

    @Override
    public void sendSuccess(OperatorResult result) {
        try {
            // The success toast, the "send_nf_success" post and finish happen only when
            // isRequestSuccess accepts the messages; any exception while reading the result goes
            // to requestFailure.
            if (isRequestSuccess(result.getMessages())) {
                displayToast("发布成功");
                BusProvider.getInstance().post("send_nf_success", "DD");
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
                for (int i=0;i<nfWays.size();i++) {
                    waysButtons.get(i).setVisibility(View.VISIBLE);
                    waysButtons.get(i).setText(nfWays.get(i).getWayName());
                    waysButtons.get(i).setTag(nfWays.get(i));
                }
                appTypeBtn.setChecked(true);
            }
        } catch (Exception e) {
            requestFailure();
        }
    }
}
