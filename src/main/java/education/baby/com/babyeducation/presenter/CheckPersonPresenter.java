/*
 * Reads and submits check records for a class, reporting to a CheckPersonView. Both requests
 * follow one pattern. With no connection only noNetwork is called. Otherwise progress is shown and
 * the request goes out on io with the caller's session key and CLIENT_ID. On the main thread,
 * progress is hidden before the result callback or requestFailure. Unlike several of the
 * presenters here, the session key is a parameter and is not read from the application's user
 * info.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.CheckPersonInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CheckPersonPresenter extends CommonPresenter
{
    private CheckPersonView checkPersonView;

    public CheckPersonPresenter(CheckPersonView checkPersonView)
    {
        this.checkPersonView = checkPersonView;
    }

    /**
     * checkDate, classId and type are forwarded as given, with no checks here; the result arrives
     * in hadCheckPerson.
     */
    public void getHadCheckPerson(String checkDate, int classId, int type, String sessionKey)
    {
        if (!isNetwork())
        {
            checkPersonView.noNetwork();
            return;
        }
        checkPersonView.showProgress();
        apiService.getCheckPerson(checkDate, classId, type, sessionKey, AppCommonValue.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CheckPersonInfo>()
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
                            checkPersonView.hideProgress();
                            checkPersonView.requestFailure();
                        }
                        catch (Exception e1)
                        {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(CheckPersonInfo checkPersonInfo)
                    {
                        try
                        {
                            checkPersonView.hideProgress();
                            checkPersonView.hadCheckPerson(checkPersonInfo);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * studentIds is a single String, so the caller must join the ids in the form the server
     * accepts; arriveTime and checkDate are also sent as given.
     */
    public void checkPersons(String arriveTime, String checkDate, int classId, String studentIds, String sessionKey)
    {
        if (!isNetwork())
        {
            checkPersonView.noNetwork();
            return;
        }
        checkPersonView.showProgress();
        apiService.checkPersons(arriveTime, checkDate, classId, studentIds, sessionKey, AppCommonValue.CLIENT_ID)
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
                            checkPersonView.hideProgress();
                            checkPersonView.requestFailure();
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
                            checkPersonView.hideProgress();
                            checkPersonView.checkPerson(operatorResult);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * One callback delivers the fetched records and the other delivers the result of submitting
     * them, alongside the shared CommonView calls.
     */
    public interface CheckPersonView extends CommonView
    {
        void hadCheckPerson(CheckPersonInfo checkPersonInfo);

        void checkPerson(OperatorResult operatorResult);
    }
}
