/*
 * Confirms abnormal check records and loads the daily list of abnormal checks for an
 * ErrorRecordView. Both methods take classId and sessionKey from the caller instead of reading
 * them from application state. Each call shows progress, runs on the io scheduler and returns to
 * the main thread. It hides progress before reporting success or requestFailure, and with no
 * network it only calls noNetwork.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.ErrorCheckInfoResult;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ErrorRecordCheckPresenter extends CommonPresenter {
    /**
     * View for all callbacks, which are delivered on the main thread.
     */
    private ErrorRecordView errorRecordView;

    public ErrorRecordCheckPresenter(ErrorRecordView errorRecordView) {
        this.errorRecordView = errorRecordView;
    }

    /**
     * Confirms the records named in ids, a single string passed through as is, for the given
     * class; the result goes to checkSuccess.
     */
    public void errorCheck(int classId, String ids, String sessionKey) {
        if (!isNetwork()) {
            errorRecordView.noNetwork();
        } else {
            errorRecordView.showProgress();
            apiService.confirmCheckAbnormal(classId, ids, sessionKey, AppCommonValue.CLIENT_ID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<OperatorResult>() {
                        // No work on completion; onNext has already hidden progress.
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                errorRecordView.hideProgress();
                                errorRecordView.requestFailure();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(OperatorResult resultInfo) {
                            try {
                                errorRecordView.hideProgress();
                                errorRecordView.checkSuccess(resultInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Fetches the abnormal checks for checkDate, a string passed through unchanged, and hands the
     * whole response to errorRecord.
     */
    public void getErrorRecord(String checkDate, int classId, String sessionKey) {
        if (!isNetwork()) {
            errorRecordView.noNetwork();
        } else {
            errorRecordView.showProgress();
            apiService.getChecksAbnormalDaily(checkDate, classId, sessionKey, AppCommonValue.CLIENT_ID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ErrorCheckInfoResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // This error path prints the throwable before notifying the view; the
                            // error path in errorCheck drops it.
                            e.printStackTrace();
                            try {
                                errorRecordView.hideProgress();
                                errorRecordView.requestFailure();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(ErrorCheckInfoResult checksDailyInfo) {
                            // A view exception is caught so RxJava does not redirect it to onError
                            // and show a failure after the data has arrived.
                            try {
                                errorRecordView.hideProgress();
                                errorRecordView.errorRecord(checksDailyInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Two success callbacks, one per request; the shared failure and progress callbacks come from
     * CommonView.
     */
    public interface ErrorRecordView extends CommonView {
        void checkSuccess(OperatorResult operatorResult);

        void errorRecord(ErrorCheckInfoResult checksDailyInfo);
    }
}
