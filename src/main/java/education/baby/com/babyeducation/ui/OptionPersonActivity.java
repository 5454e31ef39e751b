/*
 * Lists the people who chose one survey option, opened from the notification detail page with the
 * notice id, option id and option name. onCreate checks the ids, sets the title, asks the
 * presenter for the people and gives an empty list to the grid adapter. The presenter answers
 * through personList, which refills that same list, refreshes the grid and writes a count line
 * with the number in blue.
 */
package education.baby.com.babyeducation.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.NoReadAdapter;
import education.baby.com.babyeducation.entry.NfNoreadInfo;
import education.baby.com.babyeducation.entry.ResponseBean;
import education.baby.com.babyeducation.presenter.OptionSelectPresenter;
import education.baby.com.babyeducation.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/** 显示选择了某一问卷选项的人员列表*/
public class OptionPersonActivity extends BaseActivity implements OptionSelectPresenter.OptionSelectView {

    private OptionSelectPresenter selectPresenter;

    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.confirm_btn)
    TextView confirmBtn;

    @Bind(R.id.person_view)
    GridView personView;

    private NoReadAdapter noReadAdapter;
    @Bind(R.id.no_read_count_view)
    TextView noReadCountView;

    @Bind(R.id.cancel_btn)
    TextView cancelBtn;

    private int noticeId;
    private int optionId;
    private String optionName;

    /**
     * This list object is handed to the adapter once and later changed in place, so clearing and
     * refilling it plus notifyDataSetChanged updates the grid without a new adapter.
     */
    private List<ResponseBean.NoreadPerson> noreadPersons = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option_person);
        ButterKnife.bind(this);

        noticeId = getIntent().getIntExtra("notice_id",-1);
        optionId = getIntent().getIntExtra("option_id",-1);
        optionName = getIntent().getStringExtra("option_name");

        // Missing extras default to -1, so a negative id means the caller did not supply it and
        // the page closes with a toast.
        if(noticeId < 0 || optionId < 0){
            displayToast("参数错误");
            finish();
        }else{
            confirmBtn.setVisibility(View.INVISIBLE);
            titleView.setText(optionName + "选项");

            selectPresenter = new OptionSelectPresenter(this);
            // The request reply arrives later in personList; the adapter is attached right after,
            // so the grid starts empty.
            selectPresenter.getOptionSelectPerson(noticeId,optionId);
            noReadAdapter = new NoReadAdapter(this);

            noReadAdapter.setNoreadPersons(noreadPersons);
            personView.setAdapter(noReadAdapter);
        }
    }


    @Override
    public void personList(NfNoreadInfo nfNoreadInfo) {
        try {
            // Rows replace the previous contents only on success; on failure or an exception the
            // grid keeps whatever it showed.
            if(isRequestSuccess(nfNoreadInfo.getMessages())){
                noreadPersons.clear();
                noreadPersons.addAll(nfNoreadInfo.getData().getResponse().getRows());
                noReadAdapter.notifyDataSetChanged();

                initReadCountView(noreadPersons.size());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initReadCountView(int count) {
        // 选项名称及选择该选项的人数
        String tip = String.format(getString(R.string.option_select_person_title), optionName, count);
        noReadCountView.setText(tip);

        SpannableStringBuilder builder = new SpannableStringBuilder(noReadCountView.getText().toString());
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.rgb(92, 157, 232));

        // 将括号与"人"之间的人数标为蓝色
        int startIndex = tip.lastIndexOf("(") + 1;
        int endIndex = tip.lastIndexOf("人");
        LogUtil.d("startIndex:" + startIndex + " endIndex:" + endIndex);
        builder.setSpan(blueSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        noReadCountView.setText(builder);
    }




    @OnClick(R.id.cancel_btn)
    public void onClick() {
        finish();
    }
}
