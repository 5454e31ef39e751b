/*
 * Sends an invitation for another parent account to the server and reports the outcome to an
 * InvitationView. The invitation method checks connectivity through the inherited isNetwork, shows
 * progress, and reads the session key from the user stored on BabyApplication. It then subscribes
 * to the request on an IO thread and handles the result on the Android main thread. There the
 * progress is hidden and either invitaSuccess or requestFailure runs.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InvitationPresenter extends CommonPresenter {

    private InvitationView invitationView;

    public InvitationPresenter(InvitationView invitationView) {
        this.invitationView = invitationView;
    }

    /**
     * Needs a completed login: the session key is read through a chain of getters with no null
     * checks, so a null stored user throws before the request is built.
     */
    public void invitation(String phone, String name, String pwd, String relationship) {
        if (!isNetwork()) {
            invitationView.noNetwork();
            return;
        }
        invitationView.showProgress();
        String sessionKey = BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey();
        apiService.inviteParent(phone, name, pwd, relationship, sessionKey, AppCommonValue.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OperatorResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Each view call is wrapped so that an exception thrown by the view is
                        // printed rather than propagating back into the subscriber.
                        try {
                            invitationView.hideProgress();
                            invitationView.requestFailure();
                        }catch (Exception exception){
                            exception.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(OperatorResult msg) {
                        try {
                            invitationView.hideProgress();
                            invitationView.invitaSuccess(msg);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Adds only the success callback; progress, no-network and failure callbacks come from
     * CommonView.
     */
    public interface InvitationView extends CommonView {

        void invitaSuccess(OperatorResult msg);

    }
}
