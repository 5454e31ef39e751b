/*
 * Lets the current user attach one of their children to a class chosen earlier. onCreate takes the
 * class from the intent, titles the screen with the school and class name, and asks
 * RegisterPresenter for the user's children. babyInfos preselects the first child, and initData
 * fills the detail fields. The user may pick another child from a dialog, and the register button
 * sends the selected child and class to addStudent, whose success callback opens MainActivity.
 */
package education.baby.com.babyeducation.ui.register;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.entry.BaobaoInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.AppUserInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.BaobaoInfoResult;
import education.baby.com.babyeducation.entry.NetworkEntry.ClassInfoResult;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.entry.RigisterClassInfo;
import education.baby.com.babyeducation.presenter.RegisterPresenter;
import education.baby.com.babyeducation.ui.BaseActivity;
import education.baby.com.babyeducation.ui.MainActivity;

import java.util.List;

/**
 * 添加班级
 */
public class AddClassActivity extends BaseActivity implements RegisterPresenter.RegisterView {

    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.current_name_view)
    TextView currentNameView;
    @Bind(R.id.baby_name_view)
    TextView babyNameView;
    @Bind(R.id.sex_view)
    TextView sexView;
    @Bind(R.id.birth_view)
    TextView birthView;
    @Bind(R.id.parent_name_view)
    TextView parentNameView;
    @Bind(R.id.chengwei_view)
    TextView chengweiView;
    @Bind(R.id.name_view)
    TextView nameView;
    @Bind(R.id.register_btn)
    Button registerBtn;

    private RegisterPresenter registerPresenter;
    /**
     * Filled by babyInfos; onClick checks it for null or empty before opening the picker.
     */
    private List<BaobaoInfo> baobaoInfos;
    /**
     * The child whose data is shown and submitted; it is set to the first child on load and
     * replaced by a choice in the dialog.
     */
    private BaobaoInfo selectBaby;

    /**
     * The class passed under register_class_info by RegisterOneActivity; the classInfo callback
     * may replace it.
     */
    private RigisterClassInfo classInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_class);
        ButterKnife.bind(this);

        classInfo = getIntent().getParcelableExtra("register_class_info");
        if (classInfo == null) {
            displayToast("参数错误");
            finish();
        } else {
            btnBack.setVisibility(View.VISIBLE);
            titleView.setText(classInfo.getSchoolName() + classInfo.getName());
            registerPresenter = new RegisterPresenter(this);
            registerPresenter.getBabyList();
            // Keeps register disabled while the name view is empty. Because initData writes the
            // child's name into that view, the button becomes usable only after a child has been
            // loaded or picked.
            currentNameView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (TextUtils.isEmpty(currentNameView.getText())) {
                        registerBtn.setEnabled(false);
                    } else {
                        registerBtn.setEnabled(true);
                    }
                }
            });
        }
    }

    @OnClick({R.id.btn_back, R.id.select_baby_btn, R.id.register_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_baby_btn:
                // If the list has not arrived, or came back empty, the request is sent again
                // instead of opening an empty picker.
                if (baobaoInfos == null || baobaoInfos.size() == 0) {
                    displayToast("宝宝信息获取中,请稍后");
                    registerPresenter.getBabyList();
                } else {
                    showSelectDialog();
                }
                break;
            case R.id.register_btn:
                // The class id and the relation are turned into strings by concatenation, so id 7
                // becomes "7"; the school id and student id are passed unchanged.
                registerPresenter.addStudent("" + classInfo.getId(), "" + selectBaby.getRelation(), classInfo.getSchoolId(), selectBaby.getStudentId());
                break;
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the names array in the same order as baobaoInfos, so the tapped index maps straight
     * back to the child. For example, tapping the second name gives which = 1 and
     * baobaoInfos.get(1). Cancel just closes the dialog.
     */
    private void showSelectDialog() {
        String[] names = new String[baobaoInfos.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = baobaoInfos.get(i).getStudentName();
        }
        new AlertDialog.Builder(this).setTitle("宝宝选择").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectBaby = baobaoInfos.get(which);
                initData();
            }
        }).setNegativeButton("取消", null).show();
    }

    @Override
    public void smsCode(OperatorResult result) {

    }

    /**
     * On a successful lookup, replaces the class and sets the title again from its school and
     * class name.
     */
    @Override
    public void classInfo(ClassInfoResult result) {
        try {
            if (isRequestSuccess(result.getMessages())) {
                classInfo = result.getData().getResponse().getClassObj();
                titleView.setText(classInfo.getSchoolName() + classInfo.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registerSuccess(AppUserInfo result) {
    }

    /**
     * On success shows a toast, opens MainActivity and closes this screen. When isRequestSuccess
     * rejects the result, the user stays here and can press register again.
     */
    @Override
    public void addStudentSuccess(OperatorResult result) {
        try {
            if (isRequestSuccess(result.getMessages())) {
                displayToast("添加成功");
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the selected child into the display views. Sex code 1 shows 男 and any other value
     * shows 女. The parent name comes from the user info held by BabyApplication.
     */
    private void initData() {
        currentNameView.setText(selectBaby.getStudentName());
        babyNameView.setText(selectBaby.getStudentName());
        sexView.setText(selectBaby.getSex() == 1 ? "男" : "女");
        birthView.setText(selectBaby.getBirthday());
        parentNameView.setText(BabyApplication.getInstance().getUserInfo().getData().getResponse().getUser().getFullName());
        chengweiView.setText(selectBaby.getRelationName());
    }

    /**
     * Stores the list and preselects the first child. An empty list makes get(0) throw; the catch
     * prints the exception and the detail fields stay blank.
     */
    @Override
    public void babyInfos(BaobaoInfoResult result) {
        try {
            if (isRequestSuccess(result.getMessages())) {
                baobaoInfos = result.getData().getResponse().getRows();
                selectBaby = baobaoInfos.get(0);
                initData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
