/*
 * Publishes school notices for the logged-in user and loads the available notice ways, reporting
 * the results to a SendNfView. Two sendNotice overloads take local picture paths: they fetch an
 * STS token, scale and upload each picture to OSS, join the resulting URLs with commas and post
 * the notice with a blocking Retrofit call, all on the io scheduler. Two other overloads post a
 * notice whose image URLs, school id and session key the caller already has, and getWaysInfo
 * fetches NfWaysInfo. Every method checks isNetwork first, shows progress, observes on the Android
 * main thread and finishes with hideProgress followed by sendSuccess, waysInfo or requestFailure.
 */
package education.baby.com.babyeducation.presenter;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.entry.NetworkEntry.OssTokenInfoResult;
import education.baby.com.babyeducation.entry.NfWaysInfo;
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

public class SendNfPresenter extends CommonPresenter {

    /**
     * Set only by the constructor; it receives the callbacks of every request this presenter
     * starts.
     */
    private SendNfView sendNfView;

    public SendNfPresenter(SendNfView view){
        sendNfView = view;
    }


    /**
     * Uploads the given local pictures and posts a notice that also carries mselectFlag and
     * optionsJson, passed unchanged to sendNoticeExcute. The stored user info must be present,
     * because its chain is read directly after showProgress; its session key fetches the token,
     * and its school id and session key go with the post.
     */
    public void sendNotice(final String content,final List<String>pics,
                           final String scopes, final String title, final int type, final String way,
                           final int mselectFlag ,final String optionsJson){
        if(!isNetwork()){
            sendNfView.noNetwork();
        }else{
            sendNfView.showProgress();
            final UserInfo userInfo = BabyApplication.getInstance().getUserInfo().getData().getResponse();
            // The token request runs on io, and both maps after it run on that same thread, so the
            // uploads and the blocking post stay off the main thread.
            apiService.getOssToken(userInfo.getSessionKey(),AppCommonValue.CLIENT_ID)
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<OssTokenInfoResult, List<String>>() {
                        @Override
                        public List<String> call(OssTokenInfoResult ossTokenInfoResult) {
                            OssTokenInfo ossTokenInfo = ossTokenInfoResult.getData().getResponse();
                            // 使用STS临时凭证初始化OSSClient
                            OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                                    ossTokenInfo.getAccessKeyId(),
                                    ossTokenInfo.getAccessKeySecret(),
                                    ossTokenInfo.getSecurity());
                            ClientConfiguration conf = new ClientConfiguration();
                            conf.setConnectionTimeout(15000); // 连接超时，15秒
                            conf.setSocketTimeout(15000); // socket超时，15秒
                            conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
                            conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次
                            OSSLog.enableLog();
                            // All pictures go through one client on the image endpoint, using the
                            // token's credentials and bucket.
                            OSSClient oss = new OSSClient(BabyApplication.getInstance(),
                                    ossTokenInfo.getEndPointForImg(), credentialProvider, conf);
                            List<String> urls = new ArrayList<>();
                            // Every URL is added, null included, so urls has one entry per input
                            // path in input order. Empty or null entries are dropped later during
                            // joining, and an empty pics list produces an empty urls list.
                            for (String path : pics) {
                                String scalPath = BitmapUtil.scalPicture(path).getAbsolutePath();
                                String url = putFileToOSS(oss, ossTokenInfo.getBuketName(),
                                        scalPath);
                                LogUtil.d("-------图片" + url);
                                urls.add(url);
                            }
                            return urls;
                        }
                    })
                    .map(new Func1<List<String>, OperatorResult>() {
                        @Override
                        public OperatorResult call(List<String> urls) {
                            StringBuilder sb = new StringBuilder();
                            OperatorResult operatorResult=null;
                            // Joins the non-empty URLs with commas. For [u1, null, u2] the builder
                            // holds "u1,u2,", lastIndexOf finds the final comma and pics becomes
                            // "u1,u2". With no usable URL the builder stays empty, index is -1 and
                            // pics stays "". A non-empty URL puts the comma at index 1 or later,
                            // so the index>0 test catches every non-empty result.
                            for (String url : urls) {
                                if (!TextUtils.isEmpty(url)) sb
                                        .append(url).append(",");
                            }
                            int index = sb.lastIndexOf(",");
                            String pics =sb.toString();
                            if(index>0)pics= sb.toString().substring(0, index);
                            try {
                                // sendNoticeExcute returns a Call, unlike the Observable-returning
                                // sendNotice used by the later overloads. The notice is filed
                                // under the stored user's school id.
                                Call<OperatorResult> result=apiService.sendNoticeExcute(content, pics,
                                        userInfo.getSchoolId(), scopes, title, type, way,
                                        userInfo.getSessionKey(), AppCommonValue.CLIENT_ID, mselectFlag, optionsJson);
                                // A blocking execute is used because this still runs on the io
                                // thread. An exception goes on to onError.
                                operatorResult=result.execute().body();
                            }catch (Exception e){
                                // Wraps a checked exception as unchecked so that RxJava delivers
                                // it to onError.
                                throw Exceptions.propagate(e);
                            }
                            return operatorResult;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<OperatorResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        // The throwable is not printed here; the view only learns that some step
                        // failed, whether the token fetch, scaling, upload or post.
                        @Override
                        public void onError(Throwable e) {
                            try{
                                sendNfView.hideProgress();
                                sendNfView.requestFailure();
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }
                        }

                        // The result is handed to sendSuccess exactly as execute().body() returned
                        // it, which can be null.
                        @Override
                        public void onNext(OperatorResult result) {
                            try{
                                sendNfView.hideProgress();
                                sendNfView.sendSuccess(result);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Same upload-then-post flow as the overload above, but without mselectFlag and optionsJson,
     * so it calls the shorter sendNoticeExcute. The stored user info must likewise be present.
     */
    public void sendNotice(final String content,final List<String>pics,
                           final String scopes, final String title, final int type, final String way){
        if(!isNetwork()){
            sendNfView.noNetwork();
        }else{
            sendNfView.showProgress();
            final UserInfo userInfo = BabyApplication.getInstance().getUserInfo().getData().getResponse();
            apiService.getOssToken(userInfo.getSessionKey(),AppCommonValue.CLIENT_ID).subscribeOn(Schedulers.io())
                    .map(new Func1<OssTokenInfoResult, List<String>>() {
                        @Override
                        public List<String> call(OssTokenInfoResult ossTokenInfoResult) {
                            OssTokenInfo ossTokenInfo = ossTokenInfoResult.getData().getResponse();
                            // 使用STS临时凭证初始化OSSClient
                            OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                                    ossTokenInfo.getAccessKeyId(),
                                    ossTokenInfo.getAccessKeySecret(),
                                    ossTokenInfo.getSecurity());
                            ClientConfiguration conf = new ClientConfiguration();
                            conf.setConnectionTimeout(15000); // 连接超时，15秒
                            conf.setSocketTimeout(15000); // socket超时，15秒
                            conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
                            conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次
                            OSSLog.enableLog();
                            OSSClient oss = new OSSClient(BabyApplication.getInstance(),
                                    ossTokenInfo.getEndPointForImg(), credentialProvider, conf);
                            List<String> urls = new ArrayList<>();
                            // One entry is added per path, null URLs included; the join step below
                            // does the filtering.
                            for (String path : pics) {
                                String scalPath = BitmapUtil.scalPicture(path).getAbsolutePath();
                                String url = putFileToOSS(oss, ossTokenInfo.getBuketName(),
                                        scalPath);
                                LogUtil.d("-------图片" + url);
                                urls.add(url);
                            }
                            return urls;
                        }
                    })
                    .map(new Func1<List<String>, OperatorResult>() {
                        @Override
                        public OperatorResult call(List<String> urls) {
                            StringBuilder sb = new StringBuilder();
                            OperatorResult operatorResult=null;
                            // Same join as above: for ["", u1] the empty entry is skipped, the
                            // builder holds "u1," and pics becomes "u1".
                            for (String url : urls) {
                                if (!TextUtils.isEmpty(url)) sb
                                        .append(url).append(",");
                            }
                            int index = sb.lastIndexOf(",");
                            String pics =sb.toString();
                            if(index>0)pics= sb.toString().substring(0, index);
                            try {
                                Call<OperatorResult> result=apiService.sendNoticeExcute(content, pics,
                                        userInfo.getSchoolId(), scopes, title, type, way,
                                        userInfo.getSessionKey(), AppCommonValue.CLIENT_ID);
                                // An exception goes on to onError.
                                operatorResult=result.execute().body();
                            }catch (Exception e){
                                throw Exceptions.propagate(e);
                            }
                            return operatorResult;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<OperatorResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The try block catches an exception thrown by the view inside this
                            // callback and prints it instead of rethrowing it.
                            try{
                                sendNfView.hideProgress();
                                sendNfView.requestFailure();
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(OperatorResult result) {
                            try{
                                sendNfView.hideProgress();
                                sendNfView.sendSuccess(result);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Posts a notice whose images are already uploaded. imgUrls is sent as given, and the caller
     * supplies the school id and session key instead of reading the stored user info. mselectFlag
     * and optionsJson pass through to sendNotice, so there is no token fetch, upload or blocking
     * call.
     */
    public void sendNotice(final String content,String imgUrls,
                           int schoolId, String scopes, String title,int type,String way,
                           String sessionKey,int mselectFlag,String optionsJson){
        if(!isNetwork()){
            sendNfView.noNetwork();
        }else{
            sendNfView.showProgress();
            // A single request, subscribed on io and observed on the main thread.
            apiService.sendNotice(content,imgUrls,schoolId,scopes,title,type,way,
                    sessionKey,AppCommonValue.CLIENT_ID,mselectFlag,optionsJson)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<OperatorResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            try{
                                sendNfView.hideProgress();
                                sendNfView.requestFailure();
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(OperatorResult result) {
                            try{
                                sendNfView.hideProgress();
                                sendNfView.sendSuccess(result);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Same as the overload above, without mselectFlag and optionsJson, using the matching shorter
     * sendNotice endpoint.
     */
    public void sendNotice(final String content,String imgUrls,
                           int schoolId, String scopes, String title,int type,String way,
                           String sessionKey){
        if(!isNetwork()){
            sendNfView.noNetwork();
        }else{
            sendNfView.showProgress();
            apiService.sendNotice(content,imgUrls,schoolId,scopes,title,type,way,
                    sessionKey,AppCommonValue.CLIENT_ID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<OperatorResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            try{
                                sendNfView.hideProgress();
                                sendNfView.requestFailure();
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(OperatorResult result) {
                            try{
                                sendNfView.hideProgress();
                                sendNfView.sendSuccess(result);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }


    /**
     * Fetches the notice ways for the given session key. It shares showProgress, hideProgress and
     * requestFailure with the send methods, so each request that is running calls hideProgress
     * when it finishes.
     */
    public void getWaysInfo(String sessionKey){
        if(!isNetwork()){
            sendNfView.noNetwork();
        }else{
            sendNfView.showProgress();
            apiService.getNfWaysInfo(sessionKey,AppCommonValue.CLIENT_ID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<NfWaysInfo>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            try{
                                sendNfView.hideProgress();
                                sendNfView.requestFailure();
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }
                        }

                        // Success is reported through waysInfo rather than sendSuccess, after
                        // hideProgress.
                        @Override
                        public void onNext(NfWaysInfo nfWaysInfo) {
                            try{
                                sendNfView.hideProgress();
                                sendNfView.waysInfo(nfWaysInfo);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * View contract: the CommonView callbacks used above, plus sendSuccess for every sendNotice
     * overload and waysInfo for getWaysInfo.
     */
    public interface SendNfView extends CommonView{
        void sendSuccess(OperatorResult operatorResult);
        void waysInfo(NfWaysInfo nfWaysInfo);
    }
}
