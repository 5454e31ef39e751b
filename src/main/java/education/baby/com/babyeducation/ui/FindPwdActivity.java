/*
 * Runs the password-recovery screen: the user enters a phone number, asks for an SMS code, then
 * submits that code. Clicks go to FindPwdPresenter, which reports back through smsCode and
 * checkCode. A successful send starts a 60-second countdown on the send button, driven by handler
 * and timerRunnable and sharing the time field. A successful check saves the returned session key
 * under "session_key" and opens ForgotPwdActivity with find_pwd_op set to true. One
 * TextChangeListener on both fields enables the confirm button only when both inputs pass its
 * checks.
 */
package education.baby.com.babyeducation.ui;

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
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.presenter.FindPwdPresenter;
import education.baby.com.babyeducation.utils.SharedPreferences;
import education.baby.com.babyeducation.utils.Utils;

public class FindPwdActivity extends BaseActivity implements FindPwdPresenter.FindPwdView {

    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.phoneNum_view)
    EditText phoneNumView;
    @Bind(R.id.yanzhengma_view)
    EditText yanzhengmaView;
    @Bind(R.id.send_yzm_btn)
    Button sendYzmBtn;
    @Bind(R.id.confirm_btn)
    Button confirmBtn;
    private TextChangeListener textChangeListener;
    private FindPwdPresenter findPwdPresenter;
    private String mobile;

    /**
     * Runs timerRunnable on the main thread, so it can write to sendYzmBtn directly.
     */
    private Handler handler = new Handler();
    private static final int RESEND_SMS_TOTAL_TIME = 60;
    /**
     * Seconds left in the countdown. It is reset to 60 only when the countdown ends, so the next
     * send starts from the full value again.
     */
    private int time = RESEND_SMS_TOTAL_TIME;
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Decrements before drawing. timeResendSms already showed 60, so the ticks show 59
            // down to 0, one second apart. At 0 the text is replaced at once by send_again and the
            // button is enabled again.
            time--;
            sendYzmBtn.setText(String.format(getResources().getString(R.string.reg_resend_time), time));
            if (time > 0) {
                handler.postDelayed(this, 1000);
            } else {
                sendYzmBtn.setEnabled(true);
                sendYzmBtn.setText(R.string.send_again);
                time = RESEND_SMS_TOTAL_TIME;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_find_pwd);
        ButterKnife.bind(this);

        findPwdPresenter = new FindPwdPresenter(this);

        titleView.setText("找回密码");
        btnBack.setVisibility(View.VISIBLE);

        textChangeListener = new TextChangeListener();
        phoneNumView.addTextChangedListener(textChangeListener);
        yanzhengmaView.addTextChangedListener(textChangeListener);

    }

    /**
     * Call this only after a send succeeds. It disables the button so no second send can start
     * while the countdown runs.
     */
    public void timeResendSms() {
        sendYzmBtn.setEnabled(false);
        sendYzmBtn.setText(String.format(getResources().getString(R.string.reg_resend_time), time));
        handler.postDelayed(timerRunnable, 1000);
    }

    @OnClick({R.id.confirm_btn, R.id.btn_back, R.id.send_yzm_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                // Stores the number in the mobile field before checking the code. The send branch
                // also sets this field.
                mobile = phoneNumView.getText().toString();
                String smsCode = yanzhengmaView.getText().toString();
                findPwdPresenter.checkSmsCode(mobile, smsCode);
                break;
            case R.id.btn_back:
                startActivity(new Intent(this, LogonActivity.class));
                finish();
                break;
            case R.id.send_yzm_btn://发送验证码
                mobile = phoneNumView.getText().toString();
                // Only an empty number is rejected before sending. The isMobileNO check is applied
                // only to the confirm button, in the text watcher.
                if (TextUtils.isEmpty(mobile)) {
                    displayToast("手机号码不能为空");
                    return;
                }
                findPwdPresenter.sendSms(mobile);
                break;
            default:

        }
    }

    @Override
    protected void onDestroy() {
        // Removes any pending tick so timerRunnable does not touch views after the activity is
        // gone.
        handler.removeCallbacks(timerRunnable);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Opens the login screen before the default back handling closes this one, the same as the
        // on-screen back button.
        startActivity(new Intent(this, LogonActivity.class));
        super.onBackPressed();
    }

    @Override
    public void smsCode(OperatorResult result) {
        try {
            // When isRequestSuccess returns false, nothing more happens here. A false flag or any
            // exception while reading the nested result, for example from a null part, goes to
            // requestFailure.
            if (isRequestSuccess(result.getMessages())) {
                if (result.getData().getResponse().isFlag()) {
                    timeResendSms();
                    displayToast("效验码已发送");
                } else {
                    requestFailure();
                }
            }
        } catch (Exception e) {
            requestFailure();
        }
    }

    @Override
    public void checkCode(OperatorResult result) {
        try {
            if (isRequestSuccess(result.getMessages())) {
                if (result.getData().getResponse().isFlag()) {
                    // ForgotPwdActivity reads this key back, and it refuses to submit while the
                    // key is empty.
                    SharedPreferences.getInstance().putString("session_key", result.getData().getResponse().getSessionKey());
                    Intent intent = new Intent(this, ForgotPwdActivity.class);
                    // Sets recovery mode in ForgotPwdActivity: the old-password row is hidden and
                    // setPwd is used instead of resetPwd.
                    intent.putExtra("find_pwd_op", true);
                    startActivity(intent);
                    finish();
                } else {
                    requestFailure();
                }
            }
        } catch (Exception e) {
            requestFailure();
        }
    }

    @Override
    public void showProgress() {
        showProgressDialog("友情提示", "加急处理中...", false);
    }

    @Override
    public void hideProgress() {
        dismissProgressDialog();
    }

    private class TextChangeListener implements TextWatcher {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Reads both fields again on every edit, whichever one changed, so the button state always
         * reflects the current pair of values.
         */
        @Override
        public void afterTextChanged(Editable s) {
            String phoneNumber = phoneNumView.getText().toString();
            if (!TextUtils.isEmpty(phoneNumber) && Utils.isMobileNO(phoneNumber) && !TextUtils.isEmpty(yanzhengmaView.getText().toString())) {
                confirmBtn.setEnabled(true);
            } else {
                confirmBtn.setEnabled(false);
            }
        }
    }
}
