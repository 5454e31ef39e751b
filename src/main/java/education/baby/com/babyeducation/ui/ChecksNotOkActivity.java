/*
 * Shows a month's failed check records in an always-expanded list, either for a whole class or for
 * one student. A student_id extra of -1, the default, selects class mode: records are fetched by
 * month and class, and tapping a child opens this same screen for that child's student. In student
 * mode, child taps are ignored, and the title is rebuilt with the record count once the response
 * arrives. The title and the month extras are required; without them the screen shows a toast and
 * finishes.
 */
package education.baby.com.babyeducation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.ChecksNotOkAdapter;
import education.baby.com.babyeducation.entry.MonthNotChecksBean;
import education.baby.com.babyeducation.entry.NetworkEntry.ChecksNotOkInfos;
import education.baby.com.babyeducation.presenter.ChecksNotOkPresenter;

public class ChecksNotOkActivity extends BaseActivity implements ChecksNotOkPresenter.ChecksNotOkView {

    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.record_listview)
    ExpandableListView recordListview;
    private String title;
    private ChecksNotOkAdapter checksNotOkAdapter;
    private ChecksNotOkPresenter checksNotOkPresenter;
    private String checkYearMonth;
    private String studentName;
    /**
     * -1 means class mode, and any value of 0 or more selects one student.
     */
    private int studentId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checks_not_ok);
        ButterKnife.bind(this);
        title = getIntent().getStringExtra("check_not_ok_title");
        checkYearMonth = getIntent().getStringExtra("check_year_month");
        studentId = getIntent().getIntExtra("student_id", -1);
        studentName = getIntent().getStringExtra("student_name");
        if (checkYearMonth == null || title == null) {
            displayToast("参数错误");
            finish();
            return;
        }
        titleView.setText(title);
        btnBack.setVisibility(View.VISIBLE);
        // Whether rows show student names defaults to true. The student screen launched below does
        // not set the extra, so it shows names too.
        checksNotOkAdapter = new ChecksNotOkAdapter(this, getIntent().getBooleanExtra("is_show_user_name", true));
        recordListview.setAdapter(checksNotOkAdapter);
        checksNotOkPresenter = new ChecksNotOkPresenter(this);
        // Student mode adds the student id to the class and month query. Both replies arrive in
        // requestSuccess.
        if (studentId >= 0) {
            checksNotOkPresenter.getRecords(checkYearMonth, BabyApplication.getInstance().getUserInfo().getData().getResponse().getClassId(), studentId);
        } else {
            checksNotOkPresenter.getRecords(checkYearMonth, BabyApplication.getInstance().getUserInfo().getData().getResponse().getClassId());
        }
        recordListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning false in student mode leaves the click unhandled, so it does not open
                // a nested screen.
                if (studentId >= 0) {
                    return false;
                }
                MonthNotChecksBean.RecordsBean bean = checksNotOkAdapter.getChild(groupPosition, childPosition);
                Intent intent = new Intent(ChecksNotOkActivity.this, ChecksNotOkActivity.class);
                // The title is formatted with a count of 0. The opened screen's initTitle replaces
                // it with the real count once its records load.
                intent.putExtra("check_not_ok_title", String.format(ChecksNotOkActivity.this.getString(R.string.current_month_student_check_tile), bean.getStudentName(), 0));
                intent.putExtra("student_name", bean.getStudentName());
                intent.putExtra("check_year_month", checkYearMonth);
                intent.putExtra("student_id", bean.getStudentId());
                startActivity(intent);
                return true;
            }
        });
        recordListview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks, so groups cannot be collapsed.
                return true;
            }
        });
    }

    private void initTitle(int count) {
        // Formats the student title with the number of failed checks, using the studentName extra.
        title = String.format(getString(R.string.current_month_student_check_tile), studentName, count);
        titleView.setText(title);
    }

    @OnClick(R.id.btn_back)
    public void onClick() {
        finish();
    }

    @Override
    public void requestSuccess(ChecksNotOkInfos result) {
        try {
            if (isRequestSuccess(result.getMessages())) {
                checksNotOkAdapter.getNotChecksBeans().addAll(result.getData().getResponse().getMonthNotChecks());
                checksNotOkAdapter.notifyDataSetChanged();
                for (int i = 0; i < checksNotOkAdapter.getGroupCount(); i++) {
                    recordListview.expandGroup(i);
                }
                if (studentId >= 0) {
                    initTitle(result.getData().getResponse().getCount());
                }
            }
        } catch (Exception e) {
            requestFailure();
        }
    }
}
