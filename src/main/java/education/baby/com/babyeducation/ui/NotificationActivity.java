/*
 * Shows the class's notifications as a paged list with pull-to-refresh and load-more. A refresh
 * resets pageIndex to 1 and replaces the adapter's rows. Load-more increments pageIndex and
 * appends rows, and either reply recomputes totalPage from the server count to decide whether more
 * pages remain. The activity is registered on the bus for the life of the screen, so feedback sent
 * elsewhere can mark a notice here. The menu button can mark every loaded notice as read after a
 * confirm dialog.
 */
package education.baby.com.babyeducation.ui;

import android.content.DialogInterface;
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

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.NotificationAdapter;
import education.baby.com.babyeducation.entry.NetworkEntry.AppUserInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.NotificationInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.entry.Notification;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.presenter.NotificationPresenter;
import education.baby.com.babyeducation.utils.DialogUtil;
import education.baby.com.babyeducation.utils.LogUtil;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class NotificationActivity extends BaseActivity implements NotificationPresenter.NotificationView {

    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.btn_menu)
    ImageView btnMenu;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.notification_list_view)
    ListView notificationListView;
    @Bind(R.id.load_more_list_view_container)
    LoadMoreListViewContainer loadMoreListViewContainer;
    @Bind(R.id.pull_update_view)
    PtrClassicFrameLayout pullUpdateView;

    private AppUserInfo userInfo;
    private NotificationPresenter notificationPresenter;
    private NotificationAdapter notificationAdapter;
    private String tag = "NotificationActivity";
    /**
     * One-based page number; it is set to 1 by a refresh, raised by one per load-more and lowered
     * again by loadMoreError.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Pages the server reports in total, recomputed on every list reply as the count divided by
     * pageSize, rounded up.
     */
    private int totalPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        ButterKnife.bind(this);
        // Matched by the unregister in onDestroy; between them, feedBackSuccess can receive
        // events.
        BusProvider.getInstance().register(this);
        userInfo = BabyApplication.getInstance().getUserInfo();
        btnBack.setVisibility(View.VISIBLE);
        btnMenu.setVisibility(View.VISIBLE);
        titleView.setText("通知");
        notificationAdapter = new NotificationAdapter(this);
        notificationPresenter = new NotificationPresenter(this);
        loadMoreListViewContainer.useDefaultHeader();
        notificationListView.setAdapter(notificationAdapter);
        notificationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is marked read locally before the detail screen opens, and the notice
                // is passed as the "notice_info" extra.
                notificationAdapter.getItem(position).setIsRead(1);
                notificationAdapter.notifyDataSetChanged();
                Intent intent = new Intent(NotificationActivity.this, NotificationDetailActivity.class);
                intent.putExtra("notice_info", notificationAdapter.getItem(position));
                startActivity(intent);
            }
        });
        pullUpdateView.setLastUpdateTimeKey(tag);
        // The refresh header stays visible for at least 1000 ms, even when the reply arrives
        // sooner.
        pullUpdateView.setLoadingMinTime(1000);
        pullUpdateView.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, notificationListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pulling is disabled while a refresh is in flight; updateList, updateError and
                // noNetwork turn it back on.
                pullUpdateView.setEnabled(false);
                getNfList(true);
            }
        });
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                getNfList(false);
            }
        });
        // The first load is started as an automatic refresh 150 ms after creation, which runs
        // onRefreshBegin and so getNfList(true).
        pullUpdateView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullUpdateView.autoRefresh(false);
            }
        }, 150);
    }

    @Subscribe(
            tags = {
                    @Tag("survey_feed_back_success")
            }
    )
    public void feedBackSuccess(Notification notification) {
        // Every loaded notice with the same id as the event's notice is flagged as having
        // feedback.
        for (Notification n : notificationAdapter.getNotifications()) {
            if (n.getId() == notification.getId()) {
                n.setIsFeedback(1);
            }
        }
        notificationAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * A refresh always fetches page 1 via updateList, while load-more fetches the next page via
     * loadMoreList; the page index is changed before the request goes out.
     */
    private void getNfList(boolean isUpdate) {
        if (isUpdate) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        if (isUpdate) {
            notificationPresenter.updateList(userInfo.getData().getResponse().getClassId() , pageIndex, pageSize);
        } else {
            notificationPresenter.loadMoreList(userInfo.getData().getResponse().getClassId() , pageIndex, pageSize);
        }
    }

    @OnClick({R.id.btn_back, R.id.btn_menu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_menu:
                DialogUtil.getCommonDialog(this, "", "确定设置全部通知已读?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only the second dialog listener triggers the request; the first only
                        // dismisses. The reply arrives in operationSuccess.
                        notificationPresenter.setAllNoticesReaded(userInfo.getData().getResponse().getSessionKey(), false);
                    }
                }).show();
                break;
        }
    }

    @Override
    public void updateList(NotificationInfo notificationInfo) {
        // The pull header is released before the response is parsed, so it stops even when parsing
        // throws.
        pullUpdateView.setEnabled(true);
        pullUpdateView.refreshComplete();
        try {
            if (isRequestSuccess(notificationInfo.getMessages())) {
                int dataCount = notificationInfo.getData().getResponse().getCount();
                // With a count of zero the list container is hidden.
                if (dataCount > 0) {
                    loadMoreListViewContainer.setVisibility(View.VISIBLE);
                } else {
                    loadMoreListViewContainer.setVisibility(View.INVISIBLE);
                }
                // For 23 notices and pageSize 10: 23 / 10 = 2, and the remainder 3 raises it to 3
                // pages; a count of 0 gives 0 pages, so page 1 already counts as the last.
                totalPage = dataCount / pageSize;
                if (dataCount % pageSize != 0) {
                    totalPage++;
                }
                // At or past the last page, load-more is told no more data exists; otherwise auto
                // load-more is enabled and more is reported available.
                if (pageIndex >= totalPage) {
                    loadMoreListViewContainer.loadMoreFinish(false, false);
                } else {
                    loadMoreListViewContainer.setAutoLoadMore(true);
                    loadMoreListViewContainer.loadMoreFinish(false, true);
                }
                // A refresh replaces the adapter's whole list, unlike loadMoreList, which appends.
                notificationAdapter.getNotifications().clear();
                notificationAdapter.getNotifications().addAll(notificationInfo.getData().getResponse().getRows());
                notificationAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
            displayToast("刷新失败");
        }
    }

    @Override
    public void updateError() {
        pullUpdateView.setEnabled(true);
        pullUpdateView.refreshComplete();
        displayToast("刷新失败");
    }

    @Override
    public void loadMoreList(NotificationInfo notificationInfo) {
        try {
            if (isRequestSuccess(notificationInfo.getMessages())) {
                int dataCount = notificationInfo.getData().getResponse().getCount();
                totalPage = dataCount / pageSize;
                if (dataCount % pageSize != 0) {
                    totalPage++;
                }
                // The same last-page test as in updateList, run against the page index that was
                // just requested.
                if (pageIndex >= totalPage) {
                    loadMoreListViewContainer.loadMoreFinish(false, false);
                } else {
                    loadMoreListViewContainer.setAutoLoadMore(true);
                    loadMoreListViewContainer.loadMoreFinish(false, true);
                }
                notificationAdapter.getNotifications().addAll(notificationInfo.getData().getResponse().getRows());
                notificationAdapter.notifyDataSetChanged();
            } else {
                // A reply that is not a success is handled like a failed request, which steps
                // pageIndex back so the same page is fetched again.
                loadMoreError();
            }
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
            displayToast("加载失败");
        }
    }

    @Override
    public void loadMoreError() {
        // Undoes the increment from getNfList(false) so the next load-more retries the page that
        // failed.
        pageIndex--;
        loadMoreListViewContainer.loadMoreFinish(false, true);
        displayToast("加载失败");
    }

    @Override
    public void operationSuccess(OperatorResult operatorResult) {
        try {
            if (isRequestSuccess(operatorResult.getMessages())) {
                // After the server accepts the request, every loaded notice is marked read locally
                // rather than reloaded.
                for (Notification notification : notificationAdapter.getNotifications()) {
                    notification.setIsRead(1);
                }
                notificationAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            requestFailure();
        }
    }

    @Override
    public void noNetwork() {
        // Beyond the base handling, both the refresh and the load-more indicators are released so
        // neither stays stuck.
        super.noNetwork();
        pullUpdateView.setEnabled(true);
        pullUpdateView.refreshComplete();
        loadMoreListViewContainer.loadMoreFinish(false, true);
    }
}
