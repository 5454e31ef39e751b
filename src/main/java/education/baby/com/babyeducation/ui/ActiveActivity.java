/*
 * Activates an account. The user types a new password twice, accepts the service agreement and,
 * when the box is shown, agrees to bind this device. The password pair, the device IMEI and the
 * session key from the launching intent then go to ActiviePresenter. The confirm button is enabled
 * only while both checkboxes are ticked and both fields pass Utils.isLegitimatePwd; the two
 * checkbox listeners and the shared TextChangeListener each recompute this after any change. A
 * missing session_key extra closes the screen at once. Leaving through either back button returns
 * to LogonActivity, and an activation whose response flag is true opens MainActivity.
 */
package education.baby.com.babyeducation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.entry.UserInfo;
import education.baby.com.babyeducation.presenter.ActiviePresenter;
import education.baby.com.babyeducation.utils.DeviceUtil;
import education.baby.com.babyeducation.utils.LogUtil;
import education.baby.com.babyeducation.utils.SharedPreferences;
import education.baby.com.babyeducation.utils.Utils;

public class ActiveActivity extends BaseActivity implements ActiviePresenter.ActiveView {
    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.new_pwd_view)
    EditText newPwdView;
    @Bind(R.id.confirm_pwd_view)
    EditText confirmPwdView;
    @Bind(R.id.bind_new_device_btn)
    CheckBox bindNewDeviceBtn;
    @Bind(R.id.xieyi_btn)
    CheckBox xieyiBtn;
    @Bind(R.id.xieyi_view)
    TextView xieyiView;
    @Bind(R.id.confirm_btn)
    Button confirmBtn;
    private TextChangeListener textChangeListener;
    private ActiviePresenter activiePresenter;
    /**
     * Holds the session key from the session_key intent extra. It is required, and it is sent with
     * the activation request.
     */
    private String sessonKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active);
        ButterKnife.bind(this);
        activiePresenter = new ActiviePresenter(this);
        titleView.setText("账号激活");
        btnBack.setVisibility(View.VISIBLE);
        sessonKey = getIntent().getStringExtra("session_key");
        // Without a key nothing below is set up, and the activity closes after the toast.
        if (sessonKey==null) {
            displayToast("参数错误");
            finish();
        }else {
            LogUtil.d("----------------ActiveActivity+++++++++++++++++");
            // One watcher serves both fields, because the enable rule reads both fields no matter
            // which one changed.
            textChangeListener = new TextChangeListener();
            newPwdView.addTextChangedListener(textChangeListener);
            confirmPwdView.addTextChangedListener(textChangeListener);

            xieyiBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
               @Override
               public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                   if (isConfirmBtnEnable()) {
                       confirmBtn.setEnabled(true);
                   } else {
                       confirmBtn.setEnabled(false);
                   }
               }
           });

            bindNewDeviceBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
               @Override
               public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                   if (isConfirmBtnEnable()) {
                       confirmBtn.setEnabled(true);
                   } else {
                       confirmBtn.setEnabled(false);
                   }

               }
           });
            // When CLIENT_ID is "2", the device-binding box is hidden and pre-checked, so only the
            // agreement box and the passwords decide the enable rule. Its listener is already
            // attached, so setChecked(true) runs the rule once.
            if (AppCommonValue.CLIENT_ID.equals("2")) {
                bindNewDeviceBtn.setVisibility(View.GONE);
                bindNewDeviceBtn.setChecked(true);
            }
            xieyiView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // Opening the agreement ticks the agreement box. That fires its listener and
                   // re-evaluates the confirm button before the web page opens.
                   xieyiBtn.setChecked(true);
                   Intent intent = new Intent(ActiveActivity.this, WebViewActivity.class);
                   intent.putExtra("activity_title", "服务协议");
                   intent.putExtra("activity_url", "http://agreement.example/h5/agreement/agree");
                   startActivity(intent);
               }
           });
        }

    }

    @OnClick({R.id.btn_back, R.id.xieyi_view, R.id.confirm_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                startActivity(new Intent(this, LogonActivity.class));
                finish();
                break;
            case R.id.xieyi_view:
                break;
            case R.id.confirm_btn:
                String pwd=newPwdView.getText().toString();
                String confirmPwd=confirmPwdView.getText().toString();
                // Equality is checked here, so a mismatch only shows a toast and sends no request.
                // Both strings are still passed to the presenter.
                if(pwd.equals(confirmPwd)){
                    activiePresenter.activie(pwd,confirmPwd, DeviceUtil.getIMEI(this),sessonKey);
                }else {
                    displayToast("密码不一致");
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Starts LogonActivity before the default back handling finishes this screen, the same as
        // the title-bar back button does.
        startActivity(new Intent(this,LogonActivity.class));
        super.onBackPressed();
    }

    /**
     * For example, with both boxes ticked but the confirm field rejected by isLegitimatePwd, this
     * returns false and the button stays disabled.
     */
    private boolean isConfirmBtnEnable() {
        if (bindNewDeviceBtn.isChecked() && xieyiBtn.isChecked() && Utils.isLegitimatePwd(newPwdView.getText().toString()) && Utils.isLegitimatePwd(confirmPwdView.getText().toString())) {
            return true;
        }
        return false;
    }


    @Override
    public void showProgress() {
        showProgressDialog("激活", "请求中...", true);
    }

    @Override
    public void hideProgress() {
        dismissProgressDialog();
    }

    /**
     * Success needs isRequestSuccess to accept the messages and the nested response flag to be
     * true. A false flag, or any exception while reading the nested data, leads to
     * requestFailure(). When isRequestSuccess rejects the messages, nothing further happens here.
     */
    @Override
    public void activeSuccess(OperatorResult info) {
        try {
            if (isRequestSuccess(info.getMessages())) {
                if(info.getData().getResponse().isFlag()){
                    startActivity(new Intent(this,MainActivity.class));
                    finish();
                }else {
                    requestFailure();
                }
            }
        }catch (Exception e){
            requestFailure();
        }
    }
    /**
     * Logs in to EMClient with the user id and the IM password from the stored login. On success
     * it loads all groups and conversations, sets the nickname to the user's full name and opens
     * MainActivity. On error it overwrites the saved app_user_info with an empty string and
     * returns to LogonActivity.
     */
    private void logonHuanXin() {
        try {
            final UserInfo info = BabyApplication.getInstance().getUserInfo().getData().getResponse();
            if (info == null) {
                LogUtil.d("----------------UserInfo is null");
            }
            if (EMClient.getInstance() == null) {
                LogUtil.d("--------------EMClient is null");
            }
            EMClient.getInstance().login(info.getUser().getUsrId() + "", info.getImPassword(), new EMCallBack() {
                @Override
                public void onSuccess() {
                    LogUtil.d("LogActivity", "login: onSuccess");
                    hideProgress();
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();
                    boolean updatenick = EMClient.getInstance().updateCurrentUserNick(info.getUser().getFullName());
                    if (!updatenick) {
                        LogUtil.e("LoginActivity", "update current user nick fail");
                    }
                    startActivity(new Intent(ActiveActivity.this, MainActivity.class));
                    finish();

                }

                @Override
                public void onProgress(int progress, String status) {
                    Log.d("ActiveActivity", "login: onProgress");
                }

                @Override
                public void onError(final int code, final String message) {
                    // Posted with runOnUiThread so the dialog, toast and activity changes run on
                    // the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            displayToast("登录失败");
                            SharedPreferences.getInstance().putString("app_user_info", "");
                            startActivity(new Intent(ActiveActivity.this, LogonActivity.class));
                            finish();
                        }
                    });


                }
            });

        } catch (Exception e) {
            // Any exception, such as a null user info, only hides the progress dialog and is
            // printed, and the user stays on this screen.
            hideProgress();
            e.printStackTrace();
        }
    }
    /**
     * Only afterTextChanged does any work; it applies the same enable rule as the checkbox
     * listeners.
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
            LogUtil.d("ActiveActivity-----afterTextChanged");
            if (isConfirmBtnEnable()) {
                confirmBtn.setEnabled(true);
            } else {
                confirmBtn.setEnabled(false);
            }
        }
    }

}
