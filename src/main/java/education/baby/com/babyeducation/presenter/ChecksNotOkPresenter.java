/*
 * Loads one month of check records that are not OK and passes them to a ChecksNotOkView through
 * requestSuccess. One overload covers a whole class and the other covers one student in that
 * class. Both read the session key from the stored user info at call time, run the request on io
 * and report on the main thread. Because they share the same callbacks, the view cannot tell which
 * overload produced a result.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.ChecksNotOkInfos;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChecksNotOkPresenter extends CommonPresenter
{
    private ChecksNotOkView checksNotOkView;

    public ChecksNotOkPresenter(ChecksNotOkView checksNotOkView)
    {
        this.checksNotOkView = checksNotOkView;
    }

    /**
     * Class-wide form: shows progress first and hides it before either requestSuccess or
     * requestFailure.
     */
    public void getRecords(String yearAndMonth, int classId)
    {
        if(!isNetwork())
        {
            checksNotOkView.noNetwork();
            return;
        }
        checksNotOkView.showProgress();
        // yearAndMonth is sent unchecked. The user-info chain has no null checks, so a null link
        // throws on the caller's thread before the request is sent.
        apiService.getChecksNotOkMonth(yearAndMonth, classId, BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(), AppCommonValue.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ChecksNotOkInfos>()
                {
                    @Override
                    public void onCompleted()
                    {

                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        try
                        {
                            checksNotOkView.hideProgress();
                            checksNotOkView.requestFailure();
                        }
                        catch (Exception e1)
                        {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(ChecksNotOkInfos checksNotOkInfos)
                    {
                        try
                        {
                            checksNotOkView.hideProgress();
                            checksNotOkView.requestSuccess(checksNotOkInfos);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Per-student form: passes studentId to the matching overload of getChecksNotOkMonth. It does
     * not call showProgress, yet both outcomes call hideProgress.
     */
    public void getRecords(String yearAndMonth, int classId, int studentId)
    {
        if(!isNetwork())
        {
            checksNotOkView.noNetwork();
            return;
        }
        apiService.getChecksNotOkMonth(yearAndMonth, classId, studentId, BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(), AppCommonValue.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ChecksNotOkInfos>()
                {
                    @Override
                    public void onCompleted()
                    {

                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        try
                        {
                            checksNotOkView.hideProgress();
                            checksNotOkView.requestFailure();
                        }
                        catch (Exception e1)
                        {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(ChecksNotOkInfos checksNotOkInfos)
                    {
                        try
                        {
                            checksNotOkView.hideProgress();
                            checksNotOkView.requestSuccess(checksNotOkInfos);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Only one success callback exists; failures use the shared requestFailure from CommonView.
     */
    public interface ChecksNotOkView extends CommonView
    {
        void requestSuccess(ChecksNotOkInfos checksNotOkInfos);

    }
}
