/*
 * Shows which students have and have not given feedback on one homework, identified by the
 * home_work_id extra. onCreate sets up two adapters, requests the rows through RemindHWPresenter,
 * and shows zero counts until persionList receives them. That callback splits the rows by
 * isFeedBack into the not-yet grid and the fed-back list, updates both count labels, and hides the
 * list section when it is empty. Tapping a fed-back row opens its detail screen. The hw_has_remark
 * bus event marks matching rows as remarked in place, and the remind button opens HWRemindActivity
 * for the same homework.
 */
package education.baby.com.babyeducation.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.HWFeedBackAdapter;
import education.baby.com.babyeducation.adapter.NoReadAdapter;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.entry.NfNoreadInfo;
import education.baby.com.babyeducation.entry.NfWaysInfo;
import education.baby.com.babyeducation.entry.ResponseBean;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.presenter.RemindHWPresenter;
import education.baby.com.babyeducation.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:作业反馈详情
 */
public class FeedbackDetailActivity extends BaseActivity implements RemindHWPresenter.RemindHWView {
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.cancel_btn)
    TextView cancelBtn;
    @Bind(R.id.confirm_btn)
    TextView confirmBtn;
    @Bind(R.id.no_read_count_view)
    TextView noReadCountView;
    @Bind(R.id.person_view)
    GridView personView;
    @Bind(R.id.has_feedback_count_view)
    TextView hasFeedbackCountView;
    @Bind(R.id.feedback_listview)
    ListView feedbackListview;
    @Bind(R.id.feedback_list_parent_view)
    LinearLayout feedbackListParentView;
    private RemindHWPresenter remindHWPresenter;
    //记录网络请求回来的未反馈人
    private List<ResponseBean.NoreadPerson> noreadPersons = new ArrayList<>();
    //未反馈适配器
    private NoReadAdapter noReadAdapter;
    //反馈适配器
    private HWFeedBackAdapter hwFeedBackAdapter;
    //作业id
    private int homeWorkId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_detail);
        ButterKnife.bind(this);
        // Unregistered in onDestroy; while registered, remarkSuccess can update rows without a new
        // request.
        BusProvider.getInstance().register(this);
        homeWorkId = getIntent().getIntExtra("home_work_id", -1);
        // A missing extra yields the default -1, so any negative id shows an error and closes the
        // screen before the views are set up.
        if (homeWorkId < 0) {
            displayToast("参数错误");
            finish();
        } else {
            titleView.setText("作业反馈列表");
            remindHWPresenter = new RemindHWPresenter(this);
            noReadAdapter = new NoReadAdapter(this);
            hwFeedBackAdapter = new HWFeedBackAdapter(this);
            // noreadPersons is given to the grid adapter once here; persionList clears and refills
            // this same object instead of assigning a new list.
            noReadAdapter.setNoreadPersons(noreadPersons);
            feedbackListview.setAdapter(hwFeedBackAdapter);
            personView.setAdapter(noReadAdapter);
            // Results arrive in persionList, so both labels start at zero meanwhile.
            remindHWPresenter.getFeedbacks(homeWorkId);
            initReadCountView(0);
            initfeedbackCountView(0);
            feedbackListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Rows in this list hold only students who have given feedback, and their
                    // student id together with the homework id selects the detail.
                    ResponseBean.NoreadPerson person = hwFeedBackAdapter.getItem(position);
                    Intent intent = new Intent(FeedbackDetailActivity.this, HWFeedBackDetaiActivity.class);
                    intent.putExtra("home_work_id", homeWorkId);
                    intent.putExtra("student_id",person.getStudentId());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 家长已填写评价
     */
    @Subscribe(tags = {
            @Tag("hw_has_remark")
    })
    public void remarkSuccess(Integer stuId) {
        // Marks every row whose student id matches with isRemark 1 and redraws, without fetching
        // the list again.
        List<ResponseBean.NoreadPerson> persons = hwFeedBackAdapter.getList();
        for (ResponseBean.NoreadPerson noreadPerson : persons) {
            if (noreadPerson.getStudentId() == stuId) {
                noreadPerson.setIsRemark(1);
            }
        }
        hwFeedBackAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.confirm_btn, R.id.remind_btn, R.id.cancel_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.remind_btn:
                // The remind screen gets the same homework id.
                Intent intent = new Intent(this, HWRemindActivity.class);
                intent.putExtra("home_work_id", homeWorkId);
                startActivity(intent);
                break;
            case R.id.cancel_btn:
                finish();
                break;
            // Confirm and cancel both just close this screen.
            case R.id.confirm_btn:
                finish();
                break;
        }
    }

    /**
     * Left empty; this screen only acts on the person list.
     */
    @Override
    public void sendSuccess(OperatorResult result) {
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Left empty; the delivery options are not shown on this screen.
     */
    @Override
    public void waysInfo(NfWaysInfo result) {
    }

    @Override
    public void persionList(NfNoreadInfo nfNoreadInfo) {
        try {
            if (isRequestSuccess(nfNoreadInfo.getMessages())) {
                // Both collections are emptied first, so a repeated callback replaces the rows
                // instead of adding duplicates.
                noreadPersons.clear();
                hwFeedBackAdapter.clear();
                List<ResponseBean.NoreadPerson> persons = nfNoreadInfo.getData().getResponse().getRows();
                for (ResponseBean.NoreadPerson person : persons) {
                    // Each row goes to exactly one side: students without feedback go to the grid,
                    // and the rest go to the list.
                    if (!person.isFeedBack()) {
                        noreadPersons.add(person);
                    } else {
                        hwFeedBackAdapter.addItem(person);
                    }
                }
                noReadAdapter.notifyDataSetChanged();
                hwFeedBackAdapter.notifyDataSetChanged();
                // The counts are read back from the adapters after the refill, so the labels match
                // what is displayed.
                initReadCountView(noReadAdapter.getCount());
                initfeedbackCountView(hwFeedBackAdapter.getCount());
                // Hides the whole fed-back section when no student has given feedback.
                if(hwFeedBackAdapter.getCount()==0){
                    feedbackListParentView.setVisibility(View.GONE);
                }else {
                    feedbackListParentView.setVisibility(View.VISIBLE);
                }
                LogUtil.d("-------------ddCount:"+hwFeedBackAdapter.getCount());
            }
        } catch (Exception e) {
            requestFailure();
        }
    }

    /**
     * Formats the not-yet count into its string resource and colours the part between the first
     * "(" and the first "人" in blue (92, 157, 232). Both characters must appear in the resource
     * text for the span bounds to be valid.
     */
    private void initReadCountView(int count) {
        String str = String.format(getString(R.string.no_feedback_person_tip), count);
        noReadCountView.setText(str);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(noReadCountView.getText().toString());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.rgb(92, 157, 232));
        // For a text shaped like "…(3人)", start is the index just after "(" and end is the index
        // of "人", so only "3" is coloured.
        int start = str.indexOf("(") + 1;
        int end = str.indexOf("人");
        stringBuilder.setSpan(colorSpan, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        noReadCountView.setText(stringBuilder);
    }

    /**
     * Same colouring as initReadCountView, applied to the fed-back count and its own string
     * resource.
     */
    private void initfeedbackCountView(int count) {
        LogUtil.d("-------------ddCount:"+count);
        String str = String.format(getString(R.string.had_feedback_person_tip), count);
        hasFeedbackCountView.setText(str);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(hasFeedbackCountView.getText().toString());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.rgb(92, 157, 232));
        int start = str.indexOf("(") + 1;
        int end = str.indexOf("人");
        stringBuilder.setSpan(colorSpan, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        hasFeedbackCountView.setText(stringBuilder);
    }
}
