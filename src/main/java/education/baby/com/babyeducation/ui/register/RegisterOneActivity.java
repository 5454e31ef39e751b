/*
 * Class-code entry screen, used both for new registration and for joining another class; the
 * is_add_class_operation extra decides which. Confirm sends the trimmed code to
 * RegisterPresenter.getClassByCode. The class comes back in classInfo, which passes it on under
 * register_class_info: to RigisterTwoActivity when registering, or to AddClassActivity when
 * joining. A code can also arrive through onNewIntent after the user browses a school's classes
 * from find_class_btn.
 */
package education.baby.com.babyeducation.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.entry.NetworkEntry.AppUserInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.BaobaoInfoResult;
import education.baby.com.babyeducation.entry.NetworkEntry.ClassInfoResult;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.presenter.RegisterPresenter;
import education.baby.com.babyeducation.ui.BaseActivity;
import education.baby.com.babyeducation.ui.LogonActivity;

/**
 * 输入班级码
 */
public class RegisterOneActivity extends BaseActivity implements RegisterPresenter.RegisterView {
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.btn_menu)
    ImageView btnMenu;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.class_no_view)
    EditText classNoView;
    @Bind(R.id.confirm_btn)
    Button confirmBtn;
    @Bind(R.id.find_class_btn)
    Button findClassBtn;

    private RegisterPresenter registerPresenter;

    //是否是添加班级操作
    private boolean isAddClassOperation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_one);
        ButterKnife.bind(this);
        btnBack.setVisibility(View.VISIBLE);
        // Defaults to false, so an intent without the extra is treated as a registration.
        isAddClassOperation = getIntent().getBooleanExtra("is_add_class_operation", false);
        if (isAddClassOperation) {
            titleView.setText("加入班级");
        } else {
            titleView.setText("注册");
        }
        registerPresenter = new RegisterPresenter(this);
        // Enables confirm only while the code field has text.
        classNoView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(classNoView.getText())) {
                    confirmBtn.setEnabled(true);
                } else {
                    confirmBtn.setEnabled(false);
                }
            }
        });
    }

    /**
     * Receives a code when an intent is delivered to this existing instance, as
     * RigisterClassActivity does with class_no; an empty or missing code leaves the field
     * untouched. Setting the text also fires the watcher, which enables confirm.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String classNo = intent.getStringExtra("class_no");
        if (!TextUtils.isEmpty(classNo)) {
            classNoView.setText(classNo);
        }
    }

    @OnClick({R.id.btn_back, R.id.confirm_btn, R.id.find_class_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                // Surrounding spaces are removed before the lookup, so " A12 " is sent as "A12".
                String classNo = classNoView.getText().toString().trim();
                registerPresenter.getClassByCode(classNo);
                break;
            case R.id.btn_back:
                // During registration, back leads to the login screen; when joining a class, back
                // only closes this screen.
                if (!isAddClassOperation) {
                    startActivity(new Intent(this, LogonActivity.class));
                }
                finish();
                break;
            case R.id.find_class_btn:
                startActivity(new Intent(this, FindClassActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void smsCode(OperatorResult result) {

    }

    /**
     * Only a successful lookup navigates, and this screen is not finished, so it stays under the
     * next one. Exceptions thrown while reading the result are printed and ignored.
     */
    @Override
    public void classInfo(ClassInfoResult result) {
        try {
            if (isRequestSuccess(result.getMessages())) {
                if (isAddClassOperation) {
                    Intent intent = new Intent(this, AddClassActivity.class);
                    intent.putExtra("register_class_info",result.getData().getResponse().getClassObj());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, RigisterTwoActivity.class);
                    intent.putExtra("register_class_info", result.getData().getResponse().getClassObj());
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The remaining RegisterView callbacks are not used by this screen.
     */
    @Override
    public void registerSuccess(AppUserInfo result) {
    }

    @Override
    public void addStudentSuccess(OperatorResult result) {

    }

    @Override
    public void babyInfos(BaobaoInfoResult result) {

    }
}
