/*
 * Login screen that collects a mobile number and password and enables the login button only when
 * both pass format checks. It sends them, together with the device IMEI, to LogonPresenter, which
 * reports back through showProgress, hideProgress and logonSuccess. logonSuccess routes to
 * ActiveActivity when the account needs activating and to MainActivity otherwise. On opening, the
 * stored session key is cleared; if a user is cached in BabyApplication, that user's mobile number
 * and avatar are filled in. TextChangeListener then swaps the avatar depending on whether the
 * typed number matches that cached user. logonHuanXin logs the cached user into EMClient with the
 * user id and IM password, then loads groups and conversations before opening MainActivity.
 */
package education.baby.com.babyeducation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import de.hdodenhof.circleimageview.CircleImageView;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.AppUserInfo;
import education.baby.com.babyeducation.entry.UserInfo;
import education.baby.com.babyeducation.presenter.LogonPresenter;
import education.baby.com.babyeducation.ui.register.RegisterOneActivity;
import education.baby.com.babyeducation.utils.BitmapUtil;
import education.baby.com.babyeducation.utils.DeviceUtil;
import education.baby.com.babyeducation.utils.LogUtil;
import education.baby.com.babyeducation.utils.SharedPreferences;
import education.baby.com.babyeducation.utils.Utils;

/**
 * 登录界面
 */
public class LogonActivity extends BaseActivity implements View.OnClickListener, LogonPresenter.LogonView {
    private final String TAG = LogonActivity.class.getSimpleName();

    private LogonPresenter logonPresenter;
    private TextChangeListener textChangeListener;

    @Bind(R.id.logon_btn)
    Button logonBtn;
    @Bind(R.id.register_btn)
    TextView registerBtn;
    @Bind(R.id.forgot_pwd)
    TextView forgotPwdBtn;
    @Bind(R.id.passwd_edit)
    EditText passwdEdit;
    @Bind(R.id.user_name_edit)
    EditText userNameEdit;
    @Bind(R.id.user_photo)
    CircleImageView userPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logon);
        ButterKnife.bind(this);
        // One listener watches both fields, because the button state depends on both values
        // together.
        textChangeListener = new TextChangeListener();
        logonPresenter = new LogonPresenter(this);
        logonBtn.setOnClickListener(this);
        forgotPwdBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        userNameEdit.addTextChangedListener(textChangeListener);
        passwdEdit.addTextChangedListener(textChangeListener);
        // The stored session key is cleared before any login attempt, and the cached user's key is
        // blanked just below.
        SharedPreferences.getInstance().putString("session_key", null);
        // With no cached user nothing is filled in, and the fields start empty.
        if (BabyApplication.getInstance().getUserInfo() != null) {
            BabyApplication.getInstance().getUserInfo().getData().getResponse().setSessionKey("");
            userNameEdit.setText(BabyApplication.getInstance().getUserInfo().getData().getResponse().getUser().getUsrMobile());
            // The cached avatar address goes through BitmapUtil.getPicThum with 200. head_login is
            // shown while it loads and if loading fails.
            Glide.with(LogonActivity.this).load(BitmapUtil.getPicThum(BabyApplication.getInstance().getUserInfo().getData().getResponse()
                    .getUser().getAvatar(), 200)).dontAnimate().placeholder(R.mipmap.head_login).error(R.mipmap.head_login).into(userPhoto);
        }
        // The register link is made visible only when CLIENT_ID equals "1". Otherwise it keeps the
        // visibility set in the layout.
        if (AppCommonValue.CLIENT_ID.equals("1")) {
            registerBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The register and forgot-password screens replace this one by calling finish, so
            // going back from them does not return here.
            case R.id.register_btn:
                startActivity(new Intent(LogonActivity.this, RegisterOneActivity.class));
                finish();
                break;
            case R.id.logon_btn:
                String userName = userNameEdit.getText().toString();
                String pwd = passwdEdit.getText().toString();
                // No checks are made here. The click can only happen once afterTextChanged has
                // enabled the button for a valid mobile number and password.
                logonPresenter.logon(userName, pwd, DeviceUtil.getIMEI(this));
                break;
            case R.id.forgot_pwd:
                startActivity(new Intent(LogonActivity.this, FindPwdActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void showProgress() {
        showProgressDialog("登录", "登录中...", true);
    }

    @Override
    public void hideProgress() {
        dismissProgressDialog();
    }

    /**
     * 登录成功
     */
    @Override
    public void logonSuccess(AppUserInfo result) {
        // Three checks decide the route: the messages must report success, the response flag must
        // be true, and then isNeedActive chooses ActiveActivity (with the session key passed
        // along) or MainActivity. Any exception, such as a missing data part, is handled like a
        // failed request.
        try {
            if (isRequestSuccess(result.getMessages())) {
                if (result.getData().getResponse().isFlag()) {
                    if (result.getData().getResponse().isNeedActive()) {
                        hideProgress();
                        Intent intent = new Intent(LogonActivity.this, ActiveActivity.class);
                        intent.putExtra("session_key", result.getData().getResponse().getSessionKey());
                        startActivity(intent);
                        finish();
                    } else {
                        startActivity(new Intent(this, MainActivity.class));
                        finish();
                    }
                } else {
                    hideProgress();
                    requestFailure();
                }
            } else {
                // When the messages report failure only the dialog is closed. requestFailure is
                // called only for a false flag or an exception.
                hideProgress();
            }
        } catch (Exception e) {
            hideProgress();
            requestFailure();
        }
    }

    /**
     * 登录环信
     */
    private void logonHuanXin() {
        try {
            // The null checks only log. If info is null, the getUser call below throws, and the
            // catch closes the progress dialog.
            final UserInfo info = BabyApplication.getInstance().getUserInfo().getData().getResponse();
            if (info == null) {
                LogUtil.d("----------------UserInfo is null");
            }
            if (EMClient.getInstance() == null) {
                LogUtil.d("--------------EMClient is null");
            }
            // The user id is turned into text by appending an empty string. The IM password comes
            // from the same cached response.
            EMClient.getInstance().login(info.getUser().getUsrId() + "", info.getImPassword(), new EMCallBack() {

                @Override
                public void onSuccess() {
                    LogUtil.d("LogActivity", "login: onSuccess");
                    // ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
                    hideProgress();
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();
                    // 更新当前用户的nickname
                    boolean updatenick = EMClient.getInstance().updateCurrentUserNick(
                            info.getUser().getFullName());
                    // A failed nickname update is only logged, and the app still moves on to
                    // MainActivity.
                    if (!updatenick) {
                        LogUtil.e("LoginActivity", "update current user nick fail");
                    }
                    startActivity(new Intent(LogonActivity.this, MainActivity.class));
                    finish();
                }

                @Override
                public void onProgress(int progress, String status) {
                    Log.d(TAG, "login: onProgress");
                }

                @Override
                public void onError(final int code, final String message) {
                    // EMCallBack methods can run off the main thread, so closing the dialog,
                    // clearing the preference and showing the toast are posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            hideProgress();
                            // Besides the toast, a chat login error blanks the app_user_info
                            // preference.
                            SharedPreferences.getInstance().putString("app_user_info", "");
                            displayToast("登录失败");
                        }
                    });
                }
            });
        } catch (Exception e) {
            hideProgress();
            e.printStackTrace();
        }
    }

    /**
     * Recomputes the button state and the avatar after every edit in either field. Only
     * afterTextChanged does work, since it reads the final text of both fields.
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
            String userName = userNameEdit.getText().toString();
            String pwd = passwdEdit.getText().toString();
            // The button is enabled only when the name is non-empty, passes Utils.isMobileNO, and
            // the password passes Utils.isLegitimatePwd. If any check fails, the button is
            // disabled.
            if (!TextUtils.isEmpty(userName) && Utils.isLegitimatePwd(pwd) && Utils.isMobileNO(userName))
                logonBtn.setEnabled(true);
            else
                logonBtn.setEnabled(false);
            // Example: clearing the name shows head_login. Typing the cached user's exact mobile
            // number loads that user's avatar, and any other text falls back to head_login.
            if (TextUtils.isEmpty(userName)) {
                Glide.with(LogonActivity.this).load(R.mipmap.head_login).dontAnimate().placeholder(R.mipmap.head_login).error(R.mipmap.head_login).into(userPhoto);
            } else {
                try {
                    String mobile = BabyApplication.getInstance().getUserInfo().getData().getResponse().getUser().getUsrMobile();
                    if (userName.equals(mobile)) {
                        Glide.with(LogonActivity.this).load(BitmapUtil.getPicThum(BabyApplication.getInstance().getUserInfo().getData().getResponse()
                                .getUser().getAvatar(), 200)).dontAnimate().placeholder(R.mipmap.head_login).error(R.mipmap.head_login).into(userPhoto);
                    } else {
                        Glide.with(LogonActivity.this).load(R.mipmap.head_login).dontAnimate().placeholder(R.mipmap.head_login).error(R.mipmap.head_login).into(userPhoto);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
