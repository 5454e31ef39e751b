/*
 * Shows one leave request passed in the intent under "qingjia_info" and decides, from its status
 * and the client id, which action controls appear. onCreate reads the extra, sets the title and
 * creates the presenter before initView fills the fields, builds the picture grid and picks the
 * visible controls. Button taps in onClick call the presenter with the request id. Its success
 * callbacks change the local status, post the changed object on the bus under an event name and
 * close the screen.
 */
package education.baby.com.babyeducation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.NewsPicAdatper;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.entry.NetworkEntry.QingjiaResultInfo;
import education.baby.com.babyeducation.entry.QingjiaInfo;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.presenter.QingJiaPresenter;
import education.baby.com.babyeducation.utils.DateStyle;
import education.baby.com.babyeducation.utils.DateUtil;
import education.baby.com.babyeducation.view.MyGridView;

import java.util.ArrayList;
import java.util.Date;

public class QingjiaDetaiActivity extends BaseActivity implements QingJiaPresenter.QingJiaView{

    @Bind(R.id.btn_menu)
    ImageView btnMenu;
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    /**
     * The request read from the intent. Every view field and presenter call uses it, and the
     * success callbacks change its status in place before posting it.
     */
    private QingjiaInfo qingjiaInfo;

    @Bind(R.id.student_name_view)
    TextView studentNameView;
    @Bind(R.id.qingjia_type_text_view)
    TextView qingjiaTypeTextView;
    @Bind(R.id.start_time_text_view)
    TextView startTimeTextView;
    @Bind(R.id.end_time_text_view)
    TextView endTimeTextView;
    @Bind(R.id.count_text_view)
    TextView countTextView;
    @Bind(R.id.shiyou_text_view)
    TextView shiyouTextView;

    @Bind(R.id.pic_grid_view)
    MyGridView picGridView;

    @Bind(R.id.state_view)
    ImageView stateView;

    @Bind(R.id.state_text_view)
    TextView stateTextView;
    @Bind(R.id.shenpi_parent_view)
    RelativeLayout shenpiParentView;
    @Bind(R.id.shenpi_result_view)
    TextView shenpiResultView;
    @Bind(R.id.yijian_text_view)
    EditText yijianTextView;

    @Bind(R.id.bottom_view)
    FrameLayout bottomView;

    @Bind(R.id.teach_operation_view)
    LinearLayout teachOperationView;
    @Bind(R.id.ok_btn)
    Button okBtn;
    @Bind(R.id.not_ok_btn)
    Button notOkBtn;

    @Bind(R.id.end_leave_btn)
    Button endLeaveBtn;
    @Bind(R.id.back_leave_btn)
    Button backLeaveBtn;

    @Bind(R.id.re_add_btn)
    Button reAddBtn;
    /**
     * Adapter for a read-only picture grid: initView turns off its add and delete buttons.
     */
    private NewsPicAdatper picAdatper;

    /**
     * Image URLs copied from the request. The same list goes to the adapter and to the preview
     * screen, so a grid position is also a valid preview page index.
     */
    private ArrayList<String> pics = new ArrayList<>();
    private QingJiaPresenter qingJiaPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qingjia_detai);
        ButterKnife.bind(this);
        // When the extra is null, only the toast runs: no presenter is created and the views keep
        // their layout state.
        qingjiaInfo = getIntent().getParcelableExtra("qingjia_info");
        if (qingjiaInfo == null) {
            displayToast("参数错误");
        } else {
            btnBack.setVisibility(View.VISIBLE);
            titleView.setText("请假");
            // With client id "2" the title becomes the student name followed by the suffix,
            // replacing the plain title set just above.
            if (AppCommonValue.CLIENT_ID.equals("2")) {
                titleView.setText(qingjiaInfo.getStudentName() + "的请假");
            }
            qingJiaPresenter = new QingJiaPresenter(this);
            initView();
        }

    }

    /**
     * Fills every field from qingjiaInfo, hides all action controls, then shows only those the
     * status and client id allow. Because everything is hidden first, each switch case only has to
     * show its own controls.
     */
    private void initView() {
        String type = "事假";
        // Type 2 picks the second label; any other value, including unknown ones, keeps the first.
        if (qingjiaInfo.getType() == 2) {
            type = "病假";
        }
        studentNameView.setText(qingjiaInfo.getStudentName());
        qingjiaTypeTextView.setText(type);
        // Begin, end and add times go through Date(long), so they are read as epoch milliseconds.
        startTimeTextView.setText(DateUtil.DateToString(new Date(qingjiaInfo.getBeginTime()),DateStyle.YYYY_MM_DD_HH_MM));
        endTimeTextView.setText(DateUtil.DateToString(new Date(qingjiaInfo.getEndTime()),DateStyle.YYYY_MM_DD_HH_MM));
        countTextView.setText(qingjiaInfo.getCount() + "天");
        shiyouTextView.setText(qingjiaInfo.getContent());

        stateTextView.setText(DateUtil.DateToString(new Date(qingjiaInfo.getAddTime()),DateStyle.YYYY_MM_DD_HH_MM_EN) + " 提交申请");

        picAdatper = new NewsPicAdatper(this);
        picAdatper.setIsShowAddBtn(false);
        picAdatper.setIsVideo(false);
        picAdatper.setIsShowDelBtn(false);
        // getImgs must not be null here. An empty list leaves pics empty, and the grid is then
        // hidden below.
        for (QingjiaInfo.ImgsBean imgsBean : qingjiaInfo.getImgs()) {
            pics.add(imgsBean.getImgUrl());
        }
        picAdatper.setPics(pics);
        picGridView.setAdapter(picAdatper);
        if (pics.size() == 0) {
            picGridView.setVisibility(View.GONE);
        }
        // Starting state: no bottom bar, no buttons, a read-only opinion box and no approval area.
        bottomView.setVisibility(View.GONE);
        teachOperationView.setVisibility(View.GONE);
        endLeaveBtn.setVisibility(View.GONE);
        backLeaveBtn.setVisibility(View.GONE);
        reAddBtn.setVisibility(View.GONE);
        yijianTextView.setEnabled(false);
        shenpiParentView.setVisibility(View.GONE);
        // Only preview acts. Tapping position 2, for example, opens the preview on the third URL
        // of the full list, flagged as non-local pictures.
        picAdatper.setOnItemClick(new NewsPicAdatper.OnItemClick() {
            @Override
            public void preview(int position) {
                Intent intent = new Intent(QingjiaDetaiActivity.this, SharePicPrevewActivity.class);
                intent.putStringArrayListExtra("news_pic_list", pics);
                intent.putExtra("preview_pager_index", position);
                intent.putExtra("is_local_picture", false);
                startActivity(intent);
            }

            @Override
            public void addPic() {

            }

            @Override
            public void delete(int position) {

            }
        });
        if (AppCommonValue.CLIENT_ID.equals("1")) {
            yijianTextView.setHint("");
        }
        // result stays empty for status 0, status 1 and any unknown status, so the approval line
        // then shows only the time.
        String result = "";
        // Each known status sets its own icon. Status 1 opens the approval area: client "2" gets
        // an editable opinion box and the approve and reject buttons, other clients get
        // back_leave_btn. Statuses 0 and 3 give client "1" re_add_btn. Status 2 gives client "2"
        // end_leave_btn.
        switch (qingjiaInfo.getStatus()) {
            case 0: // 未提交
                stateView.setImageResource(R.mipmap.icon_notijiao);
                shenpiParentView.setVisibility(View.GONE);
                shenpiResultView.setVisibility(View.GONE);
                if (AppCommonValue.CLIENT_ID.equals("1")) {
                    bottomView.setVisibility(View.VISIBLE);
                    reAddBtn.setVisibility(View.VISIBLE);
                }
                break;
            case 1:// 待审批
                stateView.setImageResource(R.mipmap.icon_wait);
                bottomView.setVisibility(View.VISIBLE);
                shenpiResultView.setVisibility(View.GONE);
                shenpiParentView.setVisibility(View.VISIBLE);
                if (AppCommonValue.CLIENT_ID.equals("2")) {
                    yijianTextView.setEnabled(true);
                    teachOperationView.setVisibility(View.VISIBLE);
                } else {
                    backLeaveBtn.setVisibility(View.VISIBLE);
                }
                break;
            case 2:// 已同意
                stateView.setImageResource(R.mipmap.icon_agree);
                result = "同意申请";
                // Opinions are appended after a space only when non-empty.
                if (!TextUtils.isEmpty(qingjiaInfo.getOpinions())) {
                    result += " " + qingjiaInfo.getOpinions();
                }
                if (AppCommonValue.CLIENT_ID.equals("2")) {
                    bottomView.setVisibility(View.VISIBLE);
                    endLeaveBtn.setVisibility(View.VISIBLE);
                }
                break;
            case 3:// 未批准
                result = "未批准";
                stateView.setImageResource(R.mipmap.icon_noratify);
                if (AppCommonValue.CLIENT_ID.equals("1")) {
                    bottomView.setVisibility(View.VISIBLE);
                    reAddBtn.setVisibility(View.VISIBLE);
                }
                break;
            case 4:// 已撤销
                result = "已撤销";
                stateView.setImageResource(R.mipmap.icon_withdraw);
                break;
        }
        // Set for every status, even when the area holding this text is hidden. The confirm time
        // is converted the same way as the other times.
        shenpiResultView.setText(DateUtil.DateToString(new Date(qingjiaInfo.getConfrimTime()),DateStyle.YYYY_MM_DD_HH_MM_EN) + " " + result);
        // For client id "1" the approval area is hidden whatever the status, undoing the VISIBLE
        // set for status 1.
        if (AppCommonValue.CLIENT_ID.equals("1")) {
            shenpiParentView.setVisibility(View.GONE);
        }

    }

    /**
     * The opinion text is read once before the switch, so both approval buttons send what is typed
     * at the moment of the tap; the other buttons ignore it. ok_btn sends 1 and not_ok_btn sends
     * 2, the codes approveSuccess maps to local statuses.
     */
    @OnClick({R.id.btn_back, R.id.ok_btn, R.id.not_ok_btn, R.id.end_leave_btn, R.id.back_leave_btn, R.id.re_add_btn})
    public void onClick(View view) {
        String options = yijianTextView.getText().toString();
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.ok_btn:
                // 同意
                qingJiaPresenter.approveLeave(qingjiaInfo.getId(), 1, options);

                break;
            case R.id.not_ok_btn:
                // 不同意
                qingJiaPresenter.approveLeave(qingjiaInfo.getId(), 2, options);
                break;
            case R.id.end_leave_btn:
                // 撤销
                qingJiaPresenter.endLeave(qingjiaInfo.getId());
                break;
            case R.id.back_leave_btn:
                qingJiaPresenter.backLeave(qingjiaInfo.getId());
                break;
            case R.id.re_add_btn:
                // 重新申请
                Intent intent = new Intent(QingjiaDetaiActivity.this, AddLeaveActivity.class);
                intent.putExtra("qingjia_info", qingjiaInfo);
                startActivity(intent);
                finish();
                break;
        }
    }


    /**
     * Left empty: this screen asks for no list and adds no request.
     */
    @Override
    public void qingjiaList(QingjiaResultInfo qingjiaResultInfo, boolean isPull) {

    }

    @Override
    public void addLeaveSuccess(OperatorResult operatorResult) {

    }

    /**
     * status is the code sent from onClick: 1 becomes local status 2 and 2 becomes 3, the same
     * codes initView's switch shows. Nothing changes unless isRequestSuccess passes. An exception,
     * for example from a null result, is printed and the screen stays open.
     */
    @Override
    public void approveSuccess(int id, int status, OperatorResult operatorResult) {
        try {
            if (isRequestSuccess(operatorResult.getMessages())) {
                displayToast("审批成功");
                if (status == 1) {
                    qingjiaInfo.setStatus(2);
                } else if (status == 2) {
                    qingjiaInfo.setStatus(3);
                }
                BusProvider.getInstance().post("approve_leave_success", qingjiaInfo);
                finish();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On success, sets local status 4, the code initView shows with the withdraw icon, then posts
     * the object and closes.
     */
    @Override
    public void endLeaveSuccess(OperatorResult operatorResult) {
        try {
            if (isRequestSuccess(operatorResult.getMessages())) {
                displayToast("撤销成功");
                qingjiaInfo.setStatus(4);
                BusProvider.getInstance().post("end_leave_success", qingjiaInfo);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success, sets local status 0, the code initView shows with re_add_btn for client "1",
     * then posts the object and closes.
     */
    @Override
    public void backLeaveSuccess(OperatorResult operatorResult) {
        try {
            if (isRequestSuccess(operatorResult.getMessages())) {
                displayToast("撤回成功");
                qingjiaInfo.setStatus(0);
                BusProvider.getInstance().post("back_leave_success", qingjiaInfo);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Left empty, so a failed request leaves the screen open with no message from this class.
     */
    @Override
    public void updateError(boolean isUpdate) {

    }
}
