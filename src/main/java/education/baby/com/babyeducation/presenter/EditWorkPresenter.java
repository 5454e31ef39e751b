/*
 * Publishes homework, submits homework feedback and loads homework details for an EditWorkView.
 * Publishing and feedback are chains: an OSS STS token request, then a map that builds an
 * OSSClient from that token and uploads the local files, then a map that joins the image URLs with
 * commas. That last map makes a blocking Retrofit call to the server. All of this runs on the io
 * scheduler, and only the final OperatorResult is observed on the main thread. Detail loading is a
 * single request, and every path uses the same noNetwork, showProgress and hideProgress pattern.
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
import education.baby.com.babyeducation.entry.NetworkEntry.WorkDetailResultInfo;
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

public class EditWorkPresenter extends CommonPresenter {
    private EditWorkView editWorkView;

    public EditWorkPresenter(EditWorkView editWorkView) {
        this.editWorkView = editWorkView;
    }

    /**
     * The image paths are local files that are uploaded first; the school id and session key come
     * from the stored user info.
     */
    public void publicWork(String content, List<String> imgPaths, String scopes, String title, int type, String way, String endTime) {
        if (!isNetwork()) {
            editWorkView.noNetwork();
        } else {
            editWorkView.showProgress();
            // Read once on the calling thread and captured by both map steps, so the uploads and
            // the final request use the same session.
            UserInfo userInfo = BabyApplication.getInstance().getUserInfo().getData().getResponse();

            // The token request is the source, and subscribeOn applies to it, so both maps below
            // run on the io thread that emits the token; this is what allows their blocking
            // uploads and calls.
            apiService.getOssToken(userInfo.getSessionKey(), AppCommonValue.CLIENT_ID)
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<OssTokenInfoResult, List<String>>() {
                        @Override
                        public List<String> call(OssTokenInfoResult ossTokenInfoResult) {
                            // The token response supplies the temporary access key id, secret and
                            // security token, plus the bucket name and image endpoint used below.
                            OssTokenInfo ossTokenInfo = ossTokenInfoResult.getData().getResponse();
                            OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                                    ossTokenInfo.getAccessKeyId(),
                                    ossTokenInfo.getAccessKeySecret(),
                                    ossTokenInfo.getSecurity()
                            );
                            ClientConfiguration conf = new ClientConfiguration();
                            conf.setConnectionTimeout(15 * 1000); // 连接超时
                            conf.setSocketTimeout(15 * 1000); // socket超时
                            conf.setMaxConcurrentRequest(5); // 最大并发请求数
                            conf.setMaxErrorRetry(2); // 失败后最大重试次数
                            // Turns on the OSS SDK's own logging before the client is created.
                            OSSLog.enableLog();
                            // A new client is built for each publish, because the STS credentials
                            // come from this call's token.
                            final OSSClient oss = new OSSClient(BabyApplication.getInstance(), ossTokenInfo.getEndPointForImg(), credentialProvider, conf);

                            List<String> images = new ArrayList<>();
                            // A null or empty list skips uploading and yields an empty list, which
                            // later becomes an empty picUrl.
                            if (null != imgPaths && imgPaths.size() != 0) {
                                for (String img : imgPaths) {
                                    // Each image is first scaled by BitmapUtil, and the scaled
                                    // file, not the original, is uploaded; uploads run one after
                                    // another, so the URLs keep the order of imgPaths.
                                    String scalPath = BitmapUtil.scalPicture(img).getAbsolutePath();
                                    String url = putFileToOSS(oss, ossTokenInfo.getBuketName(), scalPath);
                                    LogUtil.d("-------图片" + url);
                                    images.add(url);
                                }
                            }

                            return images;
                        }
                    })
                    .map(new Func1<List<String>, OperatorResult>() {
                        @Override
                        public OperatorResult call(List<String> urls) {
                            // Joins non-empty URLs with commas. For example, ["a", "", "b"] builds
                            // "a,b,", lastIndexOf finds the comma at 3, and the result is "a,b";
                            // with no URLs the builder is empty, index is -1 and picUrl stays "".
                            StringBuilder sb = new StringBuilder();
                            for (String url : urls) {
                                if (!TextUtils.isEmpty(url)) {
                                    sb.append(url).append(",");
                                }
                            }
                            int index = sb.lastIndexOf(",");
                            String picUrl = sb.toString();
                            if (index > 0) {
                                picUrl = sb.toString().substring(0, index);
                            }
                            try {
                                // This call is synchronous on the io thread, and its body becomes
                                // the emitted value. A failure goes on to onError.
                                Call<OperatorResult> resultInfoCall = apiService.addHomework(title, content, picUrl, scopes, endTime, way, userInfo.getSchoolId(), userInfo.getSessionKey(), AppCommonValue.CLIENT_ID);
                                return resultInfoCall.execute().body();
                            } catch (Exception e) {
                                // Exceptions.propagate rethrows a checked exception as an
                                // unchecked one, since Func1.call cannot declare it.
                                throw Exceptions.propagate(e);
                            }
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
                            // An exception thrown in the token request, in either map or in the
                            // final call ends up here, so the view cannot tell which step failed.
                            try {
                                editWorkView.hideProgress();
                                editWorkView.requestFailure();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(OperatorResult resultInfo) {
                            // Caught so that RxJava does not turn a view exception into onError
                            // after the success has already been shown.
                            try {
                                editWorkView.hideProgress();
                                editWorkView.publicWorkSuccess(resultInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Sends feedback for workId and studentId with text, images, an optional voice recording and
     * the time value; the class id and session key come from the stored user info.
     */
    public void feedback(int workId, String content, List<String> imgPaths, String voicePath, int time, int studentId) {
        if (!isNetwork()) {
            editWorkView.noNetwork();
        } else {
            editWorkView.showProgress();
            UserInfo userInfo = BabyApplication.getInstance().getUserInfo().getData().getResponse();

            apiService.getOssToken(userInfo.getSessionKey(), AppCommonValue.CLIENT_ID)
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<OssTokenInfoResult, List<FileInfo>>() {
                        @Override
                        public List<FileInfo> call(OssTokenInfoResult ossTokenInfoResult) {
                            OssTokenInfo ossTokenInfo = ossTokenInfoResult.getData().getResponse();
                            OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                                    ossTokenInfo.getAccessKeyId(),
                                    ossTokenInfo.getAccessKeySecret(),
                                    ossTokenInfo.getSecurity()
                            );
                            ClientConfiguration conf = new ClientConfiguration();
                            conf.setConnectionTimeout(15 * 1000); // 连接超时
                            conf.setSocketTimeout(15 * 1000); // socket超时
                            conf.setMaxConcurrentRequest(5); // 最大并发请求数
                            conf.setMaxErrorRetry(2); // 失败后最大重试次数
                            OSSLog.enableLog();
                            final OSSClient oss = new OSSClient(BabyApplication.getInstance(), ossTokenInfo.getEndPointForImg(), credentialProvider, conf);

                            // Filled in upload order: images first, then at most one audio entry.
                            List<FileInfo> fileInfos = new ArrayList<>();

                            // Images are tagged type 1 so the second map can tell them apart from
                            // the audio entry.
                            for (String img : imgPaths) {
                                String scalPath = BitmapUtil.scalPicture(img).getAbsolutePath();
                                String url = putFileToOSS(oss, ossTokenInfo.getBuketName(), scalPath);
                                FileInfo fileInfo = new FileInfo();
                                fileInfo.type = 1;
                                fileInfo.url = url;
                                LogUtil.d("-------图片" + url);
                                fileInfos.add(fileInfo);
                            }

                            // The voice file is uploaded as is, without scaling, and added last as
                            // a type 2 entry.
                            if (!TextUtils.isEmpty(voicePath)) {
                                // The voice file uses a second client on the general endpoint,
                                // with the same credentials, configuration and bucket as the image
                                // uploads.
                                OSSClient voiceOss = new OSSClient(BabyApplication.getInstance(), ossTokenInfo.getEndPoint(), credentialProvider, conf);
                                String url = putFileToOSS(voiceOss, ossTokenInfo.getBuketName(), voicePath);
                                FileInfo fileInfo = new FileInfo();
                                fileInfo.type = 2;
                                fileInfo.url = url;
                                LogUtil.d("-------图片" + url);
                                fileInfos.add(fileInfo);
                            }


                            return fileInfos;
                        }
                    })
                    .map(new Func1<List<FileInfo>, OperatorResult>() {
                        @Override
                        public OperatorResult call(List<FileInfo> fileInfos) {
                            StringBuilder sb = new StringBuilder();
                            // Stays empty when there is no voice file; if several type 2 entries
                            // had non-empty URLs, the last one would win.
                            String audioUrl = "";
                            for (FileInfo fileInfo : fileInfos) {
                                if (fileInfo.type == 1) {
                                    if (!TextUtils.isEmpty(fileInfo.url)) {
                                        sb.append(fileInfo.url).append(",");
                                    }
                                } else if (fileInfo.type == 2) {
                                    if (!TextUtils.isEmpty(fileInfo.url)) {
                                        audioUrl = fileInfo.url;
                                    }
                                }
                            }
                            // The same trailing-comma trim as in publicWork, so two images give
                            // "u1,u2".
                            int index = sb.lastIndexOf(",");
                            String picUrl = sb.toString();
                            if (index > 0) {
                                picUrl = sb.toString().substring(0, index);
                            }
                            try {
                                // classId comes from the user info, while workId and studentId
                                // come from the caller; time is passed through unchanged.
                                Call<OperatorResult> resultInfoCall = apiService.homeWorkFeedBack(workId, studentId, userInfo.getClassId(), content, picUrl, audioUrl, time, userInfo.getSessionKey(), AppCommonValue.CLIENT_ID);
                                return resultInfoCall.execute().body();
                            } catch (Exception e) {
                                throw Exceptions.propagate(e);
                            }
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
                            try {
                                editWorkView.hideProgress();
                                editWorkView.requestFailure();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(OperatorResult resultInfo) {
                            try {
                                editWorkView.hideProgress();
                                // Success is reported through confirmSuccess, not
                                // publicWorkSuccess.
                                editWorkView.confirmSuccess(resultInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Loads one homework by id for the class and student stored in the user info, and delivers the
     * detail to homeworkDetail.
     */
    public void getHomeWork(int homeworkId) {
        if (!isNetwork()) {
            editWorkView.noNetwork();
        } else {
            editWorkView.showProgress();
            // Unlike the other two methods, this request also sends the student id from the user
            // info.
            UserInfo userInfo = BabyApplication.getInstance().getUserInfo().getData().getResponse();
            apiService.getHomework(homeworkId, userInfo.getClassId(), userInfo.getStudentId(), userInfo.getSessionKey(), AppCommonValue.CLIENT_ID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<WorkDetailResultInfo>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                editWorkView.hideProgress();
                                editWorkView.requestFailure();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(WorkDetailResultInfo resultInfo) {
                            try {
                                editWorkView.hideProgress();
                                editWorkView.homeworkDetail(resultInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Success callbacks for publishing, feedback and detail loading; failures and network state go
     * through CommonView.
     */
    public interface EditWorkView extends CommonView {
        void publicWorkSuccess(OperatorResult operatorResult);

        void confirmSuccess(OperatorResult operatorResult);

        void homeworkDetail(WorkDetailResultInfo workDetailResultInfo);
    }

    /**
     * Pairs an uploaded file's URL with its kind; as a non-static inner class, each instance keeps
     * a reference to the enclosing presenter.
     */
    public class FileInfo {

        /**
         * 1为图片，2为音频
         */
        public int type = 1;
        /**
         * Null or empty values are skipped when the feedback request is built.
         */
        public String url;
    }
}
