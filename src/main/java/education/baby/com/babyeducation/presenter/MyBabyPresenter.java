/*
 * Loads a BaobaoInfoResult for the logged-in user and asks the server to change the current
 * student by id. Both methods check connectivity (falling back to noNetwork), read the session key
 * from the user stored on BabyApplication and show progress. They run the request on an IO thread
 * and, on the main thread, hide progress before calling babyInfos, changeBabySuccess or
 * requestFailure. Nothing is stored locally by either method.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.BaobaoInfoResult;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyBabyPresenter extends CommonPresenter {

    private MyBabyView myBabyView;

    public MyBabyPresenter(MyBabyView myBabyView) {
        this.myBabyView = myBabyView;
    }

    /**
     * 获取宝贝信息
     */
    public void getBabyInfos() {
        if (!isNetwork()) {
            myBabyView.noNetwork();
            return;
        }
        myBabyView.showProgress();
        // The request carries only the session key and client id; no student or class id is sent.
        apiService.getBaobaos(BabyApplication.getInstance().getUserInfo().getData().getResponse().
                getSessionKey(), AppCommonValue.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaobaoInfoResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            myBabyView.hideProgress();
                            // Progress is hidden before the failure callback so the dialog does
                            // not outlive a failed request.
                            myBabyView.requestFailure();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(BaobaoInfoResult result) {
                        try {
                            myBabyView.hideProgress();
                            myBabyView.babyInfos(result);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 切换宝宝
     * @param studentId
     */
    public void changeBaby(int studentId){
        if (!isNetwork()) {
            myBabyView.noNetwork();
            return;
        }
        myBabyView.showProgress();
        // The session key is read through a getter chain with no null checks, so a completed login
        // is required.
        apiService.changeStudent(studentId,
                BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(), AppCommonValue.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OperatorResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            myBabyView.hideProgress();
                            myBabyView.requestFailure();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(OperatorResult result) {
                        try {
                            myBabyView.hideProgress();
                            // The raw OperatorResult is passed on without inspection, so the view
                            // decides whether the switch succeeded.
                            myBabyView.changeBabySuccess(result);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * babyInfos and changeBabySuccess pair with getBabyInfos and changeBaby; failure, progress and
     * no-network callbacks come from CommonView.
     */
    public interface MyBabyView extends CommonView {

        void babyInfos(BaobaoInfoResult result);

        void changeBabySuccess(OperatorResult result);

    }
}
