/*
 * Android application object that, at process start, publishes itself through a static field and
 * restores the saved login record from preferences. It then builds the Dagger application
 * component against the configured server URL and starts the push, video, chat and share libraries
 * in that order. It also holds in-memory session state (login info, home page info, user) that
 * other classes read and write through getInstance(). The login record is stored as Gson JSON
 * under one preferences key, shared by saveAppUserInfo and restoreUserInfo.
 */
package education.baby.com.babyeducation;

import android.content.IntentFilter;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.yixia.camera.VCamera;
import com.yixia.camera.util.DeviceUtils;

import education.baby.com.babyeducation.config.Constants;
import education.baby.com.babyeducation.entry.NetworkEntry.AppUserInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.HomePageInfo;
import education.baby.com.babyeducation.entry.User;
import education.baby.com.babyeducation.models.ApiServiceModule;
import education.baby.com.babyeducation.models.ApplicationComponent;
import education.baby.com.babyeducation.models.ApplicationModule;
import education.baby.com.babyeducation.models.DaggerApplicationComponent;
import education.baby.com.babyeducation.receiver.CallReceiver;
import education.baby.com.babyeducation.utils.LogUtil;
import education.baby.com.babyeducation.utils.SharedPreferences;

import java.io.File;
import java.util.List;

public class BabyApplication extends MultiDexApplication {

    /**
     * Assigned at the start of onCreate; getInstance() returns null before that.
     */
    public static BabyApplication context;

    private CallReceiver callReceiver;

    /**
     * Built once in onCreate; the chat profile provider below reaches the user manager through it.
     */
    private static ApplicationComponent applicationComponent;

    /**
     * Filled by restoreUserInfo or setUserInfo; stays null when nothing valid was saved.
     */
    private AppUserInfo userInfo;

    private HomePageInfo homePageInfo;

    private User user;

    /**
     * 缓存存储位置
     */
    private String cacheFolderPath;

    public static ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    public static BabyApplication getInstance() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so every later step of onCreate, and any code afterwards, can reach the
        // instance through getInstance().
        context = this;
        // The boolean result is ignored; on failure userInfo simply stays null.
        restoreUserInfo();
        applicationComponent = DaggerApplicationComponent
                .builder()
                .applicationModule(new ApplicationModule(context))
                .apiServiceModule(new ApiServiceModule(Constants.getServerUrl()))
                .build();
        //设置开启日志,发布时请关闭日志
        JPushInterface.setDebugMode(true);
        // 初始化 JPush
        JPushInterface.init(this);

        // initVideoSDK sets cacheFolderPath, so getCacheFolderPath() returns null until this call
        // has run.
        initVideoSDK();
        initEaseUi();
        EMClient.getInstance().setDebugMode(true);
        ShareSDK.initSDK(context);
    }

    /**
     * Friend invitations are not auto-accepted, read receipts are required and delivery receipts
     * are off. The call receiver is registered only when EaseUI init returns true, and the null
     * check reuses one receiver instance. The profile provider is installed whatever init returns.
     */
    private void initEaseUi() {
        EMOptions options = new EMOptions();
        // 设置是否自动接受加好友邀请
        options.setAcceptInvitationAlways(false);
        // 设置是否需要已读回执
        options.setRequireAck(true);
        // 设置是否需要已送达回执
        options.setRequireDeliveryAck(false);
        if (EaseUI.getInstance().init(this, options)) {
            // 注册通话广播监听
            IntentFilter callFilter = new IntentFilter(EMClient.getInstance().callManager().getIncomingCallBroadcastAction());
            if (callReceiver == null) {
                callReceiver = new CallReceiver();
            }
            //注册通话广播接收者
            registerReceiver(callReceiver, callFilter);
        }


        EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                EaseUser easeUser;
                // This fixed account gets a locally built EaseUser with a set nickname instead of
                // a user manager lookup.
                if (username.equals("android_kefu")) {
                    easeUser = new EaseUser(username);
                    easeUser.setNick("客服");
                } else {
                    easeUser = BabyApplication.getApplicationComponent().getUserManager().getEaseUser(username);
                }
                return easeUser;
            }

            @Override
            public List<String> getGroupCover(String toChatUserId) {
                LogUtil.d("---------------getGroupCover");
                return BabyApplication.getApplicationComponent().getUserManager().getGroupCovers(toChatUserId);
            }
        });
    }

    /**
     * getExternalCacheDir() returns null when external storage is unavailable, so the path falls
     * back to Constants.getCacheFolder(). A failed mkdirs is not detected, and any exception is
     * only logged.
     */
    private void initVideoSDK() {

        if (getExternalCacheDir() == null) {
            cacheFolderPath = Constants.getCacheFolder();
        } else {
            cacheFolderPath = getExternalCacheDir().getAbsolutePath();
        }

        // Example: a cache path of /storage/x/cache gives /storage/x/cache/hua_dai_baby, and the
        // video path becomes /storage/x/cache/hua_dai_baby/video/.
        File dcim = new File(cacheFolderPath + File.separator + "hua_dai_baby");
        try {
            if (!dcim.exists()) {
                dcim.mkdirs();
            }
        } catch (Exception e) {
            LogUtil.d("---------error_appliction");
            e.printStackTrace();
        }

        // When DeviceUtils.isZte() is true and the folder is missing, "/sdcard/" in the path is
        // swapped for "/sdcard-ext/". For example, /sdcard/c/hua_dai_baby becomes
        // /sdcard-ext/c/hua_dai_baby/video/. A path without "/sdcard/" is left unchanged.
        if (DeviceUtils.isZte()) {
            if (dcim.exists()) {
                VCamera.setVideoCachePath(dcim.getAbsolutePath() + "/video/");
            } else {
                VCamera.setVideoCachePath(dcim.getPath().replace("/sdcard/",
                        "/sdcard-ext/")
                        + "/video/");
            }
        } else {
            VCamera.setVideoCachePath(dcim.getAbsolutePath() + "/video/");
        }
    }

    /**
     * 保存登录用户信息
     */
    public void saveAppUserInfo() {
        // Gson turns a null userInfo into the JSON text null. restoreUserInfo then reads that back
        // as null but still returns true.
        Gson gson = new Gson();
        SharedPreferences.getInstance().putString("app_user_info", gson.toJson(userInfo));
    }

    /**
     * 恢复保存的用户信息
     */
    protected boolean restoreUserInfo() {
        // TextUtils.isEmpty treats the null default and an empty string alike, so both return
        // false without parsing.
        String info = SharedPreferences.getInstance().getString("app_user_info", null);
        boolean ret = false;
        if (!TextUtils.isEmpty(info)) {
            try {
                Gson gson = new Gson();
                userInfo = gson.fromJson(info, AppUserInfo.class);
                ret = true;
            } catch (Exception e) {
                // The unreadable entry is removed so the next start does not try it again; the
                // method then returns false.
                SharedPreferences.getInstance().remove("app_user_info");
            }
        }
        return ret;
    }

    public String getCacheFolderPath() {
        return cacheFolderPath;
    }

    public void setCacheFolderPath(String cacheFolderPath) {
        this.cacheFolderPath = cacheFolderPath;
    }

    /**
     * Returns only what setUser stored; this value is never saved or restored here.
     */
    public User getUser_2() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public AppUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(AppUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public HomePageInfo getHomePageInfo() {
        return homePageInfo;
    }

    public void setHomePageInfo(HomePageInfo homePageInfo) {
        this.homePageInfo = homePageInfo;
    }
}
