/*
 * Main tabbed screen shown after login. onCreate first checks the stored session and user info. If
 * either is missing, it clears the saved keys and goes back to LogonActivity. Otherwise it builds
 * four tab fragments in a ViewPager kept in step with a CommonTabLayout, starts the contact, cover
 * and update presenters, logs into the chat client and watches for disconnects that force a new
 * login. Bus events drive tab dots, push alias/tags and group refreshes. An update check can open
 * a dialog that starts UpdateApkDownloader, which tries a binary patch against the installed APK,
 * falls back to the full package, and hands the result to the package installer.
 */
package education.baby.com.babyeducation.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.ShareSDK;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.R;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.config.Constants;
import education.baby.com.babyeducation.dialog.CustomDialog;
import education.baby.com.babyeducation.entry.NetworkEntry.AppUpdateInfoResult;
import education.baby.com.babyeducation.entry.NetworkEntry.ContactResultInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.GroupResultInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.entry.PushEntry;
import education.baby.com.babyeducation.entry.TabEntity;
import education.baby.com.babyeducation.entry.UpdateInfo;
import education.baby.com.babyeducation.entry.UserInfo;
import education.baby.com.babyeducation.models.BusProvider;
import education.baby.com.babyeducation.models.network.OkHttpUtil;
import education.baby.com.babyeducation.presenter.ChangeCoverPresenter;
import education.baby.com.babyeducation.presenter.ContactPresenter;
import education.baby.com.babyeducation.presenter.UpdatePresenter;
import education.baby.com.babyeducation.ui.fragment.ClassCircle;
import education.baby.com.babyeducation.ui.fragment.Communication;
import education.baby.com.babyeducation.ui.fragment.Me;
import education.baby.com.babyeducation.ui.fragment.SchoolFragment;
import education.baby.com.babyeducation.utils.ApkUtils;
import education.baby.com.babyeducation.utils.DeviceUtil;
import education.baby.com.babyeducation.utils.DialogUtil;
import education.baby.com.babyeducation.utils.LogUtil;
import education.baby.com.babyeducation.utils.SharedPreferences;
import education.baby.com.babyeducation.utils.SignUtils;
import education.baby.com.babyeducation.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import me.ele.bspatch.Patcher;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements the three presenter view callbacks: changeSuccess comes from ChangeCoverPresenter,
 * loadSuccess and loadGroupInfo from ContactPresenter, and updateInfo from UpdatePresenter.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener ,
        ChangeCoverPresenter.ChangeCoverView,ContactPresenter.ContactView,UpdatePresenter.UpdateView{

    /**
     * Injected by ButterKnife.bind in onCreate, so it is null before that call.
     */
    @Bind(R.id.main_viewpager)
    ViewPager mainViewpager;
    @Bind(R.id.main_tablayout)
    CommonTabLayout mainTablayout;

    /**
     * Held so onDestroy can remove the same instance it registered; it stays null when onCreate
     * takes the logged-out branch.
     */
    private EMConnectionListener connectionListener;
    /**
     * Order matters: index 0 must be a SchoolFragment, because the page listener and onKeyDown
     * cast mFragments.get(0) to that type.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private  ChangeCoverPresenter changeCoverPresenter;
    private  ContactPresenter contactPresenter;
    private  UpdatePresenter updatePresenter;

    /**
     * Filled from R.array.tab_Title only on the logged-in path. Its length sets the tab count, so
     * both icon arrays must have at least as many entries, four as written.
     */
    private String[] mTitles = null;
    /**
     * Unselected icons, indexed in parallel with mTitles and mIconSelectIds.
     */
    private int[] mIconUnselectIds = {
            R.mipmap.btn1_tabbar, R.mipmap.btn2_tabbar,R.mipmap.btn3_tabbar,
            R.mipmap.btn4_tabbar};
    private int[] mIconSelectIds = {
            R.mipmap.btn1_tabbar_pre, R.mipmap.btn2_tabbar_pre,R.mipmap.btn3_tabbar_pre,
            R.mipmap.btn4_tabbar_pre};
    /**
     * Built in initComponent and handed to the tab layout in the same order as the fragments.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // SDKs and the bus are set up before the session check, so onDestroy's teardown has
        // something to undo even when the activity finishes at once.
        ShareSDK.initSDK(this);
        JPushInterface.init(getApplicationContext());
        BusProvider.getInstance().register(this);


        // A missing user object or an empty session key both count as logged out.
        String sessonKey = SharedPreferences.getInstance().getString("session_key","");
        if(BabyApplication.getInstance().getUserInfo() == null
                || TextUtils.isEmpty(sessonKey)){
            // Wipes the same three stored keys that the forced-logout path in initHuanxin clears,
            // so LogonActivity starts from an empty state.
            SharedPreferences.getInstance().putString("session_key",null);
            SharedPreferences.getInstance().putString("app_user_info",null);
            SharedPreferences.getInstance().putString("home_page_info",null);
            Intent logonOffIntent = new Intent(this,LogonActivity.class);
            // NEW_TASK with CLEAR_TASK drops this activity and the back stack, so pressing back on
            // the login screen cannot return here.
            logonOffIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(logonOffIntent);
            this.finish();
        }else{
            // The order is needed. initComponent reads mTitles. pushTagChange ignores its
            // argument. contactPresenter must exist before getContactList and updateGroupInfos use
            // it, and updatePresenter before getUpdateInfo.
            mTitles = getResources().getStringArray(R.array.tab_Title);
            initComponent();
            changeCoverPresenter = new ChangeCoverPresenter(this);
            pushTagChange("");
            contactPresenter = new ContactPresenter(this);
            updatePresenter = new UpdatePresenter(this);
            contactPresenter.getContactList(false);
            restoreGroupInfo();
            updateGroupInfos("");
            getUpdateInfo();
            logonHuanXin();
            initHuanxin();
        }
    }

    /**
     * Logs the current user into the chat client using the numeric user id as a string and the
     * stored IM password. Any exception, including a null anywhere in the user-info chain, is
     * caught and only printed, so the screen keeps working without chat.
     */
    private void logonHuanXin(){
        try {
            final UserInfo info = BabyApplication.getInstance().getUserInfo().getData().getResponse();
            if(info == null){
                LogUtil.d("----------------UserInfo is null");
            }
            if(EMClient.getInstance() == null){
                LogUtil.d("--------------EMClient is null");
            }
            // Prepending "" turns the numeric user id into the login name.
            EMClient.getInstance().login("" + info.getUser().getUsrId(), info.getImPassword(), new EMCallBack() {
                @Override
                public void onSuccess() {
                    // After a successful login, loads the joined groups and conversations and
                    // pushes the user's full name as the chat nickname. A nickname failure is only
                    // logged.
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();

                    boolean updatenick = EMClient.getInstance().updateCurrentUserNick(info.getUser().getFullName());
                    if (!updatenick) {
                        LogUtil.e("LoginActivity", "update current user nick fail");
                    }

                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String message) {
                    // A login failure is only logged on the UI thread; the user is not told and no
                    // retry is made.
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d("登录失败");
                        }
                    });
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Registers a connection listener that ends the session when the chat client reports a
     * disconnect with code 207 or 206. Every other code, including ordinary network loss, is
     * ignored.
     */
    private void initHuanxin(){
        connectionListener = new EMConnectionListener() {
            @Override
            public void onConnected() {

            }

            @Override
            public void onDisconnected(final int error) {
                // The callback is switched to the UI thread because it shows toasts and starts an
                // activity.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 207: account removed, 206: logged in on another device
                        if (error == 207) {
                            // Both codes run the same cleanup as onCreate's logged-out branch and
                            // differ only in the toast text.
                            displayToast("账户已被删除");
                            SharedPreferences.getInstance().putString("session_key",null);
                            SharedPreferences.getInstance().putString("app_user_info",null);
                            SharedPreferences.getInstance().putString("home_page_info",null);
                            Intent logonOffIntent = new Intent(MainActivity.this,LogonActivity.class);
                            logonOffIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(logonOffIntent);
                            MainActivity.this.finish();
                        } else if (error == 206) {
                            displayToast("账户已在其它地方登录");
                            SharedPreferences.getInstance().putString("session_key",null);
                            SharedPreferences.getInstance().putString("app_user_info",null);
                            SharedPreferences.getInstance().putString("home_page_info",null);
                            Intent logonOffIntent = new Intent(MainActivity.this,LogonActivity.class);
                            logonOffIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(logonOffIntent);
                            MainActivity.this.finish();
                        }
                    }
                });
            }
        };
        EMClient.getInstance().addConnectionListener(connectionListener);
    }

    private void getUpdateInfo(){
        try {

            // Sends the OS version and the app version code; the answer comes back through
            // updateInfo. Errors from DeviceUtil are caught so a failed check never blocks
            // startup.
            updatePresenter.getUpdateInfos(DeviceUtil.getTelphoneSysVersion(this),
                    DeviceUtil.getAppVersionCode(this));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Restores the cached group list without waiting for the network. On an io thread it reads the
     * "group_info" JSON, asks the chat client to fetch the joined groups, parses the JSON into
     * GroupResultInfo and stores it in the user manager. It emits true on success and false if any
     * step throws.
     */
    private void restoreGroupInfo(){
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                String info = SharedPreferences.getInstance().getString("group_info",null);
                // When nothing is cached the observable emits nothing and never completes, so the
                // subscriber is simply never called.
                if(info != null){
                    Gson gson = new Gson();
                    try {
                        // This chat-client call runs before the JSON is parsed, so if it throws,
                        // the cached info is never restored and false is emitted.
                        EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                        GroupResultInfo resultInfo = gson.fromJson(info,GroupResultInfo.class);
                        BabyApplication.getApplicationComponent().getUserManager().setResultInfo(resultInfo);
                        subscriber.onNext(true);
                    }catch (Exception e){
                        subscriber.onNext(false);
                    }
                    subscriber.onCompleted();
                }

            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Only a successful restore posts "update_group", so listeners redraw
                        // groups from the user manager. A false result is dropped silently.
                        if(aBoolean) {
                            BusProvider.getInstance().post("update_group", "");
                        }
                    }
                });
    }
    /**
     * Builds one TabEntity and one fragment per title, wires the adapter, and links tab taps and
     * page swipes in both directions before showing page 0.
     */
    private void initComponent() {
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
            mFragments.add(createTabFragment(i));
        }

        // A limit of 3 keeps all four pages (current plus three) alive, so fragments are not
        // destroyed when switching tabs.
        mainViewpager.setOffscreenPageLimit(3);
        mainViewpager.setAdapter(new MainPagerAdatper(getSupportFragmentManager()));
        mainTablayout.setTabData(mTabEntities);
        mainTablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Selecting a tab also clears any dot that receivePush put on it.
                mainViewpager.setCurrentItem(position);
                mainTablayout.hideMsg(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        mainViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

                // Any scroll movement calls backKeyPressed on the first fragment, so scrolling
                // triggers the same handling as a back press on that page. The size check only
                // guards the index and cast.
                if (mFragments.size() > 1) {
                    SchoolFragment fragment =(SchoolFragment) mFragments.get(0);
                    fragment.backKeyPressed();
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab bar in step when the user swipes instead of tapping.
                mainTablayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mainViewpager.setCurrentItem(0);
    }

    /**
     * Maps tab position to fragment: 0 school, 1 class circle, 2 communication, 3 me. Any other
     * position returns null, and more than four titles would also overrun the icon arrays in
     * initComponent.
     */
    private Fragment createTabFragment(int pos) {
        Fragment fragment = null;
        switch (pos) {
            case 0:
                fragment = new SchoolFragment();
                break;
            case 1:
                fragment = new ClassCircle();
                break;
            case 2:
                fragment = new Communication();
                break;
            case 3:
                fragment = new Me();
                break;
            default:
                break;
        }
        return fragment;
    }

    /**
     * Only the change-cover button does anything here; it opens the image picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_cover_btn:
                getPicture();
                break;
            default:
                break;
        }
    }


    /**
     * Handles push events posted on the bus as "new_sms_arrived". An "indexRed" push is forwarded
     * as "update_nine_circle_state" and puts a dot on tab 0; a "Record" push puts a dot on tab 1.
     * No dot is shown when that tab is already open, and other types are ignored. A null push type
     * throws inside the try and is only printed.
     */
    @Subscribe(tags = {@Tag("new_sms_arrived")})
    public void receivePush(final PushEntry entry){
        LogUtil.d("----------Main_NEW_SMS_ARRIVED");
        try{
            if(entry.getPushType().equalsIgnoreCase("indexRed")){
                BusProvider.getInstance().post("update_nine_circle_state",entry);
                if (mainViewpager.getCurrentItem() != 0) {
                    mainTablayout.showDot(0);
                }
            }else if(entry.getPushType().equalsIgnoreCase("Record")){
                if (mainViewpager.getCurrentItem() != 1) {
                    mainTablayout.showDot(1);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Serves fragments from mFragments instead of creating them. FragmentPagerAdapter calls
     * getItem only when the fragment manager holds no fragment for that position yet.
     */
    private class MainPagerAdatper extends FragmentPagerAdapter {

        public MainPagerAdatper(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    /**
     * Opens the picker in single-select mode with the camera option. The count extra of 9 goes
     * with the single mode. Request code 2 is the one onActivityResult checks.
     */
    private void getPicture() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 9);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE,
                MultiImageSelectorActivity.MODE_SINGLE);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("I am Coming");
        // Only a confirmed pick for request 2 is handled. The first returned path becomes the new
        // cover, and changeSuccess reports the result.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            ArrayList<String> mSelectPath = data
                    .getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            if (mSelectPath.size() > 0) {
                changeCoverPresenter
                        .changeCover(mSelectPath.get(0));
            } else {
                Toast.makeText(this, "未选择照片", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Back on tab 0 is offered to SchoolFragment first. If backKeyPressed returns true the key is
     * consumed. If it returns false, or another tab is open, the default handling runs. For
     * example, on tab 2 backKeyPressed is not called and super decides.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean finishFlag = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mFragments.size() > 1) {
                SchoolFragment fragment =(SchoolFragment) mFragments.get(0);
                if (mainViewpager.getCurrentItem() == 0) {
                    finishFlag = fragment.backKeyPressed();
                }
            }
        }

        // Equivalent to returning true when the fragment consumed the key, otherwise the
        // superclass result.
        return finishFlag ? finishFlag : super.onKeyDown(keyCode, event);
    }

    @Override
    public void changeSuccess(OperatorResult result) {
        try {
            // On a successful change it posts "change_cover_success" so listeners can reload the
            // cover. The payload string is the literal "XX". Any exception while reading the
            // result is reported through requestFailure.
            if(isRequestSuccess(result.getMessages())){
                BusProvider.getInstance().post("change_cover_success","XX");
            }
        }catch (Exception e){
            requestFailure();
        }
    }
    /**
     * Sets the push alias and tags from the current user. It runs at startup and whenever
     * "class_id_change" is posted, and the argument is not used. With CLIENT_ID "2" the alias is
     * user_class with no tags. Otherwise, for user 15, class 3 and student 8, the alias is "15_8"
     * and the tags are "class_3" and "student_8".
     */
    @Subscribe(tags = {@Tag("class_id_change")})
    public void pushTagChange(Object tip){
        UserInfo info = BabyApplication.getInstance().getUserInfo().getData().getResponse();
        String alias;
        Set<String> tags = new HashSet<>();
        if(AppCommonValue.CLIENT_ID.equals("2")){
            alias = info.getUser().getUsrId() + "_" + info.getClassId() ;
        }else {
            alias = info.getUser().getUsrId() + "_" + info.getStudentId();
            tags.add("class_" + info.getClassId());
            tags.add("student_" + info.getStudentId());
        }
        LogUtil.d("--------PushTag:" + alias);
        JPushInterface.setAliasAndTags(this,alias, tags,new TagAliasCallback() {
            @Override
            public void gotResult(int code, String s, Set<String> set) {
                // A result code of 0 means the alias and tags were accepted; either way the result
                // is only logged.
                if (code == 0) {
                    LogUtil.d("set push Alias Success");
                }else {
                    LogUtil.d("set push Alias Failure");
                }
            }
        });
    }

    /**
     * Asks the presenter for the group list at startup and after "create_group_success". The data
     * comes back in loadGroupInfo, and tip is only logged.
     */
    @Subscribe(tags = {@Tag("create_group_success")})
    public void updateGroupInfos(String tip){
        LogUtil.d("-----------------updateGroupInfos " + tip);
            contactPresenter.getGroupInfos();
    }

    @Override
    public void loadSuccess(ContactResultInfo result) {
        try {
            if(isRequestSuccess(result.getMessages())){
                LogUtil.d("-----------------Contact Count:" + result.getData().getResponse().getParents().size() + " " + result.getData().getResponse().getTeachers().size());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Undoes the setup from onCreate: stops the share SDK, unregisters from the bus, removes the
     * chat connection listener, and clears the stored "red_info".
     */
    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK();
        BusProvider.getInstance().unregister(this);
        EMClient.getInstance().removeConnectionListener(connectionListener);
        SharedPreferences.getInstance().putString("red_info",null);
        super.onDestroy();
    }

    /**
     * Here success means a null or empty messages list. Then the groups go into the user manager
     * and "update_group" is posted, as restoreGroupInfo does for cached data. Any other result is
     * dropped.
     */
    @Override
    public void loadGroupInfo(GroupResultInfo result) {
        try {
            if(result.getMessages() == null
                    || result.getMessages().size() == 0){
                BabyApplication.getApplicationComponent().getUserManager().setResultInfo(result);
                BusProvider.getInstance().post("update_group","");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows an update dialog only when upgrade is "1". The dialog cannot be dismissed by back or
     * by touching outside, so the user must choose. One button dismisses it and closes this
     * activity when isForce is "1". The other starts UpdateApkDownloader with the server's
     * UpdateInfo.
     */
    @Override
    public void updateInfo(final AppUpdateInfoResult result) {
        try{
            if(result.getData().getResponse().getUpgrade().equals("1")){
                CustomDialog dialog = DialogUtil.getCommonDialog(this, "", result.getData().getResponse().getUpdateDesc(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                                if(result.getData().getResponse().getIsForce().equals("1")){
                                    MainActivity.this.finish();
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                                new UpdateApkDownloader().execute(result.getData().getResponse());
                            }
                        });

                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Downloads the update in the background behind a blocking horizontal progress dialog. It
     * returns the local APK path, or null on failure; onPostExecute then either opens the
     * installer or shows a failure toast.
     */
    private class UpdateApkDownloader extends AsyncTask<UpdateInfo, Integer, String> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setTitle("升级包下载");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(UpdateInfo... params) {
            FileOutputStream fos = null;
            InputStream is = null;
            // Path of the installed APK. When empty, no patch is attempted because there is no
            // base file to patch.
            String oldApkPath = ApkUtils.getSourceApkPath(MainActivity.this);
            String newApkPath;
            try {
                UpdateInfo info = params[0];
                String cachePath;
                // Uses internal cache when there is no SD card. With a card it uses the external
                // cache, or Constants.getCacheFolder when that is unavailable.
                if (!Utils.isExitsSdcard()) {
                    cachePath = getCacheDir().getAbsolutePath();
                } else {
                    if (getExternalCacheDir() == null) {
                        cachePath = Constants.getCacheFolder();
                    } else {
                        cachePath = getExternalCacheDir().getAbsolutePath();
                    }
                }

                if (!new File(cachePath).exists()) {
                    new File(cachePath).mkdirs();
                }
                // The output name is fixed, and any old file is deleted so neither the patcher nor
                // the full download sees stale data.
                newApkPath = cachePath + File.separator + "babyapp" + ".apk";

                if (new File(newApkPath).exists()) {
                    new File(newApkPath).delete();
                }

                // Try an incremental patch first; fall back to the full package if it fails
                String patchDownloadUrl;
                // Patching needs both a patch URL and a base APK path; otherwise patchDownloadUrl
                // is null and the full download runs.
                if (TextUtils.isEmpty(info.getPatchUrl())
                        || TextUtils.isEmpty(oldApkPath)) {
                    patchDownloadUrl = null;
                } else {
                    patchDownloadUrl = info.getPatchUrl();
                }

                String patchPath = null;
                if (patchDownloadUrl != null) {
                    patchPath = cachePath + File.separator + "app" + ".patch";
                    File file = new File(patchPath);
                    if (file.exists()) file.delete();

                    String url = patchDownloadUrl;
                    Request.Builder builder = new Request.Builder();
                    builder.url(url);
                    builder.get();
                    Response response = OkHttpUtil.execute(builder.build());

                    // Streams the patch in 8 KiB chunks and publishes the running byte count.
                    // setMax uses the response content length cast to int, so progress is measured
                    // in bytes.
                    if (response.isSuccessful()) {
                        byte[] buffer = new byte[8 * 1024];
                        int len;
                        int count = 0;
                        fos = new FileOutputStream(file);
                        is = response.body().byteStream();
                        progressDialog.setMax((int) response.body().contentLength());
                        while (true) {
                            len = is.read(buffer);
                            if (len != -1) {
                                fos.write(buffer, 0, len);
                                count += len;
                                publishProgress(count);
                            } else {
                                // Streams are closed and nulled here so the finally block does not
                                // close them twice.
                                fos.close();
                                is.close();
                                fos = null;
                                is = null;
                                break;
                            }
                        }
                    } else {
                        // An HTTP failure on the patch clears patchDownloadUrl, so patching is
                        // skipped and the full package is fetched.
                        response.close();
                        patchDownloadUrl = null;
                    }
                }

                boolean isSuccess = false;
                if (patchDownloadUrl != null) {
                    // Builds the new APK from the installed one plus the patch. The patched file
                    // counts only if its MD5 matches the server's, case-insensitively. A missing
                    // MD5 on either side also counts as failure, which sends the flow to the full
                    // download.
                    isSuccess = Patcher.work(oldApkPath, newApkPath, patchPath);

                    if (isSuccess) {
                        String newApkMd5 = SignUtils.getMd5ByFile(new File(newApkPath));
                        if (TextUtils.isEmpty(newApkMd5)
                                || TextUtils.isEmpty(info.getMd5())
                                || !newApkMd5.equalsIgnoreCase(info.getMd5())) {
                            isSuccess = false;
                        }
                    }
                }

                // Full-package fallback, run when there was no patch, the patch failed to download
                // or apply, or the checksum did not match. Any partial patched file is removed
                // first.
                if (!isSuccess) {
                    if (new File(newApkPath).exists()) {
                        new File(newApkPath).delete();
                    }

                    String url = info.getDownloadUrl();
                    Request.Builder builder = new Request.Builder();
                    builder.url(url);
                    builder.get();
                    Response response = OkHttpUtil.execute(builder.build());

                    if (response.isSuccessful()) {
                        byte[] buffer = new byte[8 * 1024];
                        int len;
                        int count = 0;
                        File file = new File(newApkPath);
                        if (file.exists()) file.delete();
                        fos = new FileOutputStream(file);
                        is = response.body().byteStream();
                        progressDialog.setMax((int) response.body().contentLength());
                        while (true) {
                            len = is.read(buffer);
                            if (len != -1) {
                                fos.write(buffer, 0, len);
                                count += len;
                                publishProgress(count);
                            } else {
                                fos.close();
                                is.close();
                                fos = null;
                                is = null;
                                break;
                            }
                        }

                        // The full package is checked only when the server sent an MD5. A mismatch
                        // or an unreadable hash deletes the file and turns the result into null.
                        if (!TextUtils.isEmpty(info.getMd5())) {
                            String newApkMd5 = SignUtils.getMd5ByFile(file);
                            if (TextUtils.isEmpty(newApkMd5)
                                    || !newApkMd5.equalsIgnoreCase(info.getMd5())) {
                                file.delete();
                                newApkPath = null;
                            }
                        }

                    } else {
                        response.close();
                        newApkPath = null;
                    }
                }

            } catch (Exception e) {
                newApkPath = null;
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {

                }
            }
            return newApkPath;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // Values are byte counts, on the same scale as the setMax call made during the
            // download.
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            progressDialog.dismiss();

            // Null or empty means failure. Otherwise the file is handed to the installer through a
            // file Uri with the APK MIME type.
            if (TextUtils.isEmpty(result)) {
                displayToast("升级包下载失败");
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(result)),
                        "application/vnd.android.package-archive");
                startActivity(intent);
            }
        }
    }


    /**
     * Downloads an APK from a given URL straight into the root of external storage as
     * "babyapp.apk", with the same progress dialog and installer hand-off as UpdateApkDownloader
     * but no patching or checksum.
     */
    private class ApkDownloader extends AsyncTask<String, Integer, String> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setTitle("安装包下载");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            FileOutputStream fos = null;
            InputStream is = null;
            String path = null;
            try {
                // Without external storage it returns null at once, which leads to the failure
                // toast.
                if (!Utils.isExitsSdcard()) {
                    displayToast("sd卡不存在");
                    return null;
                }
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "babyapp" + ".apk";
                String url = params[0];
                Request.Builder builder = new Request.Builder();
                builder.url(url);
                builder.get();
                Response response = OkHttpUtil.execute(builder.build());
                // Streams the body in 8 KiB chunks and publishes the cumulative byte count after
                // each write.
                if (response.isSuccessful()) {
                    File file = new File(path);
                    if (file.exists()) file.delete();

                    byte[] buffer = new byte[8 * 1024];
                    int len;
                    int count = 0;
                    fos = new FileOutputStream(file);
                    is = response.body().byteStream();
                    progressDialog.setMax((int) response.body().contentLength());
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        count += len;
                        publishProgress(count);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                path = null;
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return path;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            progressDialog.dismiss();

            // Only a null path counts as failure here, unlike the empty check in
            // UpdateApkDownloader.
            if (result == null) {
                displayToast("升级包下载失败");
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(result)),
                        "application/vnd.android.package-archive");
                startActivity(intent);
            }
        }
    }
}
