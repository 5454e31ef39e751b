/*
 * Supports reminding parents about a notice. It fetches the parents who have not read it, fetches
 * the available reminder ways and sends a reminder. Each method checks the network, shows
 * progress, runs one apiService request on the io scheduler and delivers the result on the main
 * thread to the RemindView given at construction. Progress is hidden in both the success and the
 * error callback. All three methods take the session key as an argument instead of reading it from
 * the stored user.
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

/***
 * @ Description：提醒通知的Presenter
 *
 */

public class RemindNfPresenter extends CommonPresenter {

    /**
     * Set once in the constructor. All three request methods and their callbacks report to it.
     */
    private RemindView remindView;

    public RemindNfPresenter(RemindView remindView) {
        this.remindView = remindView;
    }

    /**
     * @Description 未读家长列表
     */
    public void getNoReadPerson(int noticeId, int isFeedback, String sessonKey) {
        if (!isNetwork()) {
            remindView.noNetwork();
        } else {
            remindView.showProgress();
            // Only the class id is read from the stored user, and getUserInfo() is dereferenced
            // without a null check. The session key sent below is the caller's sessonKey.
            UserInfo userInfo = BabyApplication.getInstance().getUserInfo().getData().getResponse();
            // isFeedback is passed through as an int without any interpretation here. The list
            // that comes back goes to noReadPersion.
            apiService.getNotReadPersons(userInfo.getClassId(), noticeId, isFeedback, sessonKey, AppCommonValue.CLIENT_ID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<NfNoreadInfo>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    try {
                        remindView.hideProgress();
                        remindView.requestFailure();
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onNext(NfNoreadInfo nfNoreadInfo) {
                    try {
                        // Progress is hidden before noReadPersion, so it is gone even when the
                        // view throws. That exception is only printed.
                        remindView.hideProgress();
                        remindView.noReadPersion(nfNoreadInfo);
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
            remindView.noNetwork();
        } else {
            remindView.showProgress();
            // The same request and handling as getWaysInfo in RemindHWPresenter, reported through
            // this view's waysInfo.
            apiService.getNfWaysInfo(sessionKey, AppCommonValue.CLIENT_ID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<NfWaysInfo>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    try {
                        remindView.hideProgress();
                        remindView.requestFailure();
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onNext(NfWaysInfo nfWaysInfo) {
                    try {
                        remindView.hideProgress();
                        remindView.waysInfo(nfWaysInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * @Description 提醒家长
     */
    public void remind(int noticeId, String parentIds, String sessionKey, String wayId) {
        if (!isNetwork()) {
            remindView.noNetwork();
        } else {
            remindView.showProgress();
            // This reads no stored user data: noticeId, parentIds, wayId and sessionKey all come
            // from the caller. The API receives wayId before sessionKey, which is a different
            // order from this method's own parameter list.
            apiService.remindParents(noticeId, parentIds, wayId, sessionKey, AppCommonValue.CLIENT_ID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<OperatorResult>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    try {
                        remindView.hideProgress();
                        remindView.requestFailure();
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onNext(OperatorResult result) {
                    try {
                        remindView.hideProgress();
                        // The raw OperatorResult is passed on. Nothing here checks whether the
                        // server accepted the reminder.
                        remindView.sentSuccess(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Callbacks beyond CommonView's. Each one is called only from the matching onNext above.
     */
    public interface RemindView extends CommonView{
        void noReadPersion(NfNoreadInfo nfNoreadInfo);
        void waysInfo(NfWaysInfo nfWaysInfo);
        void sentSuccess(OperatorResult result);
    }

}
