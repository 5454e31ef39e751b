/*
 * Posts class news records for the current user, optionally after uploading media to OSS, and
 * reports the outcome to a SendNewsView. Each public method first checks isNetwork and calls
 * noNetwork instead of making a request when it is false. Otherwise it shows progress and builds
 * an RxJava chain that does network and upload work on the io scheduler, then switches to the
 * Android main thread before touching the view. sendNews posts media URLs that are already known.
 * sendPics and sendVideos first fetch an STS token, upload files with putFileToOSS, and then post
 * the resulting URLs through a blocking Retrofit call. Every request that completes ends in
 * hideProgress followed by either sendSuccess or requestFailure.
 */
package education.baby.com.babyeducation.presenter;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.entry.NetworkEntry.OssTokenInfoResult;
import education.baby.com.babyeducation.entry.OssTokenInfo;
import education.baby.com.babyeducation.entry.UserInfo;
import education.baby.com.babyeducation.utils.BitmapUtil;
import education.baby.com.babyeducation.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SendNewsPresenter extends CommonPresenter {

    /**
     * Set only by the constructor; every progress, result and failure callback of every request
     * this presenter starts goes to this one view.
     */
    private SendNewsView sendNewsView;

    public SendNewsPresenter(SendNewsView view){
        sendNewsView = view;
    }

    /**
     * Sends a news record whose media URLs the caller already has, so nothing is uploaded here.
     * The session key is read from the application's stored user info when the request is built,
     * so that info must already be loaded; unlike the upload paths, this method does not return
     * early when it is missing.
     */
    public void sendNews(final int classId,  final int favId, final boolean isHidden,
                               final String recordPic, final String recordText,
                             final String recordVideo, final int studentId, final int type){
        if(!isNetwork()){
            sendNewsView.noNetwork();
        }else{
            sendNewsView.showProgress();
            // The hidden flag goes to the server as an int: true becomes 1 and false becomes 0,
            // the same mapping the upload paths use.
            int state = isHidden?1:0;
            // Subscribed on the io scheduler and observed on the main thread, so the callbacks
            // below touch the view only on the UI thread.
            apiService.sendNews(classId, favId, state, recordPic, recordText, recordVideo,
                    studentId, type, BabyApplication.getInstance().getUserInfo()
                            .getData().getResponse().getSessionKey(), AppCommonValue.CLIENT_ID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<OperatorResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // View calls are wrapped so that an exception thrown by the view is
                            // printed instead of escaping the subscriber.
                            try {
                                sendNewsView.hideProgress();
                                sendNewsView.requestFailure();
                            }catch (Exception e1){
                               e1.printStackTrace();
                            }
                        }

                        // hideProgress runs before sendSuccess, so the progress indicator is
                        // already gone when the result is handed over.
                        @Override
                        public void onNext(OperatorResult result) {
                            try {
                                sendNewsView.hideProgress();
                                sendNewsView.sendSuccess(result);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Uploads each picture and then posts one news record of type 1 whose picture field is the
     * comma-joined list of uploaded URLs and whose video field is empty.
     */
    public void sendPics(final String recordText, final boolean isHidden, final List<String> pictures){
        if(!isNetwork()){
            sendNewsView.noNetwork();
        }else{
            // With no stored user info the method returns before showProgress, so nothing is shown
            // and the view gets no callback at all.
            if(BabyApplication.getInstance().getUserInfo()==null){
                return;
            }
            final UserInfo userInfo = BabyApplication.getInstance()
                    .getUserInfo()
                    .getData()
                    .getResponse();
            sendNewsView.showProgress();
            // The first step fetches a temporary OSS token with the session key, and its result
            // feeds the upload map, which also runs on the io thread.
            apiService.getOssToken(
                    userInfo.getSessionKey(), AppCommonValue.CLIENT_ID)
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<OssTokenInfoResult, List<String>>() {
                        @Override
                        public List<String> call(OssTokenInfoResult ossTokenInfoResult) {
                            OssTokenInfo ossTokenInfo = ossTokenInfoResult.getData().getResponse();
                            List<String> urls = new ArrayList<>();
                            // The key id, secret and security token from the server build the
                            // credential provider used by the upload client.
                            OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                                    ossTokenInfo.getAccessKeyId(),
                                    ossTokenInfo.getAccessKeySecret(),
                                    ossTokenInfo.getSecurity());
                            // sendPics and sendVideos both use these same timeout, concurrency and
                            // retry settings.
                            ClientConfiguration conf = new ClientConfiguration();
                            conf.setConnectionTimeout(15000); // 连接超时，15秒
                            conf.setSocketTimeout(15000); // socket超时，15秒
                            conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
                            conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次
                            OSSLog.enableLog();
                            // Pictures go through a client built on the image endpoint; sendVideos
                            // uses the general endpoint for the video itself.
                            OSSClient oss = new OSSClient(
                                    BabyApplication.getInstance(),
                                    ossTokenInfo.getEndPointForImg(), credentialProvider, conf);
                            // Each path is scaled by BitmapUtil.scalPicture, and the scaled file,
                            // not the original, is uploaded to the token's bucket. A null URL is
                            // dropped, so urls keeps the input order but can be shorter than
                            // pictures.
                            for (String path : pictures) {
                                String scalPath = BitmapUtil.scalPicture(path)
                                        .getAbsolutePath();
                                String pictureUrl = putFileToOSS(oss, ossTokenInfo.getBuketName(), scalPath);
                                if (pictureUrl != null) {
                                    urls.add(pictureUrl);
                                }
                            }
                            return urls;
                        }
                    })
                    .map(new Func1<List<String>, OperatorResult>() {
                        @Override
                        public OperatorResult call(List<String> urls) {
                            int state = isHidden?1:0;
                            StringBuilder sb=new StringBuilder();
                            OperatorResult result=null;
                            // Joins the URLs with commas and then removes the trailing comma. For
                            // [u1, u2] the builder holds "u1,u2," and pics becomes "u1,u2". An
                            // empty list leaves pics as "", and the record is still posted, just
                            // with no pictures.
                            if(urls.size()>0){
                                for(String url:urls){
                                    sb.append(url).append(",");
                                }
                            }
                            String pics="";
                            if(sb.length()>0){
                                pics=sb.toString().substring(0,sb.length()-1);
                            }
                            try {
                                // This sendNews overload takes no favId and returns a Call rather
                                // than an Observable. Class and student ids come from the stored
                                // user info, the type is fixed at 1 and the video field is "".
                                Call<OperatorResult> call = apiService.sendNews(userInfo.getClassId(),state,
                                        pics
                                        , recordText, "", userInfo.getStudentId(), 1,
                                        userInfo.getSessionKey(),AppCommonValue.CLIENT_ID);
                                // A synchronous execute is used because this map still runs on the
                                // io thread. An exception goes on to onError. retrofit2 returns a
                                // null body for a non-2xx response: result stays null and onNext
                                // passes null to sendSuccess, which reports it as a failure.
                                result=call.execute().body();
                            }catch (Exception e){
                                // Exceptions.propagate rethrows a checked exception such as
                                // IOException as an unchecked one, so RxJava routes it to onError.
                                throw Exceptions.propagate(e);
                            }
                            return result;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<OperatorResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            // A failure at any step lands here: the token fetch, scaling, an
                            // upload that throws, or the post itself.
                            try {
                                sendNewsView.hideProgress();
                                sendNewsView.requestFailure();
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(OperatorResult result) {
                            try {
                                sendNewsView.hideProgress();
                                sendNewsView.sendSuccess(result);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Uploads a video and its thumbnail, then posts a news record of type 3 with the thumbnail URL
     * in the picture field and the video URL in the video field. With no stored user info it
     * returns silently before showProgress.
     */
    public void sendVideos(final String recordText, final boolean isHidden, final String videoPath, final String videoThumbPath){
        if(!isNetwork()){
            sendNewsView.noNetwork();
        }else{
            if(BabyApplication.getInstance().getUserInfo()==null){
                return;
            }
            final UserInfo userInfo=BabyApplication.getInstance()
                    .getUserInfo()
                    .getData()
                    .getResponse();
            sendNewsView.showProgress();
            apiService.getOssToken(
                    userInfo.getSessionKey(),
                    AppCommonValue.CLIENT_ID)
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<OssTokenInfoResult, List<String>>() {
                        @Override
                        public List<String> call(OssTokenInfoResult ossTokenInfoResult) {
                            OssTokenInfo ossTokenInfo=ossTokenInfoResult.getData().getResponse();
                            List<String>urls=new ArrayList<>();
                            // 使用STS临时凭证初始化OSSClient
                            OSSCredentialProvider credentialProvider=new OSSStsTokenCredentialProvider(
                                    ossTokenInfo.getAccessKeyId(),
                                    ossTokenInfo.getAccessKeySecret(),
                                    ossTokenInfo.getSecurity());
                            ClientConfiguration conf=new ClientConfiguration();
                            conf.setConnectionTimeout(15000); // 连接超时，15秒
                            conf.setSocketTimeout(15000); // socket超时，15秒
                            conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
                            conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次
                            OSSLog.enableLog();
                            // The video uses a client on the general endpoint. It is uploaded
                            // before the thumbnail, so a successful video URL is always added
                            // first.
                            OSSClient oss=new OSSClient(
                                    BabyApplication.getInstance(),
                                    ossTokenInfo.getEndPoint(), credentialProvider, conf);
                            String videoUrl=putFileToOSS(oss, ossTokenInfo.getBuketName(), videoPath);
                            if(videoUrl!=null) {
                                urls.add(videoUrl);
                                LogUtil.d("videoUrl:" + videoUrl);
                            }
                            // A second client on the image endpoint reuses the same credentials
                            // and configuration, and the thumbnail goes to the same bucket as the
                            // video.
                            OSSClient imgOss=new OSSClient(
                                    BabyApplication.getInstance(),
                                    ossTokenInfo.getEndPointForImg(), credentialProvider, conf);
                            String pictureUrl=putFileToOSS(imgOss, ossTokenInfo.getBuketName(), videoThumbPath);
                            if(pictureUrl!=null) {
                                urls.add(pictureUrl);
                                LogUtil.d("pictureUrl:" + pictureUrl);
                            }
                            return urls;
                        }
                    })
                    .map(new Func1<List<String>, OperatorResult>() {
                @Override
                public OperatorResult call(List<String> urls) {
                    int state=isHidden?1:0;
                    OperatorResult result=null;
                    try {
                        // urls holds the video URL at index 0 and the thumbnail at index 1 only
                        // when both uploads return non-null. With fewer entries, get throws, and
                        // the catch hands it on to onError.
                        Call<OperatorResult> call=apiService.sendNews(
                                userInfo.getClassId(), state,
                                urls.get(1), recordText,
                                urls.get(0), userInfo.getStudentId(), 3,
                                userInfo.getSessionKey(), AppCommonValue.CLIENT_ID);
                        // This blocking execute runs on the io thread, as in sendPics.
                        result=call.execute().body();
                    }catch (Exception e){
                        throw Exceptions.propagate(e);
                    }
                    return result;
                }
            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<OperatorResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // This handler covers the token fetch, both uploads and the post,
                            // including a missing URL index.
                            e.printStackTrace();
                            try {
                                sendNewsView.hideProgress();
                                sendNewsView.requestFailure();
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(OperatorResult result) {
                            try {
                                sendNewsView.hideProgress();
                                sendNewsView.sendSuccess(result);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * View contract: the CommonView callbacks used above (showProgress, hideProgress, noNetwork,
     * requestFailure) plus sendSuccess, which receives the server's OperatorResult and may receive
     * null.
     */
    public interface SendNewsView extends CommonView{
        void sendSuccess(OperatorResult result);
    }
}
