/*
 * Loads paged lists of activities and deletes an activity, reporting to an ActivityView. Every
 * request reads the class id, student id and session key from the user info held by
 * BabyApplication, so that data must be loaded before any call. The isUpdate flag is never sent to
 * the server. It only travels through to activityList or requestListError, so the view learns
 * which kind of load it asked for. Network work runs on io and callbacks run on the main thread,
 * where view exceptions are caught and printed.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.AcitivityResultInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.entry.UserInfo;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ActivityPresenter extends CommonPresenter
{
    private ActivityView activityView;

    public ActivityPresenter(ActivityView activityView)
    {
        this.activityView = activityView;
    }

    /**
     * List loads show no progress indicator, and a failure goes to requestListError rather than
     * requestFailure.
     */
    public void getActivitys(int pageIndex, int pageSize, boolean isUpdate)
    {
        if(!isNetwork())
        {
            activityView.noNetwork();
            return;
        }

        // The getUserInfo().getData().getResponse() chain has no null checks, so a null link
        // throws a NullPointerException on the caller's thread before any request is sent.
        UserInfo userInfo = BabyApplication.getInstance().getUserInfo().getData().getResponse();
        // pageIndex and pageSize are sent unchanged, with no range check here.
        apiService.getActivitys(userInfo.getClassId(), userInfo.getStudentId(), pageIndex, pageSize, userInfo.getSessionKey(), AppCommonValue.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AcitivityResultInfo>()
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
                            activityView.requestListError(isUpdate);
                        }
                        catch (Exception e1)
                        {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(AcitivityResultInfo acitivityResultInfo)
                    {
                        try
                        {
                            activityView.activityList(acitivityResultInfo, isUpdate);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Follows the same flow as getActivitys, with itemId sent first to a different endpoint. Its
     * results reach the same activityList and requestListError callbacks, so the view cannot tell
     * which of the two methods produced them.
     */
    public void getActivitysForMe(int itemId ,int pageIndex, int pageSize, boolean isUpdate)
    {
        if(!isNetwork())
        {
            activityView.noNetwork();
            return;
        }

        UserInfo userInfo = BabyApplication.getInstance().getUserInfo().getData().getResponse();
        apiService.getActivitysForMe(itemId ,userInfo.getClassId(), userInfo.getStudentId(), pageIndex, pageSize, userInfo.getSessionKey(), AppCommonValue.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AcitivityResultInfo>()
                {
                    @Override
                    public void onCompleted()
                    {

                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        // This variant prints the error before telling the view.
                        e.printStackTrace();
                        try
                        {
                            activityView.requestListError(isUpdate);
                        }
                        catch (Exception e1)
                        {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(AcitivityResultInfo acitivityResultInfo)
                    {
                        try
                        {
                            activityView.activityList(acitivityResultInfo, isUpdate);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Shows progress, then hides it before either deleteSuccess or requestFailure.
     */
    public void deleteEvent(int activityId)
    {
        if(!isNetwork())
        {
            activityView.noNetwork();
            return;
        }

        UserInfo userInfo = BabyApplication.getInstance().getUserInfo().getData().getResponse();
        activityView.showProgress();
        // A delete sends only the activity id and the session key; class and student are not part
        // of it.
        apiService.deleteActivity(activityId, userInfo.getSessionKey(), AppCommonValue.CLIENT_ID)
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
                        try
                        {
                            activityView.hideProgress();
                            activityView.requestFailure();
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
                            activityView.hideProgress();
                            activityView.deleteSuccess(operatorResult);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * List results and list errors both carry the caller's isUpdate flag back; a delete reports
     * through deleteSuccess or the shared requestFailure.
     */
    public interface ActivityView extends CommonView
    {
        void activityList(AcitivityResultInfo acitivityResultInfo, boolean isUpdate);

        void deleteSuccess(OperatorResult operatorResult);

        void requestListError(boolean isUpdate);
    }
}
