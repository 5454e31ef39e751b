/*
 * Settings screen that toggles the push sound flag, shows and clears cached files, opens the
 * password and about screens, and logs out. The checkbox mirrors pushVoiceFlag in the stored user
 * info. A change is sent through PushPresenter, and its reply (setSucess or requestFailure) writes
 * the flag only on success, then calls init to reset the checkbox from stored info. The cache
 * figure is the sum of three folders. Clearing runs on an io thread, and the size is recomputed on
 * the main thread afterwards. Logout goes through EMClient, and on success it wipes saved session
 * data and restarts at LogonActivity in a fresh task.
 */
package education.baby.com.babyeducation.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.config.Constants;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.entry.UserInfo;
import education.baby.com.babyeducation.presenter.PushPresenter;
import education.baby.com.babyeducation.utils.DialogUtil;
import education.baby.com.babyeducation.utils.FileSizeUtil;
import education.baby.com.babyeducation.utils.LogUtil;
import education.baby.com.babyeducation.utils.SharedPreferences;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingActivity extends BaseActivity implements PushPresenter.PushView{


    @Bind(R.id.btn_back)
    ImageView btnBack;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.modify_pwd_btn)
    RelativeLayout modifyPwdBtn;
    @Bind(R.id.audio_check_box)
    CheckBox audioCheckBox;
    @Bind(R.id.clear_cache_btn)
    RelativeLayout clearCacheBtn;
    @Bind(R.id.cache_text_view)
    TextView cacheTextView;
    @Bind(R.id.about_us_btn)
    RelativeLayout aboutUsBtn;
    @Bind(R.id.logon_off_btn)
    Button logonOffBtn;

    /**
     * Last push flag, 0 or 1, either loaded or requested. The checkbox listener compares against
     * it to skip redundant requests.
     */
    private int flag;

    private PushPresenter pushPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        btnBack.setVisibility(View.VISIBLE);
        titleView.setText("设置");

        pushPresenter = new PushPresenter(SettingActivity.this);

        // init runs before the listener is attached, so its setChecked call does not send a
        // request on screen open.
        init();

        audioCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int newFlag = 0;
                if (isChecked) {
                    newFlag = 1;
                }
                // Example: flag is 0 and the user checks the box, so flag becomes 1 and a request
                // goes out. If that fails, init reloads 0 from stored info and unchecks the box.
                // The listener then sees newFlag 0 equal to flag 0 and sends nothing.
                if (flag != newFlag) {
                    flag = newFlag;
                    pushPresenter.setPushFlag(flag);
                }
            }
        });
        cacheTextView.setText(FileSizeUtil.FormetFileSize(getCacheSize()));
        Glide.getPhotoCacheDir(this).getAbsolutePath();
    }

    private void init() {
        // Needs the logged-in user's info to be loaded; a null anywhere along this chain throws
        // here.
        UserInfo userInfo = BabyApplication.getInstance().getUserInfo().getData().getResponse();
        flag = userInfo.getPushVoiceFlag();
        if (flag == 1) {
            audioCheckBox.setChecked(true);
        } else {
            audioCheckBox.setChecked(false);
        }
    }

    /**
     * Adds the three cache folders. A folder whose size cannot be read counts as 0 through
     * getFolderSize.
     */
    private long getCacheSize() {
        String appCache = getExternalCacheDir().getAbsolutePath() + File.separator + "hua_dai_baby";
        String sdCache = Constants.getCacheFolder();
        String imageCache = Glide.getPhotoCacheDir(this).getAbsolutePath();
        return getFolderSize(appCache)
                + getFolderSize(sdCache) + getFolderSize(imageCache);
    }

    /**
     * Any exception from the size walk is printed and swallowed, so the result falls back to 0.
     */
    private long getFolderSize(String path) {
        long fileSizes = 0;
        try {
            fileSizes = FileSizeUtil.getFileSizes(new File(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileSizes;
    }

    @OnClick({R.id.btn_back, R.id.modify_pwd_btn, R.id.clear_cache_btn, R.id.about_us_btn, R.id.logon_off_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.modify_pwd_btn:
                startActivity(new Intent(SettingActivity.this, ForgotPwdActivity.class));
                break;
            case R.id.clear_cache_btn:
                DialogUtil.getCommonDialog(this, "", "确认清除缓存?",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                showProgress();
                                // clearCache runs on Schedulers.io(). onNext comes back on the
                                // main thread, where it hides the progress and shows the size
                                // recomputed after deletion.
                                Observable.create(new Observable.OnSubscribe<Boolean>() {
                                    @Override
                                    public void call(Subscriber<? super Boolean> subscriber) {
                                        clearCache();
                                        subscriber.onNext(true);
                                        subscriber.onCompleted();
                                    }
                                }).subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Subscriber<Boolean>() {
                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                hideProgress();
                                                displayToast("清除失败");
                                            }

                                            @Override
                                            public void onNext(Boolean aBoolean) {
                                                hideProgress();
                                                cacheTextView.setText(FileSizeUtil.FormetFileSize(getCacheSize()));
                                                displayToast("清除成功");
                                            }
                                        });
                            }
                        }).show();
                break;
            case R.id.about_us_btn:
                startActivity(new Intent(SettingActivity.this, AboutUsActivity.class));
                break;
            case R.id.logon_off_btn:
                logonOff();
                break;
        }
    }

    private void logonOff() {
        showProgress();
        EMClient.getInstance().logout(false, new EMCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.d("logout: onSuccess");
                // Clears the stored session key, user info and home page cache so that the next
                // start has no logged-in state.
                SharedPreferences.getInstance().putString("session_key", null);
                SharedPreferences.getInstance().putString("app_user_info", null);
                SharedPreferences.getInstance().putString("home_page_info", null);
                Intent logonOffIntent = new Intent(SettingActivity.this, LogonActivity.class);
                // NEW_TASK together with CLEAR_TASK drops every activity in the task, so back from
                // the logon screen cannot return to logged-in screens.
                logonOffIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(logonOffIntent);
                finish();
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String error) {
                // On a logout error the local session data is kept and the user stays on this
                // screen.
                hideProgress();
                displayToast("退出失败");
            }
        });
    }

    private void clearCache() {
        String appCache = getExternalCacheDir().getAbsolutePath() + File.separator + "hua_dai_baby";
        String sdCache = Constants.getCacheFolder();
        String imageCache = Glide.getPhotoCacheDir(this).getAbsolutePath();
        deleteFile(new File(appCache));

        deleteFile(new File(sdCache));

        deleteFile(new File(imageCache));

    }

    /**
     * Recursively deletes the files under dir, but leaves the directories themselves in place. If
     * dir does not exist, listFiles returns null and the resulting exception is caught, so the
     * call does nothing.
     */
    private void deleteFile(File dir) {
        try {
            for (File f : dir.listFiles()) {
                if (f.isFile()) {
                    boolean isSuccess = f.delete();
                    if (!isSuccess) {
                        LogUtil.e("delete fail");
                    }
                } else if (f.isDirectory()) {
                    deleteFile(f);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * On success the new flag is written into the stored user info and saved. Either way, init
     * reloads the checkbox from stored info, so a rejected change is undone. Any exception is
     * treated like a failed request.
     */
    @Override
    public void setSucess(OperatorResult result) {
        try {
            if (isRequestSuccess(result.getMessages())) {
                BabyApplication.getInstance().getUserInfo().getData().getResponse()
                        .setPushVoiceFlag(flag);
                BabyApplication.getInstance().saveAppUserInfo();
            }
            init();
        } catch (Exception e) {
            requestFailure();
        }
    }

    @Override
    public void requestFailure() {
        // Runs the base failure handling, then reverts flag and the checkbox to the stored value.
        super.requestFailure();
        init();
    }
}
