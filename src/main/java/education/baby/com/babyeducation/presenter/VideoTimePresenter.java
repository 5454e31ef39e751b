/*
 * Requests end-time information for one video id and passes the server's OperatorResult to a
 * TimeView. It shows no progress, does nothing when isNetwork() is false, and ignores request
 * errors. endTimeInfo is therefore the only callback the view can receive, and it may never
 * arrive.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.entry.UserInfo;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VideoTimePresenter extends CommonPresenter {


    public interface TimeView extends CommonView {
        void endTimeInfo(OperatorResult operatorResult);
    }

    private TimeView timeView;

    public VideoTimePresenter(TimeView timeView) {
        this.timeView = timeView;
    }

    public void getVideoEndTime(int videoId) {
        if (isNetwork()) {
            UserInfo userInfo = BabyApplication.getInstance().getUserInfo().getData().getResponse();
            // Only the video id, session key and client id are sent; the other fields of userInfo
            // are not used.
            apiService.getVideoEndTime(videoId, userInfo.getSessionKey(), AppCommonValue.CLIENT_ID).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<OperatorResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        // Errors are dropped here without printing, so a failed request produces
                        // no output at all.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(OperatorResult operatorResult) {
                            try {
                                timeView.endTimeInfo(operatorResult);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }
}
