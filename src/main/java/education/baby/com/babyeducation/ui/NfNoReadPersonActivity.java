/*
 * For one notice, shows the parents who have not read it or, when "is_feed_back_query" is true,
 * those who have not answered its survey. onCreate checks the "notice_id" extra and asks
 * RemindNfPresenter once. noReadPersion refills the list the grid adapter was given and writes the
 * count line.
 */
package education.baby.com.babyeducation.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.NoReadAdapter;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.entry.NfNoreadInfo;
import education.baby.com.babyeducation.entry.NfWaysInfo;
import education.baby.com.babyeducation.entry.ResponseBean;
import education.baby.com.babyeducation.presenter.RemindNfPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知的未读家长（调查问卷为未反馈家长）
 */
public class NfNoReadPersonActivity extends BaseActivity implements RemindNfPresenter.RemindView {
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.count_view)
    TextView countView;
    @Bind(R.id.person_view)
    GridView personView;

    /**
     * Handed to the adapter in onCreate, then cleared and refilled in place by noReadPersion
     * rather than replaced.
     */
    private List<ResponseBean.NoreadPerson> noreadPersons = new ArrayList<>();
    private NoReadAdapter noReadAdapter;
    /**
     * Either "未读" or "未反馈"; used for both the title and the count line.
     */
    private String tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nf_no_read_person);
        ButterKnife.bind(this);
        btnBack.setVisibility(View.VISIBLE);
        int noticeId = getIntent().getIntExtra("notice_id", -1);
        boolean isFeedBackQuery = getIntent().getBooleanExtra("is_feed_back_query", false);
        // A missing extra yields -1, and any negative id closes the screen before a request is
        // sent.
        if (noticeId < 0) {
            displayToast("参数错误");
            finish();
            return;
        }
        tip = isFeedBackQuery ? "未反馈" : "未读";
        titleView.setText(tip + "家长");
        noReadAdapter = new NoReadAdapter(this);
        noReadAdapter.setNoreadPersons(noreadPersons);
        personView.setAdapter(noReadAdapter);
        // Query type 1 asks for parents without feedback and 0 for unread ones, sent with the
        // logged-in user's session key.
        new RemindNfPresenter(this).getNoReadPerson(noticeId, isFeedBackQuery ? 1 : 0,
                BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey());
    }

    @Override
    public void noReadPersion(NfNoreadInfo nfNoreadInfo) {
        try {
            if (isRequestSuccess(nfNoreadInfo.getMessages())) {
                noreadPersons.clear();
                noreadPersons.addAll(nfNoreadInfo.getData().getResponse().getRows());
                noReadAdapter.notifyDataSetChanged();
                // For example, 3 rows in feedback mode shows "未反馈（3人）".
                countView.setText(tip + "（" + noreadPersons.size() + "人）");
            }
        } catch (Exception e) {
            // Any exception while reading the reply, such as a null data field, goes to
            // requestFailure.
            requestFailure();
        }
    }

    @Override
    public void waysInfo(NfWaysInfo nfWaysInfo) {

    }

    @Override
    public void sentSuccess(OperatorResult result) {

    }

    @OnClick(R.id.btn_back)
    public void onClick() {
        finish();
    }
}
