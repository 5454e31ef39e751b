/*
 * Loads one page of videos for the logged-in student's class and gives it to a BabyVideoView,
 * along with the caller's isUpdate flag. The class id, student id and session key come from
 * BabyApplication. Progress is shown before the request and hidden on the main thread before the
 * result or the failure is delivered.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.BabyVideoInfoResult;
import education.baby.com.babyeducation.entry.UserInfo;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VideoPresenter extends CommonPresenter {


    public interface BabyVideoView extends CommonView {

        void videoList(BabyVideoInfoResult babyVideoInfoResult, boolean isUpdate);

    }

    private BabyVideoView babyVideoView;

    public VideoPresenter(BabyVideoView babyVideoView) {
        this.babyVideoView = babyVideoView;
    }

    /**
     * pageIndex and pageSize pass through unchanged. isUpdate is never sent; it comes back only
     * with a successful result, because failure uses the no-argument requestFailure.
     */
    public void getVideoList(int pageIndex, int pageSize,final boolean isUpdate) {
        if (isNetwork()) {
            babyVideoView.showProgress();
            UserInfo userInfo = BabyApplication.getInstance().getUserInfo().getData().getResponse();
            apiService.getVideos(userInfo.getClassId(), userInfo.getStudentId(), pageIndex, pageSize, userInfo.getSessionKey(), AppCommonValue.CLIENT_ID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BabyVideoInfoResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                babyVideoView.hideProgress();
                                babyVideoView.requestFailure();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(BabyVideoInfoResult babyVideoInfoResult) {
                            try {
                                babyVideoView.hideProgress();
                                babyVideoView.videoList(babyVideoInfoResult,isUpdate);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            babyVideoView.noNetwork();
        }
    }
}
