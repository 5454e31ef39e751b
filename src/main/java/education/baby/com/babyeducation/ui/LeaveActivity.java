/*
 * Shows the leave list fetched through QingJiaPresenter.getQingJiaListForParent in a paged list
 * with pull-to-refresh and load-more, and opens the detail or add screens. Both refresh and
 * load-more go through getQingjiaList, which moves pageIndex and asks the presenter for that page.
 * The presenter answers through the QingJiaView callbacks qingjiaList, updateError or noNetwork,
 * which close the pull header or the footer and correct pageIndex. Bus events tagged
 * add_leave_success and back_leave_success update the list after changes made on other screens.
 * The bus registration made in onCreate is removed in onDestroy.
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

import java.util.List;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.QingjiaAdapter;
import education.baby.com.babyeducation.entry.NetworkEntry.AppUserInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.entry.NetworkEntry.QingjiaResultInfo;
import education.baby.com.babyeducation.entry.QingjiaInfo;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.presenter.QingJiaPresenter;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class LeaveActivity extends BaseActivity implements QingJiaPresenter.QingJiaView {
    private String tag = LeaveActivity.class.getSimpleName();
    @Bind(R.id.btn_back)
    ImageView      btnBack;
    @Bind(R.id.btn_menu)
    ImageView      btnRight;
    @Bind(R.id.title_view)
    TextView       titleView;
    @Bind(R.id.qingjia_list_view)
    ListView       qingjiaListView;
    @Bind(R.id.load_more_list_view_container)
    LoadMoreListViewContainer loadMoreListViewContainer;
    @Bind(R.id.pull_update_view)
    PtrClassicFrameLayout     pullUpdateView;
    private QingjiaAdapter qingjiaAdapter;
    private QingJiaPresenter qingJiaPresenter;
    private AppUserInfo userInfo;

    /**
     * pageIndex starts at 1. A refresh resets it to 1, each load-more adds 1 before its request,
     * and the failure paths take that 1 back.
     */
    private int pageIndex = 1;
    /**
     * Rows asked for per request, and also the divisor used to work out totalPage.
     */
    private int pageSize = 20;
    /**
     * totalPage is recomputed from the row count in every successful response and stays 1 until
     * the first one arrives.
     */
    private int totalPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave);
        ButterKnife.bind(this);
        // Registering makes the @Subscribe methods below receive bus events. onDestroy unregisters
        // before the activity goes away.
        BusProvider.getInstance().register(this);
        btnBack.setVisibility(View.VISIBLE);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setImageResource(R.mipmap.icon_add);
        titleView.setText("请假");

        userInfo = BabyApplication.getInstance().getUserInfo();


        qingjiaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LeaveActivity.this, QingjiaDetaiActivity.class);
                intent.putExtra("qingjia_info", qingjiaAdapter.getItem(position));
                startActivity(intent);
            }
        });
        qingJiaPresenter = new QingJiaPresenter(this);
        qingjiaAdapter = new QingjiaAdapter(this);

        // The key keeps this screen's last-refresh time apart from other pull layouts. The minimum
        // loading time keeps the header visible for at least 1000 ms.
        pullUpdateView.setLastUpdateTimeKey(tag);
        pullUpdateView.setLoadingMinTime(1000);
        pullUpdateView.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts when qingjiaListView is scrolled to its top. The check uses
                // the list itself, not the content view that is passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, qingjiaListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Disabling the layout blocks a second pull while this refresh is pending.
                // qingjiaList, updateError and noNetwork each enable it again.
                pullUpdateView.setEnabled(false);
                getQingjiaList(true);
            }
        });

        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                getQingjiaList(false);
            }
        });
        loadMoreListViewContainer.useDefaultHeader();
        qingjiaListView.setAdapter(qingjiaAdapter);
        // The first load runs as an automatic refresh 150 ms after creation, so it goes through
        // onRefreshBegin and shows the header. The false argument asks for the animated pull
        // instead of an instant one.
        pullUpdateView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullUpdateView.autoRefresh(false);
            }
        }, 150);
    }

    /**
     * Example: after a refresh pageIndex is 1, and two load-mores then request pages 2 and 3. A
     * later refresh asks for page 1 again. isUpdate is passed on so the reply says which kind of
     * request it answers.
     */
    private void getQingjiaList(boolean isUpdate) {
        if (isUpdate)
            pageIndex = 1;
        else
            pageIndex++;
        qingJiaPresenter.getQingJiaListForParent(pageIndex, pageSize, isUpdate);
    }

    @Subscribe(tags = {@Tag("add_leave_success")})
    public void addLeaveSuccess(String tip) {
        // A leave added on another screen triggers the same delayed automatic refresh used on
        // first open, so the list reloads from page 1.
        pullUpdateView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullUpdateView.autoRefresh(false);
            }
        }, 150);
    }

    /**
     * Changes only the status of the row with the same id, in place, with no reload. If no row
     * matches, the loop ends without a change and the list is just redrawn.
     */
    @Subscribe(tags = {@Tag("back_leave_success")})
    public void backLeaverSuccess(QingjiaInfo info) {
        List<QingjiaInfo> list = qingjiaAdapter.getList();
        for (QingjiaInfo qingjiaInfo : list) {
            if (qingjiaInfo.getId() == info.getId()) {
                qingjiaInfo.setStatus(info.getStatus());
                break;
            }
        }
        qingjiaAdapter.notifyDataSetChanged();
    }

    @Override
    public void qingjiaList(QingjiaResultInfo resultInfo, boolean isUpdate) {
        try {
            // The pull header or footer is closed first, before the result is checked. At this
            // point the check uses the totalPage from the previous response.
            if (isUpdate) {
                pullUpdateView.setEnabled(true);
                pullUpdateView.refreshComplete();
            } else {
                if (pageIndex == totalPage)
                    loadMoreListViewContainer.loadMoreFinish(false, false);
                else {
                    loadMoreListViewContainer.setAutoLoadMore(true);
                    loadMoreListViewContainer.loadMoreFinish(false, true);
                }
            }
            // A failed load-more is rolled back through updateError(false). A failed refresh only
            // has its header closed above.
            if (isRequestSuccess(resultInfo.getMessages())) {
                int dataCount = resultInfo.getData().getResponse().getCount();
                // With no rows the container is set to INVISIBLE, which keeps its space in the
                // layout.
                if (dataCount > 0)
                    loadMoreListViewContainer.setVisibility(View.VISIBLE);
                else
                    loadMoreListViewContainer.setVisibility(View.INVISIBLE);
                // totalPage is dataCount divided by pageSize, rounded up. Example: 45 rows with
                // pageSize 20 gives 45 / 20 = 2 with remainder 5, so totalPage becomes 3.
                totalPage = dataCount / pageSize;
                if (dataCount % pageSize != 0) {
                    totalPage++;
                }
                // With 3 pages, pageIndex 3 closes the footer with hasMore false. pageIndex 1 or 2
                // turns auto load-more on and keeps hasMore true.
                if (pageIndex == totalPage)
                    loadMoreListViewContainer.loadMoreFinish(false, false);
                else {
                    loadMoreListViewContainer.setAutoLoadMore(true);
                    loadMoreListViewContainer.loadMoreFinish(false, true);
                }

                // A refresh replaces every row, while a load-more appends the new page after the
                // rows already shown.
                if (isUpdate) {
                    qingjiaAdapter.clear();
                    qingjiaAdapter.addAll(resultInfo.getData().getResponse().getRows());
                } else
                    qingjiaAdapter.addAll(resultInfo.getData().getResponse().getRows());
                qingjiaAdapter.notifyDataSetChanged();
            } else if (!isUpdate) {
                updateError(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void updateError(boolean isUpdate) {
        // isUpdate chooses which control to close: the refresh header or the load-more footer.
        if (isUpdate) {
            pullUpdateView.setEnabled(true);
            pullUpdateView.refreshComplete();
            displayToast("刷新失败");
        } else {
            // hasMore stays true, so the footer can request the same page again.
            pageIndex--;
            loadMoreListViewContainer.loadMoreFinish(false, true);
            displayToast("加载失败");
        }
    }

    @OnClick({R.id.btn_back, R.id.btn_menu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_menu:
                startActivity(new Intent(LeaveActivity.this, AddLeaveActivity.class));
                break;
        }
    }

    @Override
    public void noNetwork() {
        // Closes both the refresh header and the load-more footer, because either request may have
        // been pending when the network was missing.
        super.noNetwork();
        pullUpdateView.setEnabled(true);
        pullUpdateView.refreshComplete();
        loadMoreListViewContainer.loadMoreFinish(false, true);
        // A load-more has moved pageIndex past 1 (a refresh sets it to 1): the same page is asked
        // for again.
        if (pageIndex > 1) {
            pageIndex--;
        }
    }

    /**
     * These presenter callbacks are left empty here. This screen updates its list after an add or
     * a return through the bus events above.
     */
    @Override
    public void addLeaveSuccess(OperatorResult result) {

    }

    @Override
    public void approveSuccess(int leaveId, int state, OperatorResult result) {

    }

    @Override
    public void endLeaveSuccess(OperatorResult result) {

    }

    @Override
    public void backLeaveSuccess(OperatorResult result) {

    }
}
