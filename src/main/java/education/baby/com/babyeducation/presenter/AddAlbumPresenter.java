/*
 * Creates a named album for a class on the server and reports to an AddAlbumView. With no
 * connection only noNetwork is called. Otherwise progress is shown and the request runs on io with
 * the session key of the stored user. Back on the main thread, progress is hidden before either
 * addAlbumSuccess or requestFailure is called.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddAlbumPresenter extends CommonPresenter
{
    private AddAlbumView addAlbumView;

    public AddAlbumPresenter(AddAlbumView addAlbumView)
    {
        this.addAlbumView = addAlbumView;
    }

    public void addAlbum(int classId, String albumName)
    {
        if(!isNetwork())
        {
            addAlbumView.noNetwork();
            return;
        }

        addAlbumView.showProgress();
        // The session key is read from the application's user info at call time, while classId
        // comes from the caller and is not checked against that user.
        apiService.addAlbum(classId, albumName, BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(), AppCommonValue.CLIENT_ID)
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
                            addAlbumView.hideProgress();
                            addAlbumView.requestFailure();
                        }
                        catch (Exception e1)
                        {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(OperatorResult operatorResult)
                    {
                        // Exceptions from the view are caught here so that a failing callback does
                        // not turn into an RxJava error.
                        try
                        {
                            addAlbumView.hideProgress();
                            addAlbumView.addAlbumSuccess(operatorResult);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public interface AddAlbumView extends CommonView
    {
        void addAlbumSuccess(OperatorResult operatorResult);
    }
}
