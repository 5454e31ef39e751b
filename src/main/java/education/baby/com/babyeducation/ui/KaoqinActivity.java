/*
 * Shows a student's attendance as a month calendar, with a list of check-in records for the
 * selected day. The shared currentMonth calendar holds the date the screen is centred on. The
 * previous and next buttons, the date-picker dialog and taps on calendar cells all move it. After
 * a move, refreshCalendar rebuilds the calendar range and requests the month summary, and
 * getChecksDailyInfo requests the records for the selected day. KaoqinPresenter answers through
 * monthInfo, which paints per-day statuses onto cells and sets the absence count, and through
 * checksDaily, which refills the list behind the adapter.
 */
package education.baby.com.babyeducation.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.timessquare.CalendarPickerView;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.KaoqinAdapter;
import education.baby.com.babyeducation.entry.ChecksInfo;
import education.baby.com.babyeducation.entry.MonthChecks;
import education.baby.com.babyeducation.entry.NetworkEntry.AppUserInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.ChecksDailyInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.ClassCheckInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.KQMonthInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.presenter.KaoqinPresenter;
import education.baby.com.babyeducation.utils.DateStyle;
import education.baby.com.babyeducation.utils.DateUtil;
import education.baby.com.babyeducation.utils.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 考勤记录
 */
public class KaoqinActivity extends BaseActivity implements KaoqinPresenter.KaoqinView {


    @Bind(R.id.btn_back) ImageView btnBack;
    @Bind(R.id.title_view) TextView titleView;
    @Bind(R.id.btn_menu) ImageView btnRight;
    @Bind(R.id.pre_btn) ImageView preBtn;
    @Bind(R.id.time_view) TextView timeView;
    @Bind(R.id.next_btn) ImageView nextBtn;
    @Bind(R.id.calendar_view) CalendarPickerView calendarView;
    @Bind(R.id.queqin_view) TextView queqinView;
    @Bind(R.id.record_view) TextView recordView;
    @Bind(R.id.record_listview) ListView recordListview;

    /**
     * Holds a full date rather than only a month: its year and month set the calendar range and
     * title, and its day is what the date picker opens on and what gets reselected after a
     * refresh.
     */
    private Calendar currentMonth;
    private KaoqinAdapter kaoqinAdapter;
    private AppUserInfo userInfo;
    /**
     * Records for the selected day; the item button handlers index into it by list position, so it
     * must hold the same rows the adapter is showing.
     */
    private List<ChecksInfo> checksInfos = new ArrayList<>();

    private KaoqinPresenter kaoqinPresenter;

    /**
     * Per-day check statuses for the current range, replaced whole on each successful month
     * response.
     */
    private List<MonthChecks> monthCheckses = new ArrayList<>();
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaoqin);
        ButterKnife.bind(this);

        btnRight.setImageResource(R.mipmap.btn_signin);
        titleView.setText("考勤记录");
        btnRight.setVisibility(View.VISIBLE);
        btnBack.setVisibility(View.VISIBLE);

        // The user info chain is dereferenced on every request without null checks, so a user must
        // be stored in the application before this screen opens.
        userInfo = BabyApplication.getInstance().getUserInfo();

        kaoqinAdapter = new KaoqinAdapter(this);
        kaoqinAdapter.setKaoqins(checksInfos);
        kaoqinPresenter = new KaoqinPresenter(this);
        kaoqinAdapter.setOnItemBtnClick(new KaoqinAdapter.OnItemBtnClick() {
            @Override public void onPicBtnClick(int position) {
                // The ChecksInfo is passed as an Intent extra, so it must be Serializable or
                // Parcelable.
                ChecksInfo checksInfo = checksInfos.get(position);
                    // An empty picture list shows a toast instead of opening the viewer; the date
                    // extra comes from the calendar's current selection, not from the record.
                    if (checksInfo.getCheckPics().size() == 0) {
                    displayToast("没有签到图片可供展示");
                } else {
                    Intent intent = new Intent(KaoqinActivity.this, CheckPicActivity.class);
                    intent.putExtra("check_daily_info", checksInfo);
                    intent.putExtra("check_date",
                            DateUtil.DateToString(calendarView.getSelectedDate(), DateStyle.YYYY_MM_DD));
                    startActivity(intent);
                }
            }

            @Override public void onVideoBtnClick(int position) {
                ChecksInfo checksInfo = checksInfos.get(position);
                if (checksInfo.getCheckVideos().size() == 0) {
                    displayToast("没有签到视频可供展示");
                } else {
                    Intent intent = new Intent(KaoqinActivity.this, CheckVideoActivity.class);
                    // Only the first video of the record is passed to the player.
                    intent.putExtra("spirit_video", checksInfo.getCheckVideos().get(0));
                    intent.putExtra("activity_title",
                            DateUtil.DateToString(calendarView.getSelectedDate(), DateStyle.YYYY_MM_DD));
                    startActivity(intent);
                }
            }
        });
        // Shows an absence count of zero until the first month response arrives.
        initQueqinView(0);
        recordListview.setAdapter(kaoqinAdapter);
        // initDataTime calls calendarView.init through refreshCalendar, and init clears any
        // selection, so today is selected only afterwards, followed by the first daily request.
        initDataTime();
        calendarView.selectDate(new Date());
        getChecksDailyInfo();
    }


    private void getChecksDailyInfo(){
        // The same selected date feeds both the heading text and the request, so the heading and
        // the list always refer to one day.
        String checkDate = DateUtil.DateToString(calendarView.getSelectedDate(), DateStyle.YYYY_MM_DD);
        initRecordView(calendarView.getSelectedDate());
        kaoqinPresenter.getChecksDaily(checkDate,
                userInfo.getData().getResponse().getStudentId(),
                userInfo.getData().getResponse().getSessionKey());
    }

    private void initRecordView(Date date){
        String record = getString(R.string.kaoqin_record);
        // kaoqin_record is a format string with one placeholder, filled with the date in MM_DD_CN
        // style.
        String str = DateUtil.DateToString(date, DateStyle.MM_DD_CN);
        recordView.setText(String.format(record,str));
    }

    private void initDataTime(){
        currentMonth = Calendar.getInstance();
        refreshCalendar();
        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override public void onDateSelected(Date date) {
                // Moving currentMonth without a refresh keeps the calendar range as it is, but a
                // later date-picker open or month step starts from the tapped day.
                currentMonth.setTime(date);

                calendarView.selectDate(date);

                getChecksDailyInfo();
            }

            @Override public void onDateUnselected(Date date) {

            }
        });
    }

    private void initNextBtn() {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);

        int year = this.currentMonth.get(Calendar.YEAR);
        int month = this.currentMonth.get(Calendar.MONTH);

        // Hides the next button once the shown month reaches the real current month. For example,
        // if today falls in month index 2: showing index 2 gives 2 < 3, so the button is hidden;
        // showing index 1 gives 2 < 2, false, so it stays visible.
        if (currentYear < year){
            nextBtn.setVisibility(View.INVISIBLE);
        } else if (currentYear == year){
            if (currentMonth  < month + 1){
                nextBtn.setVisibility(View.INVISIBLE);
            } else {
                nextBtn.setVisibility(View.VISIBLE);
            }
        } else {
            nextBtn.setVisibility(View.VISIBLE);
        }
    }

    private void getCurrentMonthCheck(){
        String curDate = DateUtil.DateToString(currentMonth.getTime(), DateStyle.YYYY_MM);
        kaoqinPresenter.getKQMonthInfo(
                curDate, userInfo.getData().getResponse().getClassId(),
                userInfo.getData().getResponse().getStudentId(),
                userInfo.getData().getResponse().getSessionKey(),
                true);
    }
    @OnClick({ R.id.btn_back, R.id.btn_menu, R.id.queqin_view, R.id.pre_btn, R.id.next_btn })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.pre_btn:
                // Steps by calendar month, then reselects currentMonth's date, because
                // refreshCalendar's init has dropped the previous selection.
                currentMonth.add(Calendar.MONTH, -1);
                refreshCalendar();
                calendarView.selectDate(currentMonth.getTime());
                getChecksDailyInfo();
                break;
            case R.id.next_btn:
                currentMonth.add(Calendar.MONTH, 1);
                refreshCalendar();
                calendarView.selectDate(currentMonth.getTime());
                getChecksDailyInfo();
                break;
            case R.id.btn_menu:
                showDatePicker();
                break;
            case R.id.queqin_view:
                break;
        }
    }

    private void refreshCalendar(){
        initNextBtn();
        Calendar calendarMin = Calendar.getInstance();
        // The range starts on day 1 of the shown month. Calendar.set leaves the time of day at the
        // current clock time.
        calendarMin.set(currentMonth.get(Calendar.YEAR), currentMonth.get(Calendar.MONTH), 1);
        Calendar minCalendar = (Calendar) calendarMin.clone();

        Calendar calendarMax = Calendar.getInstance();
        // The range ends one year later, in the same month, on the last day of the shown month.
        // For a shown month M of year Y with N days, it runs from day 1 of M in Y to day N of M in
        // Y+1.
        calendarMax.set(currentMonth.get(Calendar.YEAR) + 1,
                currentMonth.get(Calendar.MONTH), currentMonth.getActualMaximum(Calendar.DATE));
        Calendar maxCalendar = (Calendar) calendarMax.clone();

        LogUtil.d(DateUtil.DateToString(minCalendar.getTime(), DateStyle.YYYY_MM_DD_CN)
        +" "+ DateUtil.DateToString(maxCalendar.getTime(), DateStyle.YYYY_MM_DD_CN));

        // init must happen before getCurrentMonthCheck is called, because the month response looks
        // up cells in this freshly built calendar.
        calendarView.init(minCalendar.getTime(), maxCalendar.getTime()).inMode(
                CalendarPickerView.SelectionMode.SINGLE);
        timeView.setText(DateUtil.DateToString(currentMonth.getTime(), DateStyle.YYYY_MM_CN));

        String record = getString(R.string.kaoqin_record);
        String str = DateUtil.DateToString(currentMonth.getTime(), DateStyle.MM_DD_CN);
        // The heading is set from currentMonth here; callers then run getChecksDailyInfo, which
        // overwrites it with the selected date.
        recordView.setText(String.format(record,str));
        // Each refresh requests that month's summary again; the boolean passed to the presenter is
        // always true from this screen.
        getCurrentMonthCheck();
    }


    private void showDatePicker(){
        // The dialog opens on currentMonth's full date, and its result comes back through DateSet.
        DatePickerDialog dialog = new DatePickerDialog(this, DateSet,
                currentMonth.get(Calendar.YEAR), currentMonth.get(Calendar.MONTH),
                currentMonth.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
    DatePickerDialog.OnDateSetListener DateSet = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DATE, dayOfMonth);
            Date effortDate = calendar.getTime();
            // effortDate keeps the current clock time, so picking today is not "after" now and is
            // accepted, while any later day is rejected with a toast.
            Date date = Calendar.getInstance().getTime();

            int currentYear = KaoqinActivity.this.currentMonth.get(Calendar.YEAR);
            int currentMonth = KaoqinActivity.this.currentMonth.get(Calendar.MONTH);
            int currentDay = KaoqinActivity.this.currentMonth.get(Calendar.DATE);
            //不晚于当前时间才显示
            if (!effortDate.after(date)){

                // Picking the day already shown returns early, avoiding a calendar rebuild and two
                // network requests.
                if (currentYear == year && currentMonth == monthOfYear && currentDay ==dayOfMonth){
                    return;
                }
                KaoqinActivity.this.currentMonth.set(Calendar.YEAR, year);
                KaoqinActivity.this.currentMonth.set(Calendar.MONTH, monthOfYear);
                KaoqinActivity.this.currentMonth.set(Calendar.DATE, dayOfMonth);
                refreshCalendar();
                calendarView.selectDate(KaoqinActivity.this.currentMonth.getTime());
                getChecksDailyInfo();
            } else {
                displayToast("亲 请不要穿越");
            }
        }
    };


    @Override public void monthInfo(KQMonthInfo kqMonthInfo) {
        try {
            // Any exception while reading the nested response, such as a missing data or response
            // object, falls through to requestFailure instead of crashing.
            if (isRequestSuccess(kqMonthInfo.getMessages())){
                monthCheckses = kqMonthInfo.getData().getResponse().getMonthChecks();
                initCalendar();
                initQueqinView(kqMonthInfo.getData().getResponse().getAbsentDaysNum());
            }
        } catch (Exception e){
            requestFailure();
        }
    }


    private void initQueqinView(int queqinCount){
        // kaoqin_parent_tip is formatted with the integer count, then recoloured by changeNumBlue.
        String queqinStr = getString(R.string.kaoqin_parent_tip);
        queqinView.setText(String.format(queqinStr,queqinCount));
        changeNumBlue();
        // The raw count is also kept as the view's tag.
        queqinView.setTag(queqinCount);
    }
    private void initCalendar(){
        for (MonthChecks monthChecks : monthCheckses){
            // Each day string is parsed with YYYY_MM_DD. Days outside the calendar's range get no
            // cell and are skipped by the null check.
            Date date = DateUtil.StringToDate(monthChecks.getCurDate(), DateStyle.YYYY_MM_DD);
            CalendarPickerView.MonthCellWithMonthIndex monthCellWithMonthIndex = calendarView.getMonthCellWithIndexByDate(date);
            if (monthCellWithMonthIndex != null ){
                monthCellWithMonthIndex.cell.setState(monthChecks.getCheckStatus());
            }
        }
        // Cell states are changed directly, so validateAndUpdate is needed to redraw the calendar
        // with them.
        calendarView.validateAndUpdate();
    }

    private void changeNumBlue() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                queqinView.getText().toString());
        String string = queqinView.getText().toString();
        // Colours the characters between "勤" and "天". For a text such as "缺勤3天", firstIndex is 1 +
        // 1 = 2 and lastIndex is 3, so only "3" turns blue. The format resource must contain both
        // characters in that order.
        int firstIndex = string.indexOf("勤") + 1;
        int lastIndex = string.indexOf("天");

        ForegroundColorSpan colorSpan =
                new ForegroundColorSpan(Color.rgb(92, 157, 232));
        spannableStringBuilder.setSpan(colorSpan, firstIndex,
                lastIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        queqinView.setText(spannableStringBuilder);
    }

    @Override public void checksDaily(ChecksDailyInfo checksDailyInfo) {
        try {
            if (isRequestSuccess(checksDailyInfo.getMessages())){
                // Clears and refills the existing list instead of replacing it, so the item click
                // handlers, which read this field, see exactly what notifyDataSetChanged redraws.
                checksInfos.clear();
                checksInfos.addAll(checksDailyInfo.getData().getResponse().getRows());
                kaoqinAdapter.notifyDataSetChanged();
            }
        } catch (Exception e){
            requestFailure();
        }
    }

    @Override public void classCheckInfo(ClassCheckInfo classCheckInfo) {

    }

    @Override public void comfirmCheckDaily(Date date, OperatorResult operatorResult) {

    }
}
