/*
 * Shows homework as a paged list: pulling down reloads page one, reaching the list end asks for
 * the next page, and both requests go through getHkList to WorkPresenter, which answers through
 * workList, requestListError or noNetwork. pageIndex, pageSize and totalPage are shared by these
 * callbacks and decide whether the footer offers more pages. Tapping a row marks it read and opens
 * the detail screen with its id, while hw_has_feed_back bus events mark a row as having feedback.
 * Bus registration in onCreate is paired with unregistration in onDestroy.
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

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.HomeWorkAdapter;
import education.baby.com.babyeducation.entry.ClassWorkInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.ClassWorkResultInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.presenter.WorkPresenter;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class HomeworkActivity extends BaseActivity implements View.OnClickListener, WorkPresenter.WorkView {
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.btn_menu)
    ImageView btnRight;
    @Bind(R.id.btn_back)
    ImageView btnBack;

    private HomeWorkAdapter homeWorkAdapter;
    /**
     * Used as the key under which the pull-to-refresh header keeps its last update time.
     */
    private String tag = "HomeWorkActivity";

    @Bind(R.id.pull_update_view)
    PtrClassicFrameLayout pullUpdateView;
    @Bind(R.id.qingjia_list_view)
    ListView qingjiaListView;
    @Bind(R.id.load_more_list_view_container)
    LoadMoreListViewContainer loadMoreListViewContainer;

    private WorkPresenter workPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_curriclum);
        ButterKnife.bind(this);
        BusProvider.getInstance().register(this);
        btnBack.setVisibility(View.VISIBLE);
        titleView.setText("作业");
        qingjiaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The read flag is changed only on the adapter's item, and notifyDataSetChanged
                // redraws the row before the detail screen opens.
                homeWorkAdapter.getItem(position).setIsRead(1);
                homeWorkAdapter.notifyDataSetChanged();
                Intent intent = new Intent(HomeworkActivity.this, HomeWorkDetailParentActivity.class);
                intent.putExtra("home_work_id", homeWorkAdapter.getItem(position).getId());
                startActivity(intent);
            }
        });
        workPresenter = new WorkPresenter(this);
        homeWorkAdapter = new HomeWorkAdapter(this);

        /************通用刷新列表*************/

        pullUpdateView.setLastUpdateTimeKey(tag);
        // The refresh indicator stays visible for at least 1000 ms even if the answer comes
        // sooner.
        pullUpdateView.setLoadingMinTime(1000);
        pullUpdateView.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The pull is allowed only when the list is scrolled to its top, so scrolling up
                // inside the list is not taken as a refresh.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, qingjiaListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The pull is turned off while page one loads, so a second refresh cannot start;
                // workList, requestListError and noNetwork turn it back on.
                pullUpdateView.setEnabled(false);
                getHkList(true);
            }
        });

        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                getHkList(false);
            }
        });

        loadMoreListViewContainer.useDefaultHeader();

        qingjiaListView.setAdapter(homeWorkAdapter);

        // The first refresh runs 150 ms after onCreate and goes through onRefreshBegin, so the
        // initial load uses the same path as a manual pull.
        pullUpdateView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullUpdateView.autoRefresh(false);
            }
        }, 150);
    }

    /**
     * Pages are counted from 1, and totalPage starts at 1 until a response gives the real count.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private int totalPage = 1;

    /**
     * pageIndex is moved before the request is sent, and the failure paths undo it: on page 2 a
     * load-more asks for page 3, and a failure sets it back to 2.
     */
    private void getHkList(boolean isUpdate) {
        if (isUpdate) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        workPresenter.getWorkList(pageIndex, pageSize, isUpdate);
    }

    @Override
    @OnClick({R.id.btn_back})
    public void onClick(View view) {
        // btn_back is the only id handled, so other views that reach this listener do nothing.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Subscribe(tags = {@Tag("hw_has_feed_back")})
    public void hasFeedBack(Integer homeworkId) {
        // The search stops at the first row with a matching id, and the list is redrawn even when
        // no row matched.
        for (ClassWorkInfo classWorkInfo : homeWorkAdapter.getList()) {
            if (classWorkInfo.getId() == homeworkId) {
                classWorkInfo.setIsFeedback(1);
                break;
            }
        }
        homeWorkAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void deleteSuccess(OperatorResult operatorResult) {

    }

    @Override
    public void workList(ClassWorkResultInfo paresResultInfo, boolean isUpdate) {
        // The header or footer is released before the response is checked, using the totalPage
        // from the previous response, so the spinner stops even if the code below fails.
        try {
            if (isUpdate) {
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
            // On a failed response, load-more goes to requestListError so pageIndex is rolled
            // back, and a refresh only ends its spinner as above.
            if (isRequestSuccess(paresResultInfo.getMessages())) {
                int totalCount = paresResultInfo.getData().getResponse().getCount();
                if (totalCount > 0) {
                    loadMoreListViewContainer.setVisibility(View.VISIBLE);
                } else {
                    loadMoreListViewContainer.setVisibility(View.INVISIBLE);
                }
                // This rounds up: 45 items at 20 per page give 2 + 1 = 3 pages, while 40 give
                // exactly 2.
                totalPage = totalCount / pageSize;
                if (totalCount % pageSize != 0) {
                    totalPage += 1;
                }
                // When the page just loaded is the last one, the footer reports that no more pages
                // remain and load-more stops.
                if (pageIndex == totalPage) {
                    loadMoreListViewContainer.loadMoreFinish(false, false);
                } else {
                    loadMoreListViewContainer.setAutoLoadMore(true);
                    loadMoreListViewContainer.loadMoreFinish(false, true);
                }
                // A refresh replaces the rows with page one, and load-more appends the new page to
                // those already shown.
                if (isUpdate) {
                    homeWorkAdapter.clear();
                    homeWorkAdapter.addAll(paresResultInfo.getData().getResponse().getRows());
                } else
                    homeWorkAdapter.addAll(paresResultInfo.getData().getResponse().getRows());
                homeWorkAdapter.notifyDataSetChanged();
            } else if (!isUpdate) {
                requestListError(false);
            }
        } catch (Exception e) {
            // Any exception while reading the response is printed and ignored, so the list keeps
            // its previous rows.
            e.printStackTrace();
        }
    }

    @Override
    public void requestListError(boolean isUpdate) {
        if (isUpdate) {
            pullUpdateView.setEnabled(true);
            pullUpdateView.refreshComplete();
            displayToast("刷新失败");
        } else {
            // The page number moves back so the next load-more asks for the same page again.
            pageIndex--;
            loadMoreListViewContainer.loadMoreFinish(false, true);
            displayToast("加载失败");
        }
    }

    @Override
    public void noNetwork() {
        super.noNetwork();
        // Both the header and the footer are released because this callback does not say which
        // kind of request failed.
        pullUpdateView.setEnabled(true);
        pullUpdateView.refreshComplete();
        loadMoreListViewContainer.loadMoreFinish(false, true);
        // A load-more has moved pageIndex past 1 (a refresh sets it to 1): the same page is asked
        // for again.
        if (pageIndex > 1) {
            pageIndex--;
        }
    }
}
