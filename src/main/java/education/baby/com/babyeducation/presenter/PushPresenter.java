/*
 * Sends the user's push sound setting to the server and reports the outcome to a PushView.
 * setPushFlag checks connectivity and shows progress. It then sends the flag with the current
 * session key on an I/O thread. On the main thread it hides progress before calling setSucess or
 * requestFailure.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PushPresenter extends CommonPresenter {
    /**
     * Target of every callback; it is assigned once in the constructor.
     */
    public PushView pushView;

    public PushPresenter(PushView pushView) {
        this.pushView = pushView;
    }

    /**
     * 设置推送是通知还是静默
     * @param pushFlag 推送声音标志
     */
    public void setPushFlag(int pushFlag){
        // Returning before showProgress means no indicator is left showing when offline; only
        // noNetwork is called.
        if(!isNetwork()){
            pushView.noNetwork();
            return;
        }
        pushView.showProgress();
        // pushFlag is forwarded to setPushVoice without any range check in this method.
        apiService.setPushVoice(pushFlag,
                BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(),AppCommonValue.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OperatorResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            // Progress is hidden first on failure as well, so the view never stays
                            // in a loading state after a response.
                            pushView.hideProgress();
                            pushView.requestFailure();
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(OperatorResult operatorResult) {
                        try {
                            pushView.hideProgress();
                            // The OperatorResult is passed on unread; the presenter does not
                            // decide whether the server accepted the flag.
                            pushView.setSucess(operatorResult);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * setSucess is the only success callback; failures use the inherited requestFailure.
     */
    public interface PushView extends CommonView{
        void setSucess(OperatorResult result);
    }
}
