/*
 * Shows a paged list of class scores with pull-to-refresh and load-more. Both gestures go through
 * getScoreList, which moves pageIndex before asking the presenter. Results come back in scoreList,
 * where isPull separates refresh from load-more, while updateError and noNetwork step the page
 * back on failure. pageIndex, pageSize and totalPage are shared by these paths. A refresh is
 * started automatically 150 ms after creation to load page 1.
 */
package education.baby.com.babyeducation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.ScoreAdapter;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.ClassScoreResultInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.ScoreDetailResultInfo;
import education.baby.com.babyeducation.entry.StudentInfo;
import education.baby.com.babyeducation.presenter.ScorePresenter;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class ScoreListActivity extends BaseActivity implements ScorePresenter.ScoreView {

    @Bind(R.id.btn_menu)
    ImageView btnMenu;
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.pull_update_view)
    PtrClassicFrameLayout pullUpdateView;
    @Bind(R.id.grow_up_list_view)
    ListView growUpListView;

    @Bind(R.id.load_more_list_view_container)
    LoadMoreListViewContainer loadMoreListViewContainer;

    /**
     * Page numbers start at 1. A refresh resets to 1 and a load-more increments before the request
     * is sent.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Recomputed from the total count on every successful response.
     */
    private int totalPage = 1;

    private ScorePresenter scorePresenter;
    private ScoreAdapter scoreAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_list);
        ButterKnife.bind(this);
        titleView.setText("成绩");
        btnBack.setVisibility(View.VISIBLE);

        scoreAdapter = new ScoreAdapter(this);
        scorePresenter = new ScorePresenter(this);
        // The refresh indicator stays visible for at least 1000 ms, even if the response comes
        // sooner.
        pullUpdateView.setLoadingMinTime(1000);
        pullUpdateView.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull can start a refresh only when the list can't scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, growUpListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull stays disabled until scoreList, updateError or noNetwork enables it again,
                // so a second refresh can't start while one is pending.
                pullUpdateView.setEnabled(false);
                getScoreList(true);
            }
        });

        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                getScoreList(false);
            }
        });
        loadMoreListViewContainer.useDefaultHeader();

        growUpListView.setAdapter(scoreAdapter);
        growUpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Client "2" goes to the student list with only the tapped score item.
                if (AppCommonValue.CLIENT_ID.equals("2")) {
                    Intent intent = new Intent(ScoreListActivity.this, StudentListActivity.class);
                    intent.putExtra("class_score_info", scoreAdapter.getItem(position));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ScoreListActivity.this, ScoreDetailActivity.class);
                    intent.putExtra("class_score_info", scoreAdapter.getItem(position));
                    // Other clients build a one-element student list from the logged-in user's
                    // data. No position extra is sent, so the detail screen opens on page 0 for
                    // that student.
                    ArrayList<StudentInfo> studentInfos = new ArrayList<StudentInfo>();
                    StudentInfo studentInfo = new StudentInfo();
                    studentInfo.setFullName(BabyApplication.getInstance().getUserInfo().getData().getResponse().getStudentName());
                    studentInfo.setId(BabyApplication.getInstance().getUserInfo().getData().getResponse().getStudentId());
                    studentInfo.setStudentNo(BabyApplication.getInstance().getUserInfo().getData().getResponse().getStudentNo());
                    studentInfos.add(studentInfo);
                    intent.putExtra("student_ids", studentInfos);
                    startActivity(intent);
                }
            }
        });

        // After 150 ms, starts a refresh as if the user had pulled, which runs onRefreshBegin and
        // loads page 1.
        pullUpdateView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullUpdateView.autoRefresh(false);
            }
        }, 150);
    }
    private void getScoreList(boolean isRefresh) {
        if (isRefresh) {
            pageIndex = 1;
        } else {
            pageIndex ++;
        }

        if (AppCommonValue.CLIENT_ID.equals("2")) {
            scorePresenter.getScoreListForParent(pageIndex,pageSize,isRefresh);
        } else {
            scorePresenter.getScoreListForParent(pageIndex,pageSize,isRefresh);
        }
    }
    @Override
    public void updateError(boolean isPull) {
        if (isPull) {
            pullUpdateView.setEnabled(true);
            pullUpdateView.refreshComplete();
            displayToast("刷新失败");
        } else {
            // On a failed load-more the page goes back and the second argument stays true, so the
            // same page can be tried again.
            pageIndex--;
            loadMoreListViewContainer.loadMoreFinish(false, true);
            displayToast("加载失败");
        }
    }

    @Override
    public void noNetwork() {
        super.noNetwork();
        // Only a load-more has moved past page 1: it goes back to ask for the same page again.
        if (pageIndex > 1) {
            pageIndex--;
        }
        pullUpdateView.setEnabled(true);
        pullUpdateView.refreshComplete();
        loadMoreListViewContainer.loadMoreFinish(false, true);

    }

    /**
     * Settles the indicator or load-more state first, then on success replaces or extends the
     * adapter data and recomputes totalPage from the reported count.
     */
    @Override
    public void scoreList(ClassScoreResultInfo classScoreResultInfo, boolean isPull) {
        try {
            if (isPull) {
                pullUpdateView.setEnabled(true);
                pullUpdateView.refreshComplete();
            } else {
                if (pageIndex == totalPage) {
                    loadMoreListViewContainer.loadMoreFinish(false, false);
                } else {
                    loadMoreListViewContainer.setAutoLoadMore(true);
                    loadMoreListViewContainer.loadMoreFinish(false, true);
                }
            }
            if (isRequestSuccess(classScoreResultInfo.getMessages())) {
                int count = classScoreResultInfo.getData().getResponse().getCount();
                if (count > 0) {
                    loadMoreListViewContainer.setVisibility(View.VISIBLE);
                }
                else {
                    loadMoreListViewContainer.setVisibility(View.INVISIBLE);
                }
                // Ceiling of count / pageSize: a count of 23 gives 2 + 1 = 3 pages, and a count of
                // 20 gives exactly 2.
                totalPage = count / pageSize;
                if (count % pageSize != 0) {
                    totalPage += 1;
                }
                // Reaching the last page passes false as the second argument, so the container
                // stops offering more. Otherwise auto-load stays on. With 3 pages, page 3 stops
                // it.
                if (pageIndex == totalPage) {
                    loadMoreListViewContainer.loadMoreFinish(false, false);
                } else {
                    loadMoreListViewContainer.setAutoLoadMore(true);
                    loadMoreListViewContainer.loadMoreFinish(false, true);
                }
                // A refresh replaces the list and a load-more appends.
                if (isPull) {
                    scoreAdapter.clear();
                    scoreAdapter.addAll(classScoreResultInfo.getData().getResponse().getRows());
                } else {
                    scoreAdapter.addAll(classScoreResultInfo.getData().getResponse().getRows());
                }
                scoreAdapter.notifyDataSetChanged();
            } else if (!isPull) {
                updateError(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty: this screen shows no score detail.
     */
    @Override
    public void scoreDetail(ScoreDetailResultInfo scoreDetailResultInfo) {

    }

    @OnClick(R.id.btn_back)
    public void onClick() {
        finish();
    }
}
