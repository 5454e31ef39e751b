/*
 * Deletes one notice by id and reports the outcome to a DeleteNfView. The caller passes in the
 * session key. When offline the view gets noNetwork; otherwise progress is shown, and it is hidden
 * before either deleteSuccess or requestFailure.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeleteNfPresenter extends CommonPresenter {
    private DeleteNfView deleteNfView;

    public DeleteNfPresenter(DeleteNfView nfView){
        this.deleteNfView = nfView;
    }

    /**
     * id and sessionKey go to deleteNotice unchanged, with no check here.
     */
    public void deleteNf(int id,String sessionKey){
        if(!isNetwork()){
            deleteNfView.noNetwork();
        }else {
            deleteNfView.showProgress();
            // The request runs on the io scheduler and its callbacks on the main thread.
            apiService.deleteNotice(id,sessionKey,AppCommonValue.CLIENT_ID).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<OperatorResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                deleteNfView.hideProgress();
                                deleteNfView.requestFailure();
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(OperatorResult operatorResult) {
                            try {
                                deleteNfView.hideProgress();
                                // The result is passed through as is; the view decides what it
                                // means.
                                deleteNfView.deleteSuccess(operatorResult);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Adds only a success callback; failure and progress methods come from CommonView.
     */
    public interface DeleteNfView extends  CommonView{
        void deleteSuccess(OperatorResult result);
    }
}
