/*
 * Uploads a local image file as the user's avatar and reports the resulting string to a
 * HeadPhotoView. uploadPhoto first asks the server for temporary OSS credentials. In a map step on
 * the IO thread it builds an OSSClient from them and calls putFileToOSS with the bucket name and
 * the file path. The returned string reaches piture on the main thread, while any failure along
 * the chain, including one thrown inside the map step, ends in requestFailure.
 */
package education.baby.com.babyeducation.presenter;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.OssTokenInfoResult;
import education.baby.com.babyeducation.entry.OssTokenInfo;
import education.baby.com.babyeducation.entry.UserInfo;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HeadPhotoPresenter extends CommonPresenter {
    private HeadPhotoView headPhotoView;

    public HeadPhotoPresenter(HeadPhotoView headPhotoView) {
        this.headPhotoView = headPhotoView;
    }

    public interface HeadPhotoView extends CommonView {
        void piture(String newAvatar);
    }

    public void uploadPhoto(final String path) {
        if (!isNetwork()) {
            headPhotoView.noNetwork();
            return;
        }
        headPhotoView.showProgress();
        // The user info is read once on the calling thread and requires a logged-in user; its
        // session key authorises the token request.
        final UserInfo currentUserInfo = BabyApplication.getInstance().getUserInfo().getData().getResponse();
        // RxJava 1 honours the subscribeOn closest to the source, so the token call runs on
        // Schedulers.io(); the map runs on the thread that emits the token, keeping the blocking
        // upload off the main thread.
        apiService.getOssToken(currentUserInfo.getSessionKey(), AppCommonValue.CLIENT_ID).
                subscribeOn(Schedulers.io()).map(new Func1<OssTokenInfoResult, String>() {
            @Override
            public String call(OssTokenInfoResult ossTokenInfoResult) {
                // Upload the file to OSS with the temporary STS credentials
                OssTokenInfo tokenInfo = ossTokenInfoResult.getData().getResponse();
                // Builds STS credentials from the access key id, the key secret and the security
                // token returned with the token result.
                OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(tokenInfo.getAccessKeyId(), tokenInfo.getAccessKeySecret(), tokenInfo.getSecurity());
                ClientConfiguration conf = new ClientConfiguration();
                // Connection and socket timeouts are 15000 ms each; with two error retries a
                // stalled upload can take several such periods before it reaches onError.
                conf.setConnectionTimeout(15000);
                conf.setSocketTimeout(15000);
                conf.setMaxConcurrentRequest(5);
                conf.setMaxErrorRetry(2);
                OSSLog.enableLog();
                // A new client is created on every upload, bound to the image endpoint given in
                // the token result.
                OSSClient oss = new OSSClient(BabyApplication.getInstance(), tokenInfo.getEndPointForImg(), credentialProvider, conf);
                return putFileToOSS(oss, tokenInfo.getBuketName(), path);
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Hides progress whether the failure came from the token request or from
                        // the upload inside the map step.
                        try {
                            headPhotoView.hideProgress();
                            headPhotoView.requestFailure();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(String imageUrl) {
                        try {
                            headPhotoView.hideProgress();
                            // imageUrl is the string putFileToOSS returned.
                            headPhotoView.piture(imageUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
