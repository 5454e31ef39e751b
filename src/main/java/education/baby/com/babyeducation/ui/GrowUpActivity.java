/*
 * Shows the current student's class-circle records as a paged list, with pull-to-refresh,
 * load-more paging and a month filter picked from a calendar dialog. The first refresh, started
 * 150 ms after onCreate, loads the cached last page-1 result from SharedPreferences on an IO
 * thread and shows it, then requests page 1. Later refreshes request page 1 directly, and
 * load-more requests the next page. pageIndex and totalPage are shared across these calls:
 * getGrowUpData moves pageIndex before each request, growUpList recomputes totalPage from the
 * reply, and the failure and no-network paths step pageIndex back. The activity registers with
 * RxBus in onCreate and unregisters in onDestroy, and it reacts to delete, update and refresh
 * events.
 */
package education.baby.com.babyeducation.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.GrowUpAdapter;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.ClassCircleItem;
import education.baby.com.babyeducation.entry.NetworkEntry.ClassCircleResult;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.presenter.GrowUpPresenter;
import education.baby.com.babyeducation.utils.DateStyle;
import education.baby.com.babyeducation.utils.DateUtil;
import education.baby.com.babyeducation.utils.LogUtil;
import education.baby.com.babyeducation.utils.SharedPreferences;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GrowUpActivity extends BaseActivity implements GrowUpPresenter.GrowUpView {
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.btn_menu)
    ImageView btnRight;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.grow_up_list_view)
    ListView growUpListView;
    @Bind(R.id.load_more_list_view_container)
    LoadMoreListViewContainer loadMoreListViewContainer;
    @Bind(R.id.pull_update_view)
    PtrClassicFrameLayout pullUpdateView;
    private GrowUpPresenter growUpPresenter;
    private GrowUpAdapter growUpAdapter;
    /**
     * One-based page number of the last request. A refresh sets it to 1, and load-more increments
     * it before sending.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Recomputed from the record count on every successful reply, so before the first reply it is
     * only a placeholder value of 1.
     */
    private int totalPage = 1;
    /**
     * Makes only the very first refresh go through initData, which shows the cached list before
     * going to the network.
     */
    private boolean isInit = false;
    /**
     * An empty value means no month filter. Otherwise it holds the picked date formatted with
     * DateStyle.YYYY_MM and is passed to the presenter.
     */
    private String currentDate = "";
    /**
     * Holds the last picked date, so the dialog reopens on it. It starts at the current time.
     */
    Calendar calendar;
    DatePickerDialog.OnDateSetListener DateSet = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // Only the month and year count. Picking another day in the same month leaves
            // currentDate unchanged and triggers no refresh.
            String date = DateUtil.DateToString(calendar.getTime(), DateStyle.YYYY_MM);
            if (!date.equals(currentDate)) {
                currentDate = date;
                pullUpdateView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullUpdateView.autoRefresh(false);
                    }
                }, 150);
            }
        }
    };
    /**
     * Cache key suffix. getLocalDataKey adds it to the school id, so each school has its own
     * cached list.
     */
    private String localDataSuffix = "_GropUp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_grow_up);
        ButterKnife.bind(this);
        BusProvider.getInstance().register(this);
        if (AppCommonValue.CLIENT_ID.equals("1")) {
            titleView.setText("成长手册");
        } else {
            titleView.setText("我的记录");
        }
        btnBack.setVisibility(View.VISIBLE);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setImageResource(R.mipmap.btn_signin);
        growUpPresenter = new GrowUpPresenter(this);

        calendar = Calendar.getInstance();

        growUpAdapter = new GrowUpAdapter(this);

        growUpAdapter.setOnCameraBtnClick(new GrowUpAdapter.OnCameraBtnClick() {
            @Override
            public void onClick() {
                startActivity(new Intent(GrowUpActivity.this, ShareNewsActivity.class));
                overridePendingTransition(R.anim.share_dialog_enter_anim, R.anim.share_dialog_exit_anim);

            }
        });

        pullUpdateView.setLoadingMinTime(1000);

        pullUpdateView.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                return PtrDefaultHandler
                        .checkContentCanBePulledDown(frame,
                                growUpListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Disables pulling until growUpList, requestFailure(true) or noNetwork enables it
                // again, so two refreshes cannot overlap.
                pullUpdateView.setEnabled(false);
                if (!isInit) {
                    isInit = true;
                    initData();
                } else {
                    getGrowUpData(true);
                }
            }
        });
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                getGrowUpData(false);
            }
        });
        loadMoreListViewContainer.useDefaultHeader();
        growUpListView.setAdapter(growUpAdapter);
        growUpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.d("-------------" + position + "------------------" + growUpAdapter.getRecords().size() + " " + growUpAdapter.getCount());
                // Position 0 opens nothing. Other positions are passed to growUpAdapter.getItem
                // unchanged.
                if (position == 0) {
                    return;
                }
                Intent intent = new Intent(GrowUpActivity.this, CircleDetailActivity.class);
                intent.putExtra("class_circle_id", growUpAdapter.getItem(position).getId());
                startActivity(intent);
            }
        });

        // The same delayed autoRefresh is used after a month is picked and on the update_grouwp
        // event, so every refresh goes through onRefreshBegin.
        pullUpdateView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullUpdateView.autoRefresh(false);
            }
        }, 150);

    }

    /**
     * Moves pageIndex before the request, and the reply handlers rely on that. For example, from
     * page 2 a load-more asks for page 3, and a failure steps it back to 2.
     */
    private void getGrowUpData(boolean isUpdate) {
        if (isUpdate)
            pageIndex = 1;
        else pageIndex++;
        // Uses the presenter overload without a date when no month is chosen, and the one that
        // takes currentDate otherwise. The other arguments are the same in both.
        if (TextUtils.isEmpty(currentDate))
            growUpPresenter.getGrowUpList(BabyApplication.getInstance().getUserInfo().getData().getResponse().getClassId(), 1,
                    pageIndex, pageSize,BabyApplication.getInstance().getUserInfo().getData().getResponse().getStudentId() , isUpdate);
        else
            growUpPresenter.getGrowUpList(currentDate, BabyApplication.getInstance().getUserInfo().getData().getResponse().getClassId(),
                    1,
                    pageIndex, pageSize, BabyApplication.getInstance().getUserInfo().getData().getResponse().getStudentId(), isUpdate);
    }

    private String getLocalDataKey() {
        return BabyApplication.getInstance().getUserInfo().getData().getResponse().getSchoolId() + localDataSuffix;
    }

    private void initData() {
        // Runs on an IO thread and always emits exactly one list. A missing cache gives an empty
        // list, and a parse failure is only logged, so onNext, and with it the network request,
        // always follows.
        Observable<List<ClassCircleItem>> observable = Observable.create(new Observable.OnSubscribe<List<ClassCircleItem>>() {
            @Override
            public void call(Subscriber<? super List<ClassCircleItem>> subscriber) {
                List<ClassCircleItem> classCircleItems = new ArrayList<>();
                String localRecord = SharedPreferences.getInstance().getString(getLocalDataKey(), null);
                if (localRecord != null) {
                    Gson gson = new Gson();
                    try {
                        ClassCircleResult result = gson.fromJson(localRecord, ClassCircleResult.class);
                        classCircleItems.addAll(result.getData().getResponse().getRows());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                subscriber.onNext(classCircleItems);
                subscriber.onCompleted();
            }
        });

        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<ClassCircleItem>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(List<ClassCircleItem> result) {
                // Replaces whatever the adapter holds with the cached rows. The fresh page-1
                // request then replaces them again through growUpList.
                growUpAdapter.getRecords().clear();
                growUpAdapter.getRecords().addAll(result);
                growUpAdapter.notifyDataSetChanged();
                getGrowUpData(true);
            }
        });
    }

    @OnClick({R.id.btn_back, R.id.btn_menu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_menu://日历弹窗
                showDatePicker();
                break;
        }
    }

    /**
     * Removes the item using ClassCircleItem.equals, not by reference, then redraws.
     */
    @Subscribe(tags = {
            @Tag("delete_circle_success")
    })
    public void deleteCircle(ClassCircleItem item) {
        //删除
        growUpAdapter.getRecords().remove(item);
        growUpAdapter.notifyDataSetChanged();

    }

    /**
     * Copies only isHidden onto the first record equal to the event's item. Other fields of the
     * local record stay as they were.
     */
    @Subscribe(tags = {
            @Tag("update_circle_success")
    })
    public void updateCircle(ClassCircleItem item) {
        //修改
        for (ClassCircleItem classCircleItem : growUpAdapter.getRecords()) {
            if (classCircleItem.equals(item)) {
                classCircleItem.setIsHidden(item.getIsHidden());
                break;
            }
        }
        growUpAdapter.notifyDataSetChanged();
    }

    @Subscribe(tags = {
            @Tag("update_grouwp")
    })
    public void updateGrowupList(String tip){
        // Ignores the tip argument and just starts the same delayed refresh as onCreate.
        pullUpdateView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullUpdateView.autoRefresh(false);
            }
        }, 150);
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * 弹出日期选择框方法
     */
    private void showDatePicker() {
        // Opens on the date held in calendar: today on first use, then the last picked date.
        DatePickerDialog dialog = new DatePickerDialog(this,
                DateSet,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        dialog.show();
    }

    @Override
    public void growUpList(ClassCircleResult result, boolean isUpdate) {
        try {
            // Ends the refresh or load-more spinner first. At this point the load-more state is
            // judged against the previous totalPage, and it is corrected below once the new count
            // is known.
            if (isUpdate) {
                pullUpdateView.setEnabled(true);
                pullUpdateView.refreshComplete();
            } else if (pageIndex >= totalPage) {
                loadMoreListViewContainer.loadMoreFinish(false, false);
            } else {
                loadMoreListViewContainer.setAutoLoadMore(true);
                loadMoreListViewContainer.loadMoreFinish(false, true);
            }

            if (isRequestSuccess(result.getMessages())) {

                int dataCount = result.getData().getResponse().getCount();
                // Ceiling division. For example, a count of 25 with pageSize 10 gives 2, plus 1
                // for the remainder, so 3 pages. A count of 20 gives exactly 2. A count of 0 gives
                // 0, so page 1 already reports no more data.
                totalPage = dataCount / pageSize;
                if (dataCount % pageSize != 0) {
                    totalPage += 1;
                }
                // loadMoreFinish(false, false) marks the end of the list, and (false, true) leaves
                // load-more available. For example, on page 3 of 3 the end is marked.
                if (pageIndex >= totalPage) {
                    loadMoreListViewContainer.loadMoreFinish(false, false);
                } else {
                    loadMoreListViewContainer.setAutoLoadMore(true);
                    loadMoreListViewContainer.loadMoreFinish(false, true);
                }

                if (isUpdate) {
                    // Only refresh replies, meaning page 1 for the current filter, are cached, and
                    // each one replaces the previous cache for this school. initData shows this
                    // cache on the next launch.
                    SharedPreferences.getInstance().putString(getLocalDataKey(), new Gson().toJson(result));
                    growUpAdapter.getRecords().clear();
                    growUpAdapter.getRecords().addAll(result.getData().getResponse().getRows());
                    growUpAdapter.notifyDataSetChanged();
                } else {
                    growUpAdapter.getRecords().addAll(result.getData().getResponse().getRows());
                    growUpAdapter.notifyDataSetChanged();
                }
            } else if (!isUpdate) {
                requestFailure(false);
            }
        } catch (Exception e) {
            // Calls the no-argument requestFailure, not the overload below, so pageIndex and the
            // load-more state are left as they are.
            requestFailure();
        }
    }

    @Override
    public void requestFailure(boolean isUpdate) {
        if (isUpdate) {
            pullUpdateView.setEnabled(true);
            pullUpdateView.refreshComplete();
            displayToast("刷新失败");
        } else {
            // Undoes the increment from getGrowUpData, so the next load-more asks for the same
            // page again. Leaving load-more open lets the user retry.
            pageIndex--;
            loadMoreListViewContainer.loadMoreFinish(false, true);
            displayToast("加载失败");
        }
    }

    @Override
    public void noNetwork() {
        // Resets both the refresh and the load-more widgets, because this path does not know which
        // kind of request was running.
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
