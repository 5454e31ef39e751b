/*
 * Asks the server for app update information. The request carries the platform name, an MD5 of the
 * installed APK file, and the current version name and code. The checksum is computed on the
 * calling thread before the request starts; only the network call runs on the io scheduler. Unlike
 * the other presenters here, it shows no progress and reports nothing when offline or when the
 * request fails.
 */
package education.baby.com.babyeducation.presenter;

import android.text.TextUtils;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.AppUpdateInfoResult;
import education.baby.com.babyeducation.utils.ApkUtils;
import education.baby.com.babyeducation.utils.SignUtils;

import java.io.File;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdatePresenter extends CommonPresenter {

    public interface UpdateView extends CommonView {

        void updateInfo(AppUpdateInfoResult appUpdateInfoResult);
    }

    private UpdateView updateView;

    public UpdatePresenter(UpdateView updateView) {
        this.updateView = updateView;
    }

    public void getUpdateInfos(String curVersionName, int curVersionCode) {
        if (isNetwork()) {
            // The APK file is read to compute the hash here, on whatever thread calls this method.
            String oldApkPath = ApkUtils.getSourceApkPath(BabyApplication.getInstance());
            String oldMd5 = "";
            // When no source path is found, oldMd5 keeps its initial value and the request is
            // still sent.
            if (!TextUtils.isEmpty(oldApkPath)) {
                oldMd5 = SignUtils.getMd5ByFile(new File(oldApkPath));
            }
            apiService.getAppUpdateInfo("Android", oldMd5, curVersionName, curVersionCode, BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(), AppCommonValue.CLIENT_ID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<AppUpdateInfoResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        // Failures are only printed. updateView hears nothing, so it cannot tell a
                        // failed check from one still in flight.
                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(AppUpdateInfoResult appUpdateInfoResult) {
                            try {
                                updateView.updateInfo(appUpdateInfoResult);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

}
