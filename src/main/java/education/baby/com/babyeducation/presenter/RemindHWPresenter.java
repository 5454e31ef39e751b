/*
 * Lets a screen see who has and has not replied to a piece of homework, load the available
 * reminder ways and send reminders to parents. Each public method first runs the inherited
 * isNetwork check and reports noNetwork without any request when it fails. Otherwise it shows
 * progress, issues one apiService call on the io scheduler and delivers the outcome on the Android
 * main thread to the RemindHWView held since construction. Both the success and the error callback
 * hide progress before handing over the result or calling requestFailure, so a request that either
 * emits or fails ends the progress display.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.entry.NfNoreadInfo;
import education.baby.com.babyeducation.entry.NfWaysInfo;
import education.baby.com.babyeducation.entry.UserInfo;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RemindHWPresenter extends CommonPresenter {

    /**
     * Set once in the constructor and used by all four request methods and their callbacks.
     * Nothing in this class replaces or clears it.
     */
    private RemindHWView remindHWView;

    public RemindHWPresenter(RemindHWView view){
        this.remindHWView = view;
    }

    /**
     * @Description 获取某个加分已回复的人和未回复的人
     */
    public void getFeedbackDetail(int homeWorkId, int studentId){
        // Without a network no request is made and progress is never shown, so the view receives
        // only noNetwork.
        if (!isNetwork()) {
            remindHWView.noNetwork();
        } else {
            remindHWView.showProgress();
            // Class id and session key come from the stored user info. getUserInfo() is
            // dereferenced without a null check, so this method expects a logged-in user.
            UserInfo userInfo = BabyApplication.getInstance().getUserInfo().getData().getResponse();
            // Calls the getFeedbacks overload that also takes studentId. The request runs on the
            // io scheduler, and the subscriber callbacks run on the main thread where the view can
            // be touched.
            apiService.getFeedbacks(homeWorkId, userInfo.getClassId(), studentId, userInfo.getSessionKey(), AppCommonValue.CLIENT_ID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<NfNoreadInfo>() {
                @Override
                public void onCompleted() {
                }

                // A failed request hides progress first and then reports requestFailure. The
                // throwable itself is neither passed on nor logged.
                @Override
                public void onError(Throwable e) {
                    // The try keeps an exception thrown by the view from escaping the subscriber;
                    // such an exception is only printed.
                    try {
                        remindHWView.hideProgress();
                        remindHWView.requestFailure();
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onNext(NfNoreadInfo nfNoreadInfo) {
                    try {
                        // hideProgress comes before persionList in the same try, so the progress
                        // display is gone even if persionList throws.
                        remindHWView.hideProgress();
                        remindHWView.persionList(nfNoreadInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * @Description 获取某个加分已回复的人和未回复的人
     */
    public void getFeedbacks(int homeWorkId){
        if (!isNetwork()) {
            remindHWView.noNetwork();
        } else {
            remindHWView.showProgress();
            UserInfo userInfo = BabyApplication.getInstance().getUserInfo().getData().getResponse();
            // Uses the getFeedbacks overload without studentId, so the server receives only the
            // homework, class and session. The response type and the persionList callback match
            // getFeedbackDetail, so the view cannot tell which of the two calls produced a result.
            apiService.getFeedbacks(homeWorkId, userInfo.getClassId(), userInfo.getSessionKey(), AppCommonValue.CLIENT_ID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<NfNoreadInfo>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    try {
                        remindHWView.hideProgress();
                        remindHWView.requestFailure();
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onNext(NfNoreadInfo nfNoreadInfo) {
                    try {
                        remindHWView.hideProgress();
                        remindHWView.persionList(nfNoreadInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * @Description 加分提醒家长
     */
    public void remindParents(int homeWorkId, String parentIds, String wayId) {
        if (!isNetwork()) {
            remindHWView.noNetwork();
        } else {
            remindHWView.showProgress();
            UserInfo userInfo = BabyApplication.getInstance().getUserInfo().getData().getResponse();
            // parentIds and wayId are forwarded unchanged as strings, and nothing here parses or
            // checks them. Of the stored user, only the session key is used here, not the class
            // id.
            apiService.remindHWParents(homeWorkId, parentIds, wayId, userInfo.getSessionKey(), AppCommonValue.CLIENT_ID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<OperatorResult>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    try {
                        remindHWView.hideProgress();
                        remindHWView.requestFailure();
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onNext(OperatorResult result) {
                    try {
                        remindHWView.hideProgress();
                        // The server's OperatorResult is handed over as it is. Reading from it
                        // whether the reminder was accepted is left to the view.
                        remindHWView.sendSuccess(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * @Description 获取提醒方式
     */
    public void getWaysInfo(String sessionKey) {
        if (!isNetwork()) {
            remindHWView.noNetwork();
        } else {
            remindHWView.showProgress();
            // Unlike the other methods here, this uses the caller's sessionKey rather than the
            // stored user's, so it reads no BabyApplication user info at all.
            apiService.getNfWaysInfo(sessionKey, AppCommonValue.CLIENT_ID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<NfWaysInfo>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    try {
                        remindHWView.hideProgress();
                        remindHWView.requestFailure();
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onNext(NfWaysInfo nfWaysInfo) {
                    try {
                        remindHWView.hideProgress();
                        remindHWView.waysInfo(nfWaysInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Declares only the three screen-specific callbacks. noNetwork, showProgress, hideProgress and
     * requestFailure, used above, are inherited through CommonView.
     */
    public interface RemindHWView extends CommonView{
        void persionList(NfNoreadInfo nfNoreadInfo);
        void sendSuccess(OperatorResult result);
        void waysInfo(NfWaysInfo nfWaysInfo);
    }
}
