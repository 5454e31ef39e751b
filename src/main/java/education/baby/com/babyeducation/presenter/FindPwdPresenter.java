/*
 * Handles two SMS-code requests: sendSms posts a mobile number and passes the result to smsCode,
 * and checkSmsCode posts the number with a code and passes the result to checkCode. Neither
 * request carries a session key, only AppCommonValue.CLIENT_ID. Both follow the same pattern: a
 * network check, a progress indicator, work on the io thread and delivery of the OperatorResult to
 * the view on the main thread.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FindPwdPresenter extends CommonPresenter {
    private FindPwdView findPwdView;

    public FindPwdPresenter(FindPwdView findPwdView) {
        this.findPwdView = findPwdView;
    }

    /**
     * Whatever OperatorResult the server returns goes to smsCode; only an exception in the request
     * reaches requestFailure.
     */
    public void sendSms(String mobile) {
        if (!isNetwork()) {
            findPwdView.noNetwork();
        } else {
            findPwdView.showProgress();
            apiService.sendSms(mobile, AppCommonValue.CLIENT_ID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<OperatorResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                findPwdView.hideProgress();
                                findPwdView.requestFailure();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(OperatorResult resultInfo) {
                            try {
                                findPwdView.hideProgress();
                                findPwdView.smsCode(resultInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * The presenter keeps no state between sendSms and this call, so the caller supplies the
     * mobile again along with the code.
     */
    public void checkSmsCode(String mobile, String smsCode) {
        if (!isNetwork()) {
            findPwdView.noNetwork();
        } else {
            findPwdView.showProgress();
            apiService.checkPwdCode(mobile, smsCode, AppCommonValue.CLIENT_ID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<OperatorResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Progress is hidden before requestFailure so the indicator does not
                            // stay up after an error.
                            try {
                                findPwdView.hideProgress();
                                findPwdView.requestFailure();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(OperatorResult resultInfo) {
                            // Caught so that RxJava does not reroute an exception from the view
                            // into onError.
                            try {
                                findPwdView.hideProgress();
                                findPwdView.checkCode(resultInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * One success callback per request; both receive the raw OperatorResult and leave its meaning
     * to the view.
     */
    public interface FindPwdView extends CommonView {
        void smsCode(OperatorResult resultInfo);

        void checkCode(OperatorResult resultInfo);
    }
}
