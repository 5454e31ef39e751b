/*
 * Lists the students linked to the logged-in account and lets the user switch the current student.
 * onCreate loads the list through MyBabyPresenter and marks the student id held in the
 * application's user info; tapping a row moves the single check mark. Confirm sends the switch to
 * the presenter only when the selection changed. changeBabySuccess then copies the new class,
 * school and student details into the stored user info, saves it, posts two bus events and closes.
 */
package education.baby.com.babyeducation.ui;

import android.os.Bundle;
import android.text.TextUtils;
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
import education.baby.com.babyeducation.entry.BaobaoInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.BaobaoInfoResult;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.presenter.MyBabyPresenter;

import java.util.ArrayList;
import java.util.List;

public class MyBabysActivity extends BaseActivity implements MyBabyPresenter.MyBabyView {

    @Bind(R.id.cancel_btn)
    TextView cancelBtn;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.confirm_btn)
    TextView confirmBtn;
    @Bind(R.id.baby_list_view)
    ListView babyListView;
    /**
     * The adapter reads babyInfos and selectBabyId directly, so both must be updated before
     * notifyDataSetChanged.
     */
    private BabyAdapter babyAdapter;
    private List<BaobaoInfo> babyInfos = new ArrayList<>();
    private MyBabyPresenter myBabyPresenter;
    /**
     * Student id that was active when the screen opened; confirm compares against it to decide
     * whether a request is needed.
     */
    private int currentId;
    /**
     * Id of the checked row; it stays -1 until onCreate copies currentId into it.
     */
    private int selectBabyId = -1;
    private BaobaoInfo selectBaby;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_babys);
        ButterKnife.bind(this);
        titleView.setText("我的学生");
        babyAdapter = new BabyAdapter();
        babyListView.setAdapter(babyAdapter);
        currentId=BabyApplication.getInstance().getUserInfo().getData().getResponse().getStudentId();
        // Confirm without a tap just closes. selectBaby is set only by a tap, and selectBabyId
        // can differ from currentId only after one, so selectBaby is non-null whenever changeBaby
        // is called.
        selectBabyId=currentId;
        babyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's list position indexes babyInfos, but the adapter compares the stored
                // id, not the position, when drawing check marks.
                selectBabyId=babyInfos.get(position).getId();
                selectBaby=babyInfos.get(position);
                babyAdapter.notifyDataSetChanged();
            }
        });
        myBabyPresenter=new MyBabyPresenter(this);
        myBabyPresenter.getBabyInfos();

    }

    @OnClick({R.id.confirm_btn, R.id.cancel_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                // An unchanged selection closes the screen without any request.
                if (currentId==selectBabyId){
                    finish();
                }else {
                    myBabyPresenter.changeBaby(selectBabyId);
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
    public void babyInfos(BaobaoInfoResult result) {
        try {
            if (isRequestSuccess(result.getMessages())){
                // The list is replaced rather than appended to, so a repeated load leaves no
                // duplicates. A failed message check keeps the old rows, and an exception while
                // reading the result is routed to requestFailure.
                babyInfos.clear();
                babyInfos.addAll(result.getData().getResponse().getRows());
                babyAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            requestFailure();
        }
    }

    @Override
    public void changeBabySuccess(OperatorResult result) {
        try {
            if (isRequestSuccess(result.getMessages())){
                // The ids and the school name come from the server response, while the display
                // name, class name and graduate flag come from the tapped row in selectBaby.
                BabyApplication.getInstance().getUserInfo().getData().getResponse().setClassId(result.getData().getResponse().getClassId());
                BabyApplication.getInstance().getUserInfo().getData().getResponse().setSchoolId(result.getData().getResponse().getSchoolId());
                BabyApplication.getInstance().getUserInfo().getData().getResponse().setStudentId(result.getData().getResponse().getStudentId());
                String studentName=getStudentName(selectBaby.getName());
                BabyApplication.getInstance().getUserInfo().getData().getResponse().setStudentName(studentName);
                BabyApplication.getInstance().getUserInfo().getData().getResponse().setSchoolName(result.getData().getResponse().getSchoolName());
                BabyApplication.getInstance().getUserInfo().getData().getResponse().setClassName(selectBaby.getClassName());
                BabyApplication.getInstance().getUserInfo().getData().getResponse().setIsGraduate(selectBaby.getIsGraduate());
                // Saving before posting lets listeners that read the stored user info see the new
                // values.
                BabyApplication.getInstance().saveAppUserInfo();
                // The selected student's id is posted under "class_id_change", and the full row
                // name (not the trimmed one) is posted under "baby_change".
                BusProvider.getInstance().post("class_id_change", Integer.valueOf(selectBabyId));
                BusProvider.getInstance().post("baby_change", selectBaby.getName());
                finish();
            }
        } catch (Exception e) {
            requestFailure();
        }
    }

    // Cuts off anything from the first "(" on, e.g. an appended class note
    private String getStudentName(String name){
        if (TextUtils.isEmpty(name)) return "";
        int index=name.indexOf("(");
        // This requires index > 0, so a name that starts with "(" is kept whole; for example,
        // "Amy(Class 2)" gives "Amy".
        if (index>0) return name.substring(0,index);
        return name;
    }
    public class BabyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return babyInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return babyInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the position. The click listener reads the record itself from babyInfos
            // instead of using this id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. A view is inflated and its holder stored as the tag only when
            // none is offered, and later calls reuse that tag.
            if (convertView==null){
                convertView=LayoutInflater.from(MyBabysActivity.this).inflate(R.layout.item_my_baby,null);
                holder=new ViewHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder= (ViewHolder) convertView.getTag();
            }
            BaobaoInfo babyInfo=babyInfos.get(position);
            holder.babyNameView.setText(babyInfo.getName());
            holder.studentClass.setText(babyInfo.getClassName());
            // Both branches set the box explicitly, because a recycled row may still show the
            // previous row's check state.
            if (babyInfo.getId()==selectBabyId){
                holder.checkbox.setChecked(true);
            }else {
                holder.checkbox.setChecked(false);
            }
            return convertView;
        }

        class ViewHolder {
            @Bind(R.id.baby_name_view)
            TextView babyNameView;
            @Bind(R.id.student_class)
            TextView studentClass;
            @Bind(R.id.checkbox)
            CheckBox checkbox;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

    }

}
