/*
 * Loads two independent lists for a GetNfInfoView, the scopes info and the type info, each fetched
 * with a session key supplied by the caller. The two methods share only the view, and neither
 * depends on the other, so they can be called in any order. Each checks the network, shows
 * progress, runs on the io scheduler and delivers on the main thread. It hides progress before
 * handing over the parsed object or calling requestFailure.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NfScropeInfo;
import education.baby.com.babyeducation.entry.NfTypeInfo;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GetNfInfoPresenter extends CommonPresenter {
    /**
     * Receives every callback on the main thread.
     */
    private GetNfInfoView getNfInfoView;

    public GetNfInfoPresenter(GetNfInfoView getNfInfoView) {
        this.getNfInfoView = getNfInfoView;
    }

    /**
     * Delivers the NfScropeInfo response to scopesInfo as is; nothing is cached in the presenter,
     * so each call makes a new request.
     */
    public void getScopesInfo(String sessionKey) {
        if (!isNetwork()) {
            getNfInfoView.noNetwork();
        } else {
            getNfInfoView.showProgress();

            apiService.getScopesInfo(sessionKey, AppCommonValue.CLIENT_ID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<NfScropeInfo>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors reach the view only as requestFailure; the throwable itself
                            // is dropped.
                            try {
                                getNfInfoView.hideProgress();
                                getNfInfoView.requestFailure();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(NfScropeInfo nfScropeInfo) {
                            try {
                                getNfInfoView.hideProgress();
                                getNfInfoView.scopesInfo(nfScropeInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Same flow for the type info, whose result goes to typeSInfo.
     */
    public void getTypesInfo(String sessionKey) {
        if (!isNetwork()) {
            getNfInfoView.noNetwork();
        } else {
            getNfInfoView.showProgress();

            apiService.getNfTypeInfo(sessionKey, AppCommonValue.CLIENT_ID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<NfTypeInfo>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                getNfInfoView.hideProgress();
                                getNfInfoView.requestFailure();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(NfTypeInfo nfTypeInfo) {
                            // Wrapped so a view exception is printed instead of being routed to
                            // onError after a success.
                            try {
                                getNfInfoView.hideProgress();
                                getNfInfoView.typeSInfo(nfTypeInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Each request has its own success callback; failures share CommonView's requestFailure.
     */
    public interface GetNfInfoView extends CommonView {
        void scopesInfo(NfScropeInfo nfScropeInfo);

        void typeSInfo(NfTypeInfo nfTypeInfo);
    }
}
