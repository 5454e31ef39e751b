/*
 * Fetches the confirmed check records for one class on one date and hands them to a
 * CheckRecordView on the main thread. If the device is offline, noNetwork is called; if the
 * request fails, requestFailure is called.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.CheckConfirmInfo;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CheckRecordPresenter extends CommonPresenter
{
    private CheckRecordView checkRecordView;
    public CheckRecordPresenter(CheckRecordView checkRecordView)
    {
        this.checkRecordView = checkRecordView;
    }

    /**
     * showProgress is never called here, yet hideProgress runs on both outcomes, so the view must
     * accept a hide request when no progress is shown.
     */
    public void getCheckInfos(String checkDate, int classId, String sessionKey)
    {
        if (!isNetwork())
        {
            checkRecordView.noNetwork();
            return;
        }
        // The session key comes from the caller, not from the stored user info; the request runs
        // on io.
        apiService.getChecksConfirmRecord(checkDate, classId, sessionKey, AppCommonValue.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CheckConfirmInfo>()
                {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        try
                        {
                            checkRecordView.hideProgress();
                            checkRecordView.requestFailure();
                        }
                        catch (Exception e1)
                        {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(CheckConfirmInfo checkConfirmInfo)
                    {
                        try
                        {
                            checkRecordView.hideProgress();
                            checkRecordView.checkInfo(checkConfirmInfo);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public interface CheckRecordView extends CommonView
    {
        void checkInfo(CheckConfirmInfo checkConfirmInfo);
    }
}
