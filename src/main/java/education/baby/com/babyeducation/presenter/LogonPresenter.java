/*
 * Logs a user in and persists the resulting session. Connectivity is checked with
 * Utils.isNetWorkConnected against the application context. The response is first observed on an
 * IO thread, where a successful login stores the session key and the whole AppUserInfo as JSON in
 * the app's SharedPreferences utility and sets it on BabyApplication. The other presenters here
 * later read the session key from that stored user. The result then moves to the main thread and
 * goes to logonSuccess, and errors go to requestFailure.
 */
package education.baby.com.babyeducation.presenter;

import com.google.gson.Gson;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.AppUserInfo;
import education.baby.com.babyeducation.utils.SharedPreferences;
import education.baby.com.babyeducation.utils.Utils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LogonPresenter extends CommonPresenter {

    private LogonView logonView;

    public LogonPresenter(LogonView logonView){
        this.logonView = logonView;
    }

    /**
     * devKey is sent to the server as given, together with the user name, password and client id.
     */
    public void logon(String userName,String pwd,String devKey){
        if(!Utils.isNetWorkConnected(BabyApplication.getInstance())){
            logonView.noNetwork();
            return;
        }
        logonView.showProgress();
        apiService.logon(userName,pwd,devKey,AppCommonValue.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<AppUserInfo>() {
                    @Override
                    public void call(AppUserInfo result) {
                        // Any server message stops persistence entirely, but the same result still
                        // reaches logonSuccess, so the view must check the messages itself.
                        if(result.getMessages() != null && result.getMessages().size()>0){
                            return;
                        }
                        // Only a response with data whose flag is set is persisted; getResponse()
                        // itself is not null-checked.
                        if(result.getData() != null && result.getData().getResponse().isFlag()){
                            String sessionKey = result.getData().getResponse().getSessionKey();
                            // The session key is stored under its own key, "session_key", as well
                            // as inside the "app_user_info" JSON.
                            SharedPreferences.getInstance().putString("session_key",sessionKey);
                            Gson gson = new Gson();
                            SharedPreferences.getInstance().putString("app_user_info",gson.toJson(result));
                            BabyApplication.getInstance().setUserInfo(result);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AppUserInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        try {
                            logonView.hideProgress();
                            logonView.requestFailure();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(AppUserInfo result) {
                        try {
                            logonView.logonSuccess(result);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    public interface LogonView extends CommonView {

        void logonSuccess(AppUserInfo result);

    }
}
