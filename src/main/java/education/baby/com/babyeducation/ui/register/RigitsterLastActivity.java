/*
 * Final registration step: takes the RegisterParamInfo built by the previous screen, adds the
 * mobile number, SMS code and password, and submits it through RegisterPresenter. The activity is
 * the presenter's view, so smsCode and registerSuccess receive the server answers while the other
 * view callbacks are left empty. Tapping send validates the number and asks the presenter for a
 * code; a positive answer starts a 60-second countdown driven by a Handler on the main thread. The
 * register button is enabled by a watcher only when the number is valid, the code is non-empty and
 * both passwords pass isLegitimatePwd; the click then also requires the two passwords to match.
 */
package education.baby.com.babyeducation.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import education.baby.com.babyeducation.entry.RegisterParamInfo;
import education.baby.com.babyeducation.presenter.RegisterPresenter;
import education.baby.com.babyeducation.ui.BaseActivity;
import education.baby.com.babyeducation.ui.MainActivity;
import education.baby.com.babyeducation.utils.Utils;

public class RigitsterLastActivity extends BaseActivity implements RegisterPresenter.RegisterView {

    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.phoneNum_view)
    EditText phoneNumView;
    @Bind(R.id.yanzhengma_view)
    EditText yanzhengmaView;
    @Bind(R.id.send_yzm_btn)
    Button sendYzmBtn;
    @Bind(R.id.new_pwd_view)
    EditText newPwdView;
    @Bind(R.id.confirm_pwd_view)
    EditText confirmPwdView;
    @Bind(R.id.rigister_btn)
    Button rigisterBtn;
    @Bind(R.id.btn_back)
    ImageView btnBack;
    private RegisterParamInfo paramInfo;
    private TextChangeListener textChangeListener;
    private RegisterPresenter registerPresenter;
    private String mobile;


    private static final int RESEND_SMS_TOTAL_TIME = 60;
    private int time = RESEND_SMS_TOTAL_TIME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rigitster_last);
        ButterKnife.bind(this);
        btnBack.setVisibility(View.VISIBLE);
        // A generic title is shown first; when parameters are present it is replaced by school
        // name plus class name.
        titleView.setText("注册");
        paramInfo = getIntent().getParcelableExtra("register_param_info");
        if(paramInfo==null){
            displayToast("参数错误");
            finish();
            return;
        }
        titleView.setText(paramInfo.getSchoolName()+paramInfo.getClassName());
        textChangeListener = new TextChangeListener();
        phoneNumView.addTextChangedListener(textChangeListener);
        yanzhengmaView.addTextChangedListener(textChangeListener);
        newPwdView.addTextChangedListener(textChangeListener);
        confirmPwdView.addTextChangedListener(textChangeListener);
        // Created last, after the parameter check, so a screen that finishes early never builds a
        // presenter.
        registerPresenter = new RegisterPresenter(this);
    }

    @OnClick({R.id.btn_back,R.id.rigister_btn,R.id.send_yzm_btn})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.send_yzm_btn:
                mobile = phoneNumView.getText().toString();
                // Empty input is checked before the format check so each case gets its own
                // message.
                if (TextUtils.isEmpty(mobile)) {
                    displayToast("手机号码不能为空");
                } else {
                    if (Utils.isMobileNO(mobile)) {
                        registerPresenter.sendSms(mobile);
                    } else {
                        displayToast("请输入合法的手机号码");
                    }
                }
                break;
            case R.id.rigister_btn:
                String password = newPwdView.getText().toString();
                String confirmPwd = confirmPwdView.getText().toString();
                // A mismatch stops here, before the number or code is read, leaving paramInfo
                // unchanged.
                if(!password.equals(confirmPwd)){
                    displayToast("两次密码不一致");
                    return;
                }
                // The number is read again from the field, so what is submitted is the current
                // text, not necessarily the number the code was sent to.
                mobile = phoneNumView.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    displayToast("手机号码不能为空");
                } else {
                    paramInfo.setMobile(mobile);
                    paramInfo.setMobileCode(yanzhengmaView.getText().toString());
                    paramInfo.setPassword(password);
                    registerPresenter.register(paramInfo);
                }
                break;
        }
    }


    /**
     * Shared by all four input fields; each edit re-runs the full check, so a later edit can
     * disable the button again.
     */
    private class TextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {
            String phoneNumber = phoneNumView.getText().toString();
            if (!TextUtils.isEmpty(phoneNumber) && Utils.isMobileNO(phoneNumber) && !TextUtils.isEmpty(yanzhengmaView.getText().toString())
                    && Utils.isLegitimatePwd(newPwdView.getText().toString()) && Utils.isLegitimatePwd(confirmPwdView.getText().toString())) {
                rigisterBtn.setEnabled(true);
            } else {
                rigisterBtn.setEnabled(false);
            }
        }
    }

    /**
     * Created during construction on the main thread, so its posts run on the UI thread and may
     * touch the button.
     */
    private Handler handler = new Handler();
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Decrements before updating the label: the first tick, one second after the start,
            // shows 59, and after 60 ticks time reaches 0, the button is re-enabled and the count
            // is reset for the next request.
            time--;
            sendYzmBtn.setText(String.format(getResources().getString(R.string.reg_resend_time), time));
            if (time > 0) {
                // Re-posts itself, chaining one tick per second until the count runs out.
                handler.postDelayed(this, 1000L);
            } else {
                sendYzmBtn.setEnabled(true);
                sendYzmBtn.setText(R.string.send_again);
                time = RESEND_SMS_TOTAL_TIME;
            }
        }
    };

    /**
     * The button is disabled for the whole countdown. Two taps before the first answer can still
     * bring two answers, so a tick already queued is removed and only one countdown runs. The first
     * label shows the full count before any tick.
     */
    public void timeResendSms() {
        sendYzmBtn.setEnabled(false);
        sendYzmBtn.setText(String.format(getResources().getString(R.string.reg_resend_time), time));
        handler.removeCallbacks(timerRunnable);
        handler.postDelayed(timerRunnable, 1000L);
    }

    @Override
    protected void onDestroy() {
        // A countdown still running stops with the screen.
        handler.removeCallbacks(timerRunnable);
        super.onDestroy();
    }

    /**
     * Part of RegisterView; this screen requests no class, baby or add-student data, so this and
     * the other empty callbacks do nothing.
     */
    @Override
    public void classInfo(ClassInfoResult infoResult) {

    }

    @Override
    public void smsCode(OperatorResult result) {
        try {
            // With a missing response or any other exception the countdown does not start and the
            // button stays enabled; the server's message, or else the failure, is shown.
            if (result.getData().getResponse().isFlag()) {
                timeResendSms();
                displayToast("效验码已发送");
            } else {
                requestFailure();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (isRequestSuccess(result.getMessages())) {
                requestFailure();
            }
        }
    }

    @Override
    public void registerSuccess(AppUserInfo result) {
        try {
            if (isRequestSuccess(result.getMessages())) {
                displayToast("注册成功");
                Intent intent = new Intent(this,MainActivity.class);
                // NEW_TASK together with CLEAR_TASK removes the registration screens from the back
                // stack, so MainActivity becomes the task's root and back does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void babyInfos(BaobaoInfoResult result) {

    }

    @Override
    public void addStudentSuccess(OperatorResult result) {

    }
}
