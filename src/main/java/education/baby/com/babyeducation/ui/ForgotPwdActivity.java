/*
 * Sets a new password in one of two modes, chosen by the find_pwd_op intent extra. In recovery
 * mode, reached from FindPwdActivity, the old-password row is hidden and SetPwdPresenter.setPwd is
 * called. Otherwise resetPwd is called and also sends the old password. Both modes read the
 * session key that FindPwdActivity saved in SharedPreferences. The presenter replies through
 * requestSuccess, which closes the screen on success and, in recovery mode, opens the login screen
 * first.
 */
package education.baby.com.babyeducation.ui;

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
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.presenter.SetPwdPresenter;
import education.baby.com.babyeducation.utils.SharedPreferences;
import education.baby.com.babyeducation.utils.Utils;

public class ForgotPwdActivity extends BaseActivity implements SetPwdPresenter.SetpwdView {


    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.btn_menu)
    ImageView btnMenu;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.confirm_pwd_view)
    EditText confirmPwdView;
    @Bind(R.id.confirm_btn)
    Button confirmBtn;
    @Bind(R.id.new_pwd_view)
    EditText newPwdView;
    @Bind(R.id.older_pwd_view)
    EditText olderPwdView;
    private View oldPwdParentView;
    private SetPwdPresenter setPwdPresenter;
    /**
     * Set once in onCreate. It chooses the back target, the presenter call and the screen opened
     * after success.
     */
    private boolean isFindPwd = false;
    private TextChangeListener textChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forgot_pwd);
        // Defaults to false when the extra is missing, so a plain launch runs in change-password
        // mode.
        isFindPwd = getIntent().getBooleanExtra("find_pwd_op", false);
        ButterKnife.bind(this);
        setPwdPresenter = new SetPwdPresenter(this);
        textChangeListener = new TextChangeListener();
        // This row's visibility is what the text watcher checks to decide whether the old password
        // counts.
        oldPwdParentView = findViewById(R.id.old_pwd_Parent_view);

        titleView.setText("设置密码");
        btnBack.setVisibility(View.VISIBLE);

        if (isFindPwd) {
            findViewById(R.id.older_pwd_seperator).setVisibility(View.GONE);
            oldPwdParentView.setVisibility(View.GONE);
        }
        // The watcher is attached to the old-password field even in recovery mode. The visibility
        // check in afterTextChanged makes that field irrelevant there.
        olderPwdView.addTextChangedListener(textChangeListener);
        newPwdView.addTextChangedListener(textChangeListener);
        confirmPwdView.addTextChangedListener(textChangeListener);

    }

    @OnClick({R.id.btn_back, R.id.confirm_btn, R.id.btn_menu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // In recovery mode, going back returns to the SMS step. In change mode the screen
                // just closes.
                if (isFindPwd) {
                    startActivity(new Intent(this, FindPwdActivity.class));
                }
                finish();
                break;
            case R.id.confirm_btn://确认提交
                String newpwd = newPwdView.getText().toString();
                String confirmPwd = confirmPwdView.getText().toString();
                String olderPwd = olderPwdView.getText().toString();
                // Compares the two entries exactly, after the watcher has already checked each one
                // with isLegitimatePwd.
                if (!newpwd.equals(confirmPwd)) {
                    displayToast("两次密码不一致");
                    return;
                }
                // An empty or missing key stops the submit, because both presenter calls need it.
                String sessionKey = SharedPreferences.getInstance().getString("session_key", "");
                if (TextUtils.isEmpty(sessionKey)) {
                    displayToast("数据错误");
                    return;
                }
                // In recovery mode the old-password field is not read. It stays hidden and is
                // normally empty.
                if (isFindPwd)
                    setPwdPresenter.setPwd(newpwd, confirmPwd, sessionKey);
                else setPwdPresenter.resetPwd(olderPwd, newpwd, confirmPwd, sessionKey);
                break;
            default:

        }
    }

    @Override
    public void onBackPressed() {
        if (isFindPwd) {
            startActivity(new Intent(this, FindPwdActivity.class));
        }
        super.onBackPressed();
    }

    @Override
    public void requestSuccess(OperatorResult result) {
        try {
            if (isRequestSuccess(result.getMessages())) {
                if (result.getData().getResponse().isFlag()) {
                    // Only recovery mode opens the login screen. In change mode the screen just
                    // finishes, back to whatever launched it.
                    if (isFindPwd)
                        startActivity(new Intent(this, LogonActivity.class));
                    finish();
                } else {
                    requestFailure();
                }
            }
        } catch (Exception e) {
            requestFailure();
        }
    }

    private class TextChangeListener implements TextWatcher {


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both new-password fields must pass isLegitimatePwd. The old password must also pass,
            // but only while its row is visible; in recovery mode that row is GONE, so the third
            // condition is true.
            if (Utils.isLegitimatePwd(newPwdView.getText().toString())
                    && Utils.isLegitimatePwd(confirmPwdView.getText().toString())
                    && (oldPwdParentView.getVisibility() != View.VISIBLE || Utils.isLegitimatePwd(olderPwdView.getText().toString()))) {
                confirmBtn.setEnabled(true);
            } else {
                confirmBtn.setEnabled(false);
            }
        }
    }
}
