/*
 * Publishes an event, with optional pictures, in one reactive chain. It fetches STS credentials
 * from apiService and builds an OSS client from them. It then compresses and uploads each picture
 * to get its URL, joins the non-empty URLs with commas and posts the event synchronously with
 * addActivity. Both map steps run off the main thread because the chain is subscribed on the io
 * scheduler. The final OperatorResult, or any failure, reaches SendEventView on the main thread,
 * with progress hidden in both cases.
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

/**
 * @Description: 发起活动Presenter
 */

public class SendEventPresenter extends CommonPresenter {

    /**
     * Set once in the constructor; it is the only receiver of this presenter's callbacks.
     */
    private SendEventView sendEventView;

    public SendEventPresenter(SendEventView sendEventView) {
        this.sendEventView = sendEventView;
    }

    /**
     * @Description 发布活动
     */
    public void sendEvent(final String content, final List<String> pics, final String scopes, final String title, final int type, final int way) {
        if (!isNetwork()) {
            sendEventView.noNetwork();
        } else {
            sendEventView.showProgress();
            // Final because the second map step still needs the school id and session key after
            // the token call.
            final UserInfo userInfo = BabyApplication.getInstance().getUserInfo().getData().getResponse();
            // 获取sts
            apiService.getOssToken(userInfo.getSessionKey(), AppCommonValue.CLIENT_ID).subscribeOn(Schedulers.io()).map(new Func1<OssTokenInfoResult, List<String>>() {
                @Override
                public List<String> call(OssTokenInfoResult result) {
                    OssTokenInfo ossTokenInfo = result.getData().getResponse();
                    // 上传图片
                    OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(ossTokenInfo.getAccessKeyId(), ossTokenInfo.getAccessKeySecret(), ossTokenInfo.getSecurity());
                    ClientConfiguration conf = new ClientConfiguration();
                    conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
                    conf.setSocketTimeout(15 * 1000); // socket超时15秒
                    conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
                    conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
                    OSSLog.enableLog();
                    // A new client is built on every sendEvent call, using the image endpoint from
                    // the token response and the application as context.
                    OSSClient oss = new OSSClient(BabyApplication.getInstance(), ossTokenInfo.getEndPointForImg(), credentialProvider, conf);
                    // Stays empty when no pictures are uploaded, which leads to an empty pics
                    // string in the next step.
                    List<String> urls = new ArrayList<>();
                    if (pics != null && pics.size() != 1) {
                        for (String path : pics) {
                            // 压缩图片
                            String scalPath = BitmapUtil.scalPicture(path).getAbsolutePath();
                            // Uploads run one after another in list order, so urls keeps the order
                            // of pics.
                            String url = putFileToOSS(oss, ossTokenInfo.getBuketName(), scalPath);
                            LogUtil.d("-------图片" + url);
                            urls.add(url);
                        }
                    }
                    return urls;
                }
            }).map(new Func1<List<String>, OperatorResult>() {
                @Override
                public OperatorResult call(List<String> urls) {
                    // Builds the comma list. For urls ["a", "", "b"] the builder holds "a,b,",
                    // lastIndexOf finds the comma at 3, and the substring yields "a,b". An empty
                    // or all-empty list leaves index at -1 and pics as an empty string.
                    StringBuilder sb = new StringBuilder();
                    for (String url : urls) {
                        if (!TextUtils.isEmpty(url)) {
                            sb.append(url).append(",");
                        }
                    }
                    int index = sb.lastIndexOf(",");
                    String pics = sb.toString();
                    if (index > 0) {
                        pics = sb.toString().substring(0, index);
                    }
                    Call<OperatorResult> result = null;
                    OperatorResult body = null;
                    // addActivity runs synchronously through execute(). A failure here goes on to
                    // onError. Retrofit's body() is null for a non-2xx response, so onNext then
                    // receives null.
                    try {
                        result = apiService.addActivity(title, content, type, way, scopes, pics, userInfo.getSchoolId(), userInfo.getSessionKey(), AppCommonValue.CLIENT_ID);
                        body = result.execute().body();
                    } catch (Exception e) {
                        // execute() throws a checked IOException, which call() cannot declare, so
                        // propagate rethrows it unchecked for RxJava to route.
                        throw Exceptions.propagate(e);
                    }
                    return body;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<OperatorResult>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    try {
                        sendEventView.hideProgress();
                        sendEventView.requestFailure();
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onNext(OperatorResult result) {
                    try {
                        // hideProgress runs first, so progress ends even if sendSuccess throws on
                        // a null body.
                        sendEventView.hideProgress();
                        sendEventView.sendSuccess(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Adds only one callback of its own. Progress, no-network and failure reporting come through
     * CommonView.
     */
    public interface SendEventView extends CommonView {
        void sendSuccess(OperatorResult result);
    }
}
