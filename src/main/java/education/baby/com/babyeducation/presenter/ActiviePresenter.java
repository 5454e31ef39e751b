/*
 * Sends an activation request with a password, its confirmation, a device id and a session key,
 * then reports the outcome to an ActiveView. When isNetwork, inherited from CommonPresenter,
 * reports no connection, only noNetwork is called. Otherwise progress is shown, the request runs
 * on the io scheduler and results come back on the Android main thread. Exceptions thrown by the
 * view inside a callback are caught and printed, so they never reach RxJava.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.utils.LogUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ActiviePresenter extends CommonPresenter
{
    private ActiveView activeView;
    public ActiviePresenter(ActiveView activeView)
    {
        this.activeView = activeView;
    }

    /**
     * On success only activeSuccess is called, with no hideProgress, so the view has to close the
     * progress itself in that case.
     */
    public void activie(String pwd, String confirmPwd, String deviceId, String sessionKey)
    {
        if (!isNetwork())
        {
            activeView.noNetwork();
            return;
        }

        activeView.showProgress();
        apiService.active(pwd, confirmPwd, deviceId, sessionKey, AppCommonValue.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OperatorResult>()
                {
                    @Override
                    public void onCompleted()
                    {
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        LogUtil.d("DD", e.getMessage());
                        try
                        {
                            activeView.hideProgress();
                            activeView.requestFailure();
                        }
                        catch (Exception e1)
                        {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(OperatorResult operatorResult)
                    {
                        try
                        {
                            activeView.activeSuccess(operatorResult);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Adds one success callback to the shared CommonView calls used here: noNetwork, showProgress,
     * hideProgress and requestFailure.
     */
    public interface ActiveView extends CommonView
    {
        void activeSuccess(OperatorResult operatorResult);
    }
}
