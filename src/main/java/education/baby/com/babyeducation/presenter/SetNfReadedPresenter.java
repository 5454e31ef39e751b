/*
 * Sends two kinds of request and reports each back to one SetNfReadedView: marking an item with a
 * given id as read, which returns its detail, and submitting a survey answer. Each method first
 * checks isNetwork(); when it is false it calls noNetwork and sends nothing. Otherwise it shows
 * progress, builds the request from the logged-in user's session data held by BabyApplication,
 * runs the call on the io scheduler and delivers the outcome on the Android main thread. Progress
 * is hidden before the view sees either the result or the failure.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.OneNFResultInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SetNfReadedPresenter extends CommonPresenter {


    /**
     * Callbacks added on top of CommonView; both run on the main thread, each right after
     * hideProgress.
     */
    public interface SetNfReadedView extends CommonView {

        void nfDetail(OneNFResultInfo oneNFResultInfo);

        void feedbackSuccess(OperatorResult operatorResult);
    }

    private SetNfReadedView setNfReadedView;

    /**
     * The view is kept for the presenter's whole life and every callback goes to it; it is never
     * cleared here, so a late response still reaches it, and the try blocks below catch anything
     * it throws.
     */
    public SetNfReadedPresenter(SetNfReadedView setNfReadedView) {
        this.setNfReadedView = setNfReadedView;
    }

    /**
     * Marks one item as read and returns its detail. The id goes out unchanged together with the
     * stored session key and CLIENT_ID. The user info chain is read on the calling thread before
     * the request starts, so a missing link in getUserInfo().getData().getResponse() throws here
     * rather than reaching onError.
     */
    public void setNfReaded(int id) {
        if (isNetwork()) {
            setNfReadedView.showProgress();
            // Always false, so the request that carries the student id is the one sent
            if(AppCommonValue.CLIENT_ID.equals("2")) {
                // This variant sends only the id, the session key and the client id, with no
                // student id.
                apiService.setNfReader(id, BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(), AppCommonValue.CLIENT_ID).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<OneNFResultInfo>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // hideProgress runs first, so the indicator is already cleared if
                                // requestFailure throws. An exception from the view is printed
                                // here instead of going back into the Rx chain.
                                try {
                                    setNfReadedView.hideProgress();
                                    setNfReadedView.requestFailure();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }

                            @Override
                            public void onNext(OneNFResultInfo resultInfo) {
                                try {
                                    setNfReadedView.hideProgress();
                                    setNfReadedView.nfDetail(resultInfo);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }else {
                // Here the student id sits between id and session key. The argument order must
                // match this four-argument overload of setNfReader.
                apiService.setNfReader(id, BabyApplication.getInstance().getUserInfo().getData().getResponse().getStudentId(), BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(), AppCommonValue.CLIENT_ID).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<OneNFResultInfo>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    setNfReadedView.hideProgress();
                                    setNfReadedView.requestFailure();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }

                            @Override
                            public void onNext(OneNFResultInfo resultInfo) {
                                try {
                                    setNfReadedView.hideProgress();
                                    setNfReadedView.nfDetail(resultInfo);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        } else {
            // Offline path: no request is made and no progress is shown.
            setNfReadedView.noNetwork();
        }
    }

    /**
     * Submits one questionnaire answer. The chosen option id and the free text in extraOptionTest
     * are sent as given, along with the student id and session key. Any OperatorResult is handed
     * to feedbackSuccess without its status being inspected here.
     */
    public void feedbackSurvey(int questionNaireId, int answerOptionId, String extraOptionTest) {
        if (isNetwork()) {
            setNfReadedView.showProgress();
            apiService.feedbackSurvey(questionNaireId, answerOptionId, extraOptionTest, BabyApplication.getInstance().getUserInfo().getData().getResponse().getStudentId(), BabyApplication
                    .getInstance().getUserInfo().getData().getResponse().getSessionKey()
                    , AppCommonValue.CLIENT_ID).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<OperatorResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Unlike setNfReaded, the error is printed before the view is told.
                            e.printStackTrace();
                            try {
                                setNfReadedView.hideProgress();
                                setNfReadedView.requestFailure();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(OperatorResult operatorResult) {
                            try {
                                setNfReadedView.hideProgress();
                                setNfReadedView.feedbackSuccess(operatorResult);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            setNfReadedView.noNetwork();
        }
    }
}
