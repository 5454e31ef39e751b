/*
 * For one score record, given by the "class_score_info" extra, lists the class's students under
 * that record's title and opens ScoreDetailActivity for the tapped student. The detail screen
 * receives the score record, a copy of the whole student list and the tapped position. Students
 * are fetched once through StudentListPresenter and added to the adapter in studentList.
 */
package education.baby.com.babyeducation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.BaseListAdapter;
import education.baby.com.babyeducation.entry.ClassScoreInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.StudentsResultInfo;
import education.baby.com.babyeducation.entry.StudentInfo;
import education.baby.com.babyeducation.presenter.StudentListPresenter;

import java.util.ArrayList;

/** 成绩：班级学生列表，点击查看该学生的成绩 */
public class StudentListActivity extends BaseActivity implements StudentListPresenter.StudentListView {
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.list_view)
    ListView listView;

    /**
     * Required extra; onCreate closes the screen when it is absent. Otherwise it supplies the
     * title and is passed on to the detail screen.
     */
    private ClassScoreInfo scoreInfo;
    private StudentAdapter studentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_title_list);
        ButterKnife.bind(this);
        scoreInfo = getIntent().getParcelableExtra("class_score_info");
        // Checked before any view setup, so a missing extra finishes the screen without touching
        // the list or the presenter.
        if (scoreInfo == null) {
            displayToast("参数错误");
            finish();
            return;
        }
        btnBack.setVisibility(View.VISIBLE);
        titleView.setText(scoreInfo.getTitle());
        studentAdapter = new StudentAdapter();
        listView.setAdapter(studentAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(StudentListActivity.this, ScoreDetailActivity.class);
                intent.putExtra("class_score_info", scoreInfo);
                // Copied into a new ArrayList because putParcelableArrayListExtra takes that type;
                // "student_position" indexes into this same list.
                intent.putParcelableArrayListExtra("student_ids", new ArrayList<StudentInfo>(studentAdapter.getList()));
                intent.putExtra("student_position", position);
                startActivity(intent);
            }
        });
        // getStudentList takes no arguments; the reply arrives in studentList.
        new StudentListPresenter(this).getStudentList();
    }

    @Override
    public void studentList(StudentsResultInfo studentsResultInfo) {
        try {
            if (isRequestSuccess(studentsResultInfo.getMessages())) {
                // Rows are appended without clearing, to the adapter that starts empty in
                // onCreate.
                studentAdapter.addAll(studentsResultInfo.getData().getResponse().getRows());
                studentAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any exception while reading the reply, such as a null data field, is passed to
            // requestFailure.
            requestFailure();
        }
    }

    @OnClick(R.id.btn_back)
    public void onClick() {
        finish();
    }

    /**
     * Two-line rows: text1 shows the full name and text2 shows "学号：" followed by the student
     * number.
     */
    private class StudentAdapter extends BaseListAdapter<StudentInfo> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(StudentListActivity.this).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            StudentInfo info = getItem(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(info.getFullName());
            ((TextView) convertView.findViewById(android.R.id.text2)).setText("学号：" + info.getStudentNo());
            return convertView;
        }
    }
}
