/*
 * Lists the classes of the logged-in teacher and lets them switch the active class. It follows the
 * same pattern as the student picker: TeacherClassPresenter loads the rows, the class id from the
 * application's user info starts as the checked one, a tap moves the check, and confirm calls
 * changeClass only when the choice differs. On success the chosen class id and name are written
 * into the stored user info and saved. They are then posted on the event bus, and the screen
 * closes.
 */
package education.baby.com.babyeducation.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.entry.NetworkEntry.MyClassInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.presenter.TeacherClassPresenter;
import education.baby.com.babyeducation.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MyClassActivity extends BaseActivity implements TeacherClassPresenter.TeacherClassView {

    @Bind(R.id.cancel_btn)
    TextView cancelBtn;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.confirm_btn)
    TextView confirmBtn;
    @Bind(R.id.class_list_view)
    ListView classListView;
    private ClassAdapter classAdapter;
    /**
     * Rows exactly as returned by the server; classInfos replaces them wholesale on each
     * successful load.
     */
    private List<MyClassInfo.DataBean.ResponseBean.MyClass> classInfos = new ArrayList<>();
    private TeacherClassPresenter teacherClassPresenter;
    private int currentId;
    /**
     * Row tapped last. changeClassSuccess reads its id and name, so it is set in the same click
     * handler that changes selectClassId.
     */
    private MyClassInfo.DataBean.ResponseBean.MyClass selectClass;
    private int selectClassId = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_class);
        ButterKnife.bind(this);
        titleView.setText("我的班级");
        classAdapter = new ClassAdapter();
        classListView.setAdapter(classAdapter);
        teacherClassPresenter = new TeacherClassPresenter(this);
        teacherClassPresenter.getClassInfos();
        currentId = BabyApplication.getInstance().getUserInfo().getData().getResponse().getClassId();
        // Starting equal to currentId puts the check on the active class and makes an immediate
        // confirm just close.
        selectClassId = currentId;
        classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectClassId = classInfos.get(position).getId();
                selectClass = classInfos.get(position);
                classAdapter.notifyDataSetChanged();
            }
        });
    }

    @OnClick({R.id.confirm_btn, R.id.cancel_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                // An unchanged selection closes the screen without a request.
                if (currentId == selectClassId) {
                    finish();
                } else {
                    teacherClassPresenter.changeClass(selectClassId);
                }

                break;
            case R.id.cancel_btn:
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    public void classInfos(MyClassInfo result) {
        try {
            if (isRequestSuccess(result.getMessages())) {
                // Clear-then-add replaces any earlier rows; an exception while reading the result
                // goes to requestFailure.
                classInfos.clear();
                classInfos.addAll(result.getData().getResponse().getRows());
                classAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            requestFailure();
        }
    }

    @Override
    public void changeClassSuccess(OperatorResult result) {
        try {
            if (isRequestSuccess(result.getMessages())) {
                // Only logs the flag from the server response; the stored values below come from
                // the tapped row, not from the response.
                LogUtil.d("changeClass-------"+result.getData().getResponse().isFlag());
                BabyApplication.getInstance().getUserInfo().getData().getResponse().setClassId(selectClass.getId());
                BabyApplication.getInstance().getUserInfo().getData().getResponse().setClassName(selectClass.getName());
                // Saved before the bus events, so listeners that read the stored user info see the
                // new class.
                BabyApplication.getInstance().saveAppUserInfo();
                // Two events are posted: the new class id here and the new class name next.
                BusProvider.getInstance().post("class_id_change", Integer.valueOf(selectClassId));
                BusProvider.getInstance().post("class_name_change", selectClass.getName());
                finish();
            }
        } catch (Exception e) {
            requestFailure();
        }
    }


    public class ClassAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return classInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return classInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id; the click listener indexes classInfos by
            // position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflated without a parent, and only when no recycled view is offered; the holder
                // is kept as the tag for reuse.
                convertView = LayoutInflater.from(MyClassActivity.this).inflate(R.layout.item_my_class, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MyClassInfo.DataBean.ResponseBean.MyClass classInfo = classInfos.get(position);
            holder.classNameView.setText(classInfo.getName());
            // The check state is set in both branches, because recycled rows keep the previous
            // row's state.
            if (classInfo.getId() == selectClassId) {
                holder.checkbox.setChecked(true);
            } else {
                holder.checkbox.setChecked(false);
            }
            return convertView;
        }

        class ViewHolder {
            @Bind(R.id.class_name_view)
            TextView classNameView;
            @Bind(R.id.checkbox)
            CheckBox checkbox;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
    

}
