/*
 * Sends password requests for one SetpwdView: setting a password for an account, and changing an
 * existing password. Both methods take the session key as an argument instead of reading it from
 * BabyApplication. Each shows progress, runs the call on the io scheduler, and hides progress on
 * the main thread before reporting. Both report success through the same requestSuccess callback,
 * so the view cannot tell which call a given result came from unless it tracks that itself.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SetPwdPresenter extends CommonPresenter {

    private SetpwdView setpwdView;

    public interface SetpwdView extends CommonView {

        void requestSuccess(OperatorResult operatorResult);
    }

    public SetPwdPresenter(SetpwdView setpwdView) {
        this.setpwdView = setpwdView;
    }

    /**
     * account, password and sessionKey are passed through untouched. No empty or null check
     * happens here, so any validation is left to the caller or the server.
     */
    public void setPwd(String account, String password, String sessionKey) {
        if (isNetwork()) {
            setpwdView.showProgress();
            apiService.setPassword(account, password, sessionKey, AppCommonValue.CLIENT_ID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<OperatorResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // An exception thrown by the view is caught and printed, so it stays
                            // out of the subscriber's error path.
                            try {
                                setpwdView.hideProgress();
                                setpwdView.requestFailure();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(OperatorResult operatorResult) {
                            try {
                                setpwdView.hideProgress();
                                setpwdView.requestSuccess(operatorResult);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            setpwdView.noNetwork();
        }
    }

    /**
     * Parameters arrive as old, new, confirm, but changePassword receives them as new, confirm,
     * old; keep that reordering if either signature changes. confirmPassword is sent as is, with
     * no local check that it matches newPassword.
     */
    public void resetPwd(String oldPassword, String newPassword, String confirmPassword, String sessionKey) {
        if (isNetwork()) {
            setpwdView.showProgress();
            apiService.changePassword(newPassword, confirmPassword, oldPassword, sessionKey, AppCommonValue.CLIENT_ID).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<OperatorResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                setpwdView.hideProgress();
                                setpwdView.requestFailure();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(OperatorResult operatorResult) {
                            try {
                                setpwdView.hideProgress();
                                setpwdView.requestSuccess(operatorResult);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
        } else {
            setpwdView.noNetwork();
        }
    }


}
