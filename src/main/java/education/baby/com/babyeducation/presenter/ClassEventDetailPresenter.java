/*
 * Loads the detail of one class event and passes it to a ClassEventDetailView. When offline the
 * view gets noNetwork. Otherwise progress is shown and the request runs on the io scheduler, and
 * hideProgress is called on the main thread before either the detail or requestFailure is
 * delivered.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.ActivityDetailResultInfo;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClassEventDetailPresenter extends CommonPresenter{

    private ClassEventDetailView eventDetailView;

    public ClassEventDetailPresenter(ClassEventDetailView view){
        this.eventDetailView = view;
    }

    /**
     * Sends the event id together with the logged-in student's id and the session key.
     */
    public void getEventDetail(int id){
        if(!isNetwork()){
            eventDetailView.noNetwork();
        }else {
            eventDetailView.showProgress();
            // A null in the user-info chain throws here, on the calling thread, after showProgress
            // has already run.
            apiService.getEventDetail(id, BabyApplication.getInstance().getUserInfo().getData().getResponse().getStudentId(),BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(),AppCommonValue.CLIENT_ID)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ActivityDetailResultInfo>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            try{
                                eventDetailView.hideProgress();
                                eventDetailView.requestFailure();
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(ActivityDetailResultInfo activityDetailResultInfo) {
                            // The view call is wrapped so an exception it throws is only printed.
                            try {
                                eventDetailView.hideProgress();
                                eventDetailView.eventDetail(activityDetailResultInfo);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });

        }
    }




    public interface ClassEventDetailView extends CommonView{
        /**
         * Receives the whole result object, not just its response data.
         */
        void eventDetail(ActivityDetailResultInfo response);
    }
}
