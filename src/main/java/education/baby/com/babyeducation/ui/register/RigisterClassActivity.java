/*
 * Shows one school's header and its list of classes so the user can pick a class during
 * registration. onCreate reads the SchoolInfo from the school_info extra, fills the header through
 * initSchoolInfo and asks SchoolPresenter for the classes. classInfos appends the returned classes
 * to the adapter. Picking a class sends its class code to RegisterOneActivity as class_no and
 * closes this screen.
 */
package education.baby.com.babyeducation.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.adapter.RigisterClassAdapter;
import education.baby.com.babyeducation.entry.NetworkEntry.RigisterClassResult;
import education.baby.com.babyeducation.entry.NetworkEntry.SchoolResultInfo;
import education.baby.com.babyeducation.entry.RigisterClassInfo;
import education.baby.com.babyeducation.entry.SchoolInfo;
import education.baby.com.babyeducation.presenter.SchoolPresenter;
import education.baby.com.babyeducation.ui.BaseActivity;
import education.baby.com.babyeducation.view.MyListview;

/**
 * 注册-选择班级页面
 */
public class RigisterClassActivity extends BaseActivity implements SchoolPresenter.SchoolView {
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.cover_view)
    RoundedImageView coverView;
    @Bind(R.id.class_name_view)
    TextView classNameView;
    @Bind(R.id.location_view)
    TextView locationView;
    @Bind(R.id.school_info_view)
    TextView schoolInfoView;
    @Bind(R.id.class_list_view)
    MyListview classListView;

    /**
     * Copied from schoolInfo in onCreate; the id goes to the presenter as a string.
     */
    private int schoolId;
    private String schoolName;
    private SchoolPresenter presenter;
    private RigisterClassAdapter classAdapter;
    private SchoolInfo schoolInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rigister_class);
        ButterKnife.bind(this);
        schoolInfo = getIntent().getParcelableExtra("school_info");
        if (schoolInfo == null) {
            displayToast("参数错误");
            finish();
        } else {
            // Runs only after the null check, because it reads schoolInfo directly.
            initSchoolInfo();
            schoolId = schoolInfo.getId();
            schoolName = schoolInfo.getName();
            titleView.setText(schoolName);
            btnBack.setVisibility(View.VISIBLE);
            classAdapter = new RigisterClassAdapter(this);
            classListView.setAdapter(classAdapter);
            presenter = new SchoolPresenter(this);
            presenter.getClassInfos("" + schoolId);
            // The adapter reports the tapped row position, and the item is cast to
            // RigisterClassInfo. If the intent reaches an existing RegisterOneActivity, its
            // onNewIntent puts the class code in the code field. Finishing here removes this list
            // from the back stack.
            classAdapter.setOnAddClassClick(new RigisterClassAdapter.OnAddClassClick() {
                @Override
                public void onItemClick(int position) {
                    RigisterClassInfo info = (RigisterClassInfo) classAdapter.getItem(position);
                    Intent intent = new Intent(RigisterClassActivity.this, RegisterOneActivity.class);
                    intent.putExtra("class_no", info.getClassNo());
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    private void initSchoolInfo() {
        // Loads the logo into the rounded view, showing the head_class image both while loading
        // and on failure; dontAnimate skips the transition animation.
        Glide.with(this).load(schoolInfo.getLogoUrl()).placeholder(R.mipmap.head_class).error(R.mipmap.head_class).dontAnimate().into(coverView);
        classNameView.setText(schoolInfo.getName());

        locationView.setText(schoolInfo.getAddress());
        String qualified = schoolInfo.getQualified();
        // A null or empty qualification is normalized to an empty string before display.
        if (TextUtils.isEmpty(qualified)) {
            qualified = "";
        }
        schoolInfoView.setText(qualified);

    }

    @OnClick(R.id.btn_back)
    public void onClick() {
        finish();
    }

    /**
     * School search results are not used on this screen; only classInfos acts on data.
     */
    @Override
    public void schoolInfos(SchoolResultInfo result) {
    }

    /**
     * Appends the school's classes and refreshes the list. A failed or malformed response leaves
     * the list as it was, with the exception printed.
     */
    @Override
    public void classInfos(RigisterClassResult result) {
        try {
            if (isRequestSuccess(result.getMessages())) {
                classAdapter.addAll(result.getData().getResponse().getClassList());
                classAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
