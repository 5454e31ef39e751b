/*
 * Marks every notice of the logged-in user's class as read in one request and reports the server's
 * OperatorResult to an UpdateNFStateView. The class id and session key are read from
 * BabyApplication when the call starts. Progress is shown before the request and hidden on the
 * main thread before operationSuccess or requestFailure runs. With no network, only noNetwork is
 * called.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdateNfSatePresenter extends CommonPresenter {


    public interface UpdateNFStateView extends CommonView {

        void operationSuccess(OperatorResult operatorResult);
    }

    private UpdateNFStateView updateNFStateView;

    public UpdateNfSatePresenter(UpdateNFStateView updateNFStateView) {
        this.updateNFStateView = updateNFStateView;
    }

    /**
     * Only the class id says what is marked; no notice ids or student id are sent.
     */
    public void setAllNoticesReaded() {
        if (isNetwork()) {
            updateNFStateView.showProgress();
            apiService.setAllNoticesReaded(BabyApplication.getInstance().getUserInfo().getData().getResponse().getClassId(), BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(), AppCommonValue.CLIENT_ID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<OperatorResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                updateNFStateView.hideProgress();
                                updateNFStateView.requestFailure();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(OperatorResult operatorResult) {
                            // The result is passed on without checking any status inside
                            // OperatorResult; the view has to read it to learn whether the server
                            // accepted the change.
                            try {
                                updateNFStateView.hideProgress();
                                updateNFStateView.operationSuccess(operatorResult);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

        } else {
            updateNFStateView.noNetwork();
        }
    }
}
