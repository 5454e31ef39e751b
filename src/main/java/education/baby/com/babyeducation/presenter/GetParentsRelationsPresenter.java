/*
 * Loads the parent-relation list for the logged-in user and hands it to a GetParentsRelationView.
 * getRelations checks connectivity first and shows progress. It then sends the session key and
 * client id through the inherited apiService on the IO scheduler and delivers the result or the
 * failure on the Android main thread, where every view callback is made.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.ParentsRelationsResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GetParentsRelationsPresenter extends CommonPresenter {
    private GetParentsRelationView relationView;

    public GetParentsRelationsPresenter(GetParentsRelationView relationView) {
        this.relationView = relationView;
    }

    public interface GetParentsRelationView extends CommonView {
        void relationsInfo(ParentsRelationsResult item);
    }

    public void getRelations() {
        if (!isNetwork()) {
            relationView.noNetwork();
            return;
        }
        relationView.showProgress();
        // Falls back to an empty session key when no user info is stored or when any getter in the
        // chain throws; the request is still sent in that case, so the server decides how to
        // answer it.
        String sessonKey="";
        try {
            if (BabyApplication.getInstance().getUserInfo() != null) {
                sessonKey = BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        apiService.getParentRelations(sessonKey, AppCommonValue.CLIENT_ID).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<ParentsRelationsResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Prints the cause, then clears the progress shown before the request and
                        // reports failure; the try/catch keeps an exception thrown by the view
                        // from escaping back into the Rx chain.
                        e.printStackTrace();
                        try {
                            relationView.hideProgress();
                            relationView.requestFailure();
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(ParentsRelationsResult result) {
                        try{
                            relationView.hideProgress();
                            // Progress is hidden before the result is handed over, so the view can
                            // open a new dialog from relationsInfo without it being closed again
                            // here.
                            relationView.relationsInfo(result);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }
}
