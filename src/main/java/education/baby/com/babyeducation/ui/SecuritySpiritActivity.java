/*
 * Shows a paged list of records for a date the user picks, with pull-to-refresh for page 1 and
 * scroll-to-load for later pages. Every load goes through getSpiritList, which sets pageIndex and
 * builds a date string from the shared calendar before calling SpiritPresenter. The presenter
 * answers through spiritList, requestFailure or noNetwork, which release the pull header and
 * load-more footer and move pageIndex back on failure. When CLIENT_ID is "2" the date is a single
 * day, the request type is 1 and the teacher call is used; otherwise the date is a month and the
 * type is 2. Picking a date in the dialog reruns the refresh from page 1.
 */
package education.baby.com.babyeducation.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.SpiritAdatper;
import education.baby.com.babyeducation.callback.OnItemBtnClick;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.ChecksInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.SpiritListResultInfo;
import education.baby.com.babyeducation.entry.SpiritInfo;
import education.baby.com.babyeducation.presenter.SpiritPresenter;
import education.baby.com.babyeducation.utils.DateStyle;
import education.baby.com.babyeducation.utils.DateUtil;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Calendar;

public class SecuritySpiritActivity extends BaseActivity implements SpiritPresenter.SpiritView {


    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.btn_menu)
    ImageView btnMenu;
    @Bind(R.id.spirit_list_view)
    ListView spiritListView;
    @Bind(R.id.pull_update_view)
    PtrClassicFrameLayout pullUpdateView;
    @Bind(R.id.load_more_list_view_container)
    LoadMoreListViewContainer loadMoreListViewContainer;

    /**
     * Adapter holding the rows shown; a refresh replaces its contents and a load-more appends to
     * them.
     */
    private SpiritAdatper spiritAdatper;
    private SpiritPresenter spiritPresenter;
    /**
     * 1-based page last requested; getSpiritList moves it before each request and the failure
     * paths move it back, so it stays paired with the request in flight.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Page count derived from the total count of the last successful response; spiritList compares
     * pageIndex with it to decide whether the footer offers more pages.
     */
    private int totalPage = 1;
    /**
     * Date string of the last request, rebuilt from calendar on every getSpiritList call.
     */
    private String currentDate ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_spirit);
        ButterKnife.bind(this);
        titleView.setText("");
        btnBack.setVisibility(View.VISIBLE);
        btnMenu.setVisibility(View.VISIBLE);
        btnMenu.setImageResource(R.mipmap.btn_signin);
        spiritAdatper =  new SpiritAdatper(SecuritySpiritActivity.this);
        // The refresh header stays shown for at least 1000 ms even when the response arrives
        // sooner.
        pullUpdateView.setLoadingMinTime(1000);
        pullUpdateView.setPtrHandler(new PtrHandler() {

            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the list can't scroll further up, so a pull in
                // the middle of the list scrolls it instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, spiritListView, header);
            }

            // Both a user pull and autoRefresh end here, and this is the only place that requests
            // page 1; pull stays disabled until spiritList, requestFailure or noNetwork enables it
            // again.
            public void onRefreshBegin(PtrFrameLayout frame) {
                pullUpdateView.setEnabled(false); //刷新期间禁止再次下拉
                getSpiritList(true);
            }
        });
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {

            // Fired when the user scrolls to the end of the list; asks for the page after
            // pageIndex.
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                getSpiritList(false);
            }
        });
        loadMoreListViewContainer.useDefaultHeader();
        spiritListView.setAdapter(spiritAdatper);
        // calendar must exist before notifyTitle, which formats it, and before any load, which
        // derives the query date from it; it starts at the current date.
        calendar = Calendar.getInstance();
        notifyTitle();
        // The presenter has to exist before the posted autoRefresh below fires onRefreshBegin.
        spiritPresenter = new SpiritPresenter(this);

        spiritAdatper.setOnItemBtnClick(new OnItemBtnClick() {
            @Override
            public void onPicBtnClick(int position) {
                SpiritInfo spiritInfo = spiritAdatper.getItem(position);
                // A row without a picture URL only gets a toast; otherwise the viewer gets a
                // one-item list with that URL and a title made by parsing the check time with
                // YYYY_MM_DD_HH_MM_SS and formatting it with MM_DD_CN.
                if (TextUtils.isEmpty(spiritInfo.getCheckPicUrl())) {
                    displayToast("没有图片可供展示");
                } else {
                    Intent intent = new Intent(SecuritySpiritActivity.this, SpiritPicActivity.class);
                    ArrayList<String> pics = new ArrayList<String>();
                    pics.add(spiritInfo.getCheckPicUrl());
                    intent.putExtra("spirit_pics_list", pics);
                    intent.putExtra("activity_title", DateUtil.StringToString(spiritInfo.getCheckTime(), DateStyle.YYYY_MM_DD_HH_MM_SS, DateStyle.MM_DD_CN));
                    startActivity(intent);
                }
            }

            @Override
            public void onVideoBtnClick(int position) {
                SpiritInfo spiritInfo = spiritAdatper.getItem(position);
                if (TextUtils.isEmpty(spiritInfo.getCheckVideoUrl())) {
                    displayToast("没有视频可供展示");
                } else {
                    // The video screen takes a CheckVideos object, so the row's video URL and its
                    // picture URL are packed into one before it is put in the intent.
                    ChecksInfo.CheckVideos checkVideos = new ChecksInfo.CheckVideos();
                    checkVideos.setVideoUrl(spiritInfo.getCheckVideoUrl());
                    checkVideos.setVideoPicUrl(spiritInfo.getCheckPicUrl());
                    Intent intent = new Intent(SecuritySpiritActivity.this, CheckVideoActivity.class);
                    intent.putExtra("spirit_video", checkVideos);
                    intent.putExtra("activity_title", DateUtil.StringToString(spiritInfo.getCheckTime(), DateStyle.YYYY_MM_DD_HH_MM_SS, DateStyle.MM_DD_CN));
                    startActivity(intent);
                }
            }
        });
        // There is no explicit first load: after a 150 ms delay autoRefresh triggers
        // onRefreshBegin, which requests page 1 for the current date.
        pullUpdateView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullUpdateView.autoRefresh(false);
            }
        }, 150);
    }
    /**
     * The title shows the full day for CLIENT_ID "2" and only year and month otherwise, matching
     * the granularity getSpiritList queries.
     */
    private void notifyTitle(){
        if (AppCommonValue.CLIENT_ID.equals("2")) {
            titleView.setText(DateUtil.DateToString(calendar.getTime(), DateStyle.YYYY_MM_DD_CN));
        } else {
            titleView.setText(DateUtil.DateToString(calendar.getTime(), DateStyle.YYYY_MM_CN));
        }
    }
    /**
     * isUpdate true restarts at page 1 and false advances one page before the request; the same
     * flag comes back in spiritList so the response is applied as a replacement or an append.
     * Example: after pages 1 and 2 a load-more requests page 3, while a refresh requests page 1.
     */
    private void getSpiritList(boolean isUpdate) {
        if (isUpdate) {
            pageIndex = 1;
        } else {
            pageIndex++;
        }
        int type = 2;
        if (AppCommonValue.CLIENT_ID.equals("2")) {
            type = 1;
        }
        currentDate = getDataTime(calendar);
        if (AppCommonValue.CLIENT_ID.equals("2")) {
            spiritPresenter.getSpiritListForTeacher(type, currentDate, pageIndex, pageSize, isUpdate);
        } else {
            spiritPresenter.getSpiritList(type, currentDate, pageIndex, pageSize, isUpdate);
        }
    }
    /**
     * Shared, mutable selected date: read by the title, the query date and the picker's starting
     * values, and changed only by DateSet.
     */
    Calendar calendar ;
    /**
     * Formats only the part the query uses: YYYY_MM_DD for CLIENT_ID "2", YYYY_MM otherwise, so
     * other clients fetch the whole month for whatever day is picked.
     */
    private String getDataTime(Calendar calendar) {
        String date = "";
        if (AppCommonValue.CLIENT_ID.equals("2")) {
            date = DateUtil.DateToString(calendar.getTime(), DateStyle.YYYY_MM_DD);
        } else {
            date = DateUtil.DateToString(calendar.getTime(), DateStyle.YYYY_MM);
        }
        return date;
    }
    /**
     * Stores the picked day in calendar (month is zero-based in both DatePicker and Calendar, so
     * it passes straight through), updates the title, then reruns the delayed autoRefresh so the
     * list restarts at page 1 for the new date.
     */
    DatePickerDialog.OnDateSetListener DateSet = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker datepicker, int year, int month, int day) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            getDataTime(calendar);
            notifyTitle();
            pullUpdateView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullUpdateView.autoRefresh(false);
                }
            }, 150);
        }
    };

    private void showDatePicker() {
        // The dialog opens on the date already held by calendar.
        DatePickerDialog dialog = new DatePickerDialog(this, DateSet, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
    @OnClick({R.id.btn_back, R.id.btn_menu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_menu:
                showDatePicker();
                break;
        }
    }

    /**
     * Presenter callback for both refresh and load-more responses. The header or footer is
     * released before the response is read, so it is not left loading if reading throws; for a
     * load-more that first check uses totalPage from the previous response, and the check is
     * repeated once the new count is known.
     */
    public void spiritList(SpiritListResultInfo info, boolean isUpdate) {
        try {
            if (isUpdate) {
                pullUpdateView.setEnabled(true);
                pullUpdateView.refreshComplete();
            }else{
                if(pageIndex == totalPage){
                    loadMoreListViewContainer.loadMoreFinish(false,false);
                }else{
                    loadMoreListViewContainer.setAutoLoadMore(true);
                    loadMoreListViewContainer.loadMoreFinish(false,true);
                }
            }
            // On a failed refresh only the header release above happens; a failed load-more also
            // moves pageIndex back through requestFailure(false).
            if(isRequestSuccess(info.getMessages())){
                int count = info.getData().getResponse().getCount();

                if(count > 0){
                    loadMoreListViewContainer.setVisibility(View.VISIBLE);
                }else{
                    loadMoreListViewContainer.setVisibility(View.INVISIBLE);
                }
                // Ceiling division of count by pageSize: count 25 gives 25/10 = 2 plus 1 for the
                // remainder 5, so 3 pages; count 20 gives exactly 2. The footer offers more pages
                // until pageIndex equals this number.
                totalPage = count/pageSize;
                if(count%pageSize != 0){
                    totalPage++;
                }
                if(pageIndex == totalPage){
                    loadMoreListViewContainer.loadMoreFinish(false,false);
                }else{
                    loadMoreListViewContainer.setAutoLoadMore(true);
                    loadMoreListViewContainer.loadMoreFinish(false,true);
                }
                // A refresh drops the old rows so page 1 replaces them; a load-more appends the
                // new page after the rows already shown.
                if(isUpdate){
                    spiritAdatper.clear();
                    spiritAdatper.addAll(info.getData().getResponse().getRows());
                    spiritAdatper.notifyDataSetChanged();
                }else{
                    spiritAdatper.addAll(info.getData().getResponse().getRows());
                    spiritAdatper.notifyDataSetChanged();
                }
            } else if (!isUpdate) {
                requestFailure(false);
            }
        } catch (Exception e) {
            // Any exception while reading the nested response, such as a null data object, goes to
            // the inherited no-argument requestFailure.
            requestFailure();
        }
    }

    /**
     * After a failed load-more, the page goes back and "has more" stays true so the user can retry
     * the same page by scrolling again.
     */
    public void requestFailure(boolean isUpdate) {
        // A failed refresh re-enables pull, which onRefreshBegin disabled, and ends the header;
        // pageIndex needs no change because a refresh sets it to 1.
        if(isUpdate){
            pullUpdateView.setEnabled(true);
            pullUpdateView.refreshComplete();
            displayToast("刷新失败");
        }else{
            pageIndex--;
            loadMoreListViewContainer.loadMoreFinish(false,true);
            displayToast("加载失败");
        }
    }

    public void noNetwork() {
        super.noNetwork();
        // Only a load-more has moved past page 1: it goes back to ask for the same page again.
        if (pageIndex > 1) {
            pageIndex--;
        }
        // The callback does not say which request failed, so both the pull header and the
        // load-more footer are released, with the footer still reporting more pages.
        pullUpdateView.setEnabled(true);
        pullUpdateView.refreshComplete();
        loadMoreListViewContainer.loadMoreFinish(false,true);
    }
}
