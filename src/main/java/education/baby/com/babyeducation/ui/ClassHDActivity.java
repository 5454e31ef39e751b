/*
 * Shows a paged list of class activities with pull-to-refresh and load-more. onCreate wires the
 * views, adapter, presenter and handlers, then starts a refresh shortly afterwards. Both gestures
 * go through getActivityList, which moves pageIndex before it asks the presenter. The presenter
 * answers through activityList, requestListError or noNetwork, and these release the pull control,
 * set the load-more footer and step pageIndex back when a load-more fails. pageIndex and totalPage
 * are state shared between the request side and the reply side.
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
import education.baby.com.babyeducation.adapter.ClassActivityAdapter;
import education.baby.com.babyeducation.entry.ClassActivityInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.AcitivityResultInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.AppUserInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.presenter.ActivityPresenter;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class ClassHDActivity extends BaseActivity implements ActivityPresenter.ActivityView {
    private ActivityPresenter activityPresenter;
    private ClassActivityAdapter activityAdapter;
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.btn_menu)
    ImageView btnMenu;
    @Bind(R.id.title_view)
    TextView titleView;
    private AppUserInfo userInfo;
    @Bind(R.id.notification_list_view)
    ListView notificationListView;
    @Bind(R.id.load_more_list_view_container)
    LoadMoreListViewContainer loadMoreListViewContainer;
    @Bind(R.id.pull_update_view)
    PtrClassicFrameLayout pullUpdateView;

    private String tag = "ClassHDActivity";
    /**
     * pageIndex is the 1-based page last requested, pageSize is the rows per request, and
     * totalPage is recomputed from the row count in each successful reply.
     */
    private int pageIndex=1,pageSize=10,totalPage=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_hd);
        ButterKnife.bind(this);
        userInfo= BabyApplication.getInstance().getUserInfo();
        btnBack.setVisibility(View.VISIBLE);
        titleView.setText("活动");
        activityAdapter=new ClassActivityAdapter(this);
        // Installs the container's built-in footer, which shows the loading and no-more states.
        loadMoreListViewContainer.useDefaultHeader();
        notificationListView.setAdapter(activityAdapter);
        activityPresenter=new ActivityPresenter(this);
        notificationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is marked read locally and redrawn at once, before the detail screen
                // opens with its id under "class_event_id".
                ClassActivityInfo info = activityAdapter.getItem(position);
                info.setIsRead(1);
                activityAdapter.notifyDataSetChanged();
                Intent intent = new Intent(ClassHDActivity.this, ClassEventDetalActivity.class);
                intent.putExtra("class_event_id", activityAdapter.getItem(position).getId());
                startActivity(intent);
            }
        });
        pullUpdateView.setLastUpdateTimeKey(tag);
        // Keeps the refresh header on screen for at least 1000 ms, even when the reply comes back
        // sooner.
        pullUpdateView.setLoadingMinTime(1000);
        pullUpdateView.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh is allowed only when the list cannot scroll further up, so a downward
                // drag scrolls the list until it reaches its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, notificationListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pulling is blocked while the request runs; activityList, requestListError and
                // noNetwork each enable it again.
                pullUpdateView.setEnabled(false);
                getActivityList(true);
            }
        });
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                getActivityList(false);
            }
        });
        // After 150 ms the header is pulled programmatically, which fires onRefreshBegin and loads
        // page 1.
        pullUpdateView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullUpdateView.autoRefresh(false);
            }
        }, 150);
    }

    @Override
    public void activityList(AcitivityResultInfo result, boolean isUpdate) {
        try {
            // The footer is settled first using totalPage from the previous reply, so it is
            // released even when the reply below fails or throws. loadMoreFinish(false, false)
            // means no more pages, and (false, true) means more remain.
            if(isUpdate){
                pullUpdateView.setEnabled(true);
                pullUpdateView.refreshComplete();
            }else {
                if (pageIndex == totalPage) {
                    loadMoreListViewContainer.loadMoreFinish(false, false);
                } else {
                    loadMoreListViewContainer.setAutoLoadMore(true);
                    loadMoreListViewContainer.loadMoreFinish(false, true);
                }
            }
            // If the reply does not report success, the rows on screen stay as they are, and a
            // load-more is handled as a failed one.
            if(isRequestSuccess(result.getMessages())){
                int dataCount=result.getData().getResponse().getCount();
                if(dataCount>0){
                    loadMoreListViewContainer.setVisibility(View.VISIBLE);
                }else{
                    // INVISIBLE hides an empty list but keeps its space in the layout.
                    loadMoreListViewContainer.setVisibility(View.INVISIBLE);
                }
                // Rounds the count up to whole pages: 25 rows at 10 per page gives 25/10 = 2 with
                // remainder 5, so totalPage is 3, and the footer closes once page 3 has loaded.
                totalPage=dataCount/pageSize;
                if(dataCount%pageSize!=0)
                    totalPage++;
                if (pageIndex == totalPage) {
                    loadMoreListViewContainer.loadMoreFinish(false, false);
                } else {
                    loadMoreListViewContainer.setAutoLoadMore(true);
                    loadMoreListViewContainer.loadMoreFinish(false, true);
                }
                // A refresh replaces the rows, while a load-more appends the new page after the
                // ones already shown.
                if(isUpdate){
                    activityAdapter.clear();
                    activityAdapter.addAll(result.getData().getResponse().getRows());
                }else{
                    activityAdapter.addAll(result.getData().getResponse().getRows());
                }
                activityAdapter.notifyDataSetChanged();
            }else if(!isUpdate){
                requestListError(false);
            }
        } catch (Exception e) {
            // Any exception while reading the reply, such as a missing part of it, is passed to
            // requestFailure.
            requestFailure();
        }
    }

    @Override
    public void requestListError(boolean isUpdate) {
        // A failed refresh keeps the current rows and only releases the pull control.
        if(isUpdate){
            pullUpdateView.setEnabled(true);
            pullUpdateView.refreshComplete();
            displayToast("刷新失败");
        }else{
            // The footer reports that more pages remain, so the user can try the same page again.
            pageIndex--;
            loadMoreListViewContainer.loadMoreFinish(false, true);
            displayToast("加载失败");
        }
    }

    /**
     * Sets pageIndex before the request: a refresh resets it to 1 and a load-more advances it by
     * one. A failed load-more undoes that step.
     */
    private void getActivityList(boolean isUpdate){
        if(isUpdate){
            pageIndex=1;
        }else{
            pageIndex++;
        }
        activityPresenter.getActivitys(pageIndex,pageSize, isUpdate);
    }

    @Override
    public void deleteSuccess(OperatorResult result) {

    }
    /**
     * Reached through the ViewBinder's debounced listener; only the back button is routed here,
     * and it closes the screen.
     */
    @OnClick({R.id.btn_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * Releases both controls whichever request was waiting, because the same callback covers
     * refresh and load-more.
     */
    @Override
    public void noNetwork() {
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
}
