/*
 * Replaces the class cover picture in one RxJava chain with three steps. It fetches OSS
 * credentials from the server, uploads the local file at path to OSS, then sends the string that
 * upload returns to the server through changePic. Because subscribeOn moves the whole chain to io,
 * both map steps run there and only the final result is observed on the main thread. An exception
 * in any step ends the chain in onError, which hides progress and calls requestFailure. The user
 * info is read once at the start and reused by both server requests.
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
import education.baby.com.babyeducation.utils.LogUtil;

import retrofit2.Call;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChangeCoverPresenter extends CommonPresenter
{
    private ChangeCoverView changeCoverView;
    public ChangeCoverPresenter(ChangeCoverView view)
    {
        changeCoverView = view;
    }

    public void changeCover(final String path)
    {
        if(!isNetwork())
        {
            changeCoverView.noNetwork();
            return;
        }

        changeCoverView.showProgress();
        // Declared final so the second map can use it; reading it once means both requests carry
        // the same session key and class id.
        final UserInfo userInfo = BabyApplication.getInstance().getUserInfo().getData().getResponse();
        apiService.getOssToken(userInfo.getSessionKey(), AppCommonValue.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .map(new Func1<OssTokenInfoResult, String>()
                {
                    @Override
                    public String call(OssTokenInfoResult ossTokenInfoResult)
                    {
                        // No null check: a missing data or response object throws here, and the
                        // chain ends in onError.
                        OssTokenInfo ossTokenInfo = ossTokenInfoResult.getData().getResponse();
                        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(ossTokenInfo.getAccessKeyId(),
                                ossTokenInfo.getAccessKeySecret(),
                                ossTokenInfo.getSecurity());
                        // A new configuration and client are built on each cover change because
                        // the credentials come from this particular response.
                        ClientConfiguration conf = new ClientConfiguration();
                        conf.setConnectionTimeout(15 * 1000); // 连接超时
                        conf.setSocketTimeout(15 * 1000); // socket超时
                        conf.setMaxConcurrentRequest(5); // 最大并发请求数
                        conf.setMaxErrorRetry(2); // 失败后最大重试次数

                        // Switches on the OSS SDK's static log setting each time this step runs.
                        OSSLog.enableLog();

                        // The upload goes to the image endpoint named in the token response, not
                        // to a fixed host.
                        OSSClient oss = new OSSClient(BabyApplication.getInstance(), ossTokenInfo.getEndPointForImg(), credentialProvider, conf);
                        // Returns the bucket name from the same response, and the string this
                        // returns becomes pictureUrl in the next step.
                        return putFileToOSS(oss, ossTokenInfo.getBuketName(), path);
                    }
                })
                .map(new Func1<String, OperatorResult>()
                {
                    @Override
                    public OperatorResult call(String pictureUrl)
                    {
                        LogUtil.d("----------Picture_Url:" + pictureUrl);
                        Call<OperatorResult> call = null;
                        OperatorResult operatorResult = null;
                        // Failures of changePic are handed on, so the chain ends in onError.
                        try
                        {
                            call = apiService.changePic(userInfo.getClassId(), pictureUrl, userInfo.getSessionKey(), AppCommonValue.CLIENT_ID);
                            // execute() blocks, which is acceptable because this step runs on io.
                            // For a non-2xx reply, body() is null, and that null is passed on to
                            // onNext.
                            operatorResult = call.execute().body();
                        }
                        catch (Exception e)
                        {
                            // Wraps checked exceptions such as IOException in a RuntimeException,
                            // because Func1.call cannot throw checked exceptions.
                            throw Exceptions.propagate(e);
                        }

                        return operatorResult;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OperatorResult>()
                {
                    @Override
                    public void onCompleted()
                    {

                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        try
                        {
                            changeCoverView.hideProgress();
                            changeCoverView.requestFailure();
                        }
                        catch (Exception e1)
                        {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(OperatorResult operatorResult)
                    {
                        try
                        {
                            changeCoverView.hideProgress();
                            changeCoverView.changeSuccess(operatorResult);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * The success callback receives the changePic result, which may be null as described above.
     */
    public interface ChangeCoverView extends CommonView
    {
        void changeSuccess(OperatorResult operatorResult);
    }
}
