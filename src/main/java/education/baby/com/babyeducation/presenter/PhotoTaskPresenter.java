/*
 * Supports a photo upload flow. getOssToken fetches an OSS token and hands it to the view, and
 * addPics records a picture url in an album. Both calls read the session key at call time, run on
 * an I/O thread, report on the main thread and share requestFailure for errors; neither shows
 * progress. The presenter does not chain the two calls, so the view decides when each one is made.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.entry.NetworkEntry.OssTokenInfoResult;
import education.baby.com.babyeducation.entry.PhotoTaskInfo;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 上传照片
 */
public class PhotoTaskPresenter extends CommonPresenter{

    private PhotoTaskView photoTaskView;

    public PhotoTaskPresenter(PhotoTaskView photoTaskView) {
        this.photoTaskView = photoTaskView;
    }

    /**
     * 获取OSS token
     */
    public void getOssToken(){
        // When offline the view gets noNetwork and no token request is sent.
        if(!isNetwork()){
            photoTaskView.noNetwork();
            return;
        }
        apiService.getOssToken(BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(),AppCommonValue.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OssTokenInfoResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            // Token failures and addPic failures both end in requestFailure with
                            // no argument, so the view cannot tell from the callback which step
                            // failed.
                            photoTaskView.requestFailure();
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(OssTokenInfoResult ossInfo) {
                        try {
                            // The token result is passed through untouched; this presenter neither
                            // stores nor checks it.
                            photoTaskView.ossInfo(ossInfo);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 添加将要上传的图片到服务器
     * @param albumId 相册的id
     * @param photoTaskInfo 上传任务信息，成功后回传给视图
     * @param url 完整路径的url
     */
    public void addPics(int albumId, final PhotoTaskInfo photoTaskInfo, String url){
        // photoTaskInfo is final so the anonymous subscriber can capture it and return it in
        // addPicSuccess. With several calls in flight, this lets the view match each result to its
        // task.
        if(!isNetwork()){
            photoTaskView.noNetwork();
            return;
        }
        // The url is sent exactly as given, and its doc comment requires a full path. The session
        // key is read at call time.
        apiService.addPic(albumId,url,BabyApplication.getInstance().getUserInfo().getData()
                .getResponse().getSessionKey(),AppCommonValue.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OperatorResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            photoTaskView.requestFailure();
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(OperatorResult operatorResult) {
                        try {
                            // The task and the server's OperatorResult are delivered together; the
                            // result is not inspected here.
                            photoTaskView.addPicSuccess(photoTaskInfo,operatorResult);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * ossInfo and addPicSuccess are the success paths of the two requests; failures use the
     * inherited requestFailure.
     */
    public interface PhotoTaskView extends CommonView{
        void ossInfo(OssTokenInfoResult ossInfo);

        void addPicSuccess(PhotoTaskInfo photoTaskInfo,OperatorResult operatorResult);
    }
}
