/*
 * Loads one page of a list, for either a student or a teacher, and passes it to a SpiritView. Both
 * methods read the class id and session key from the logged-in user in BabyApplication; the
 * student variant also reads the student id. Paging and filter arguments go out unchanged, and the
 * callbacks run on the main thread. Neither method shows or hides progress. Instead, the caller's
 * isUpate flag comes back with the result or the failure, which is why SpiritView declares its own
 * requestFailure(boolean).
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.SpiritListResultInfo;
import education.baby.com.babyeducation.entry.UserInfo;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SpiritPresenter extends CommonPresenter {


    public interface SpiritView extends CommonView {

        /**
         * isUpate is exactly the flag the caller passed to the request method; it is never sent to
         * the server.
         */
        void spiritList(SpiritListResultInfo spiritListResultInfo, boolean isUpate);

        void requestFailure(boolean isUpate);
    }

    private SpiritView spiritView;

    public SpiritPresenter(SpiritView spiritView){
        this.spiritView = spiritView;
    }

    /**
     * searchType, startDate, pageIndex and pageSize go to the server untouched, so their ranges
     * and the date format are set by the caller. The class and student ids are turned into decimal
     * strings by string concatenation; for example, class id 12 is sent as "12".
     */
    public void getSpiritList(int searchType, String startDate, int pageIndex, int pageSize,final boolean isUpate) {
        if(isNetwork()){
            UserInfo userInfo = BabyApplication.getInstance().getUserInfo().getData().getResponse();
            apiService.getSpiritList(userInfo.getClassId()+"",userInfo.getStudentId()+"",searchType,startDate,pageIndex,pageSize,userInfo.getSessionKey(),AppCommonValue.CLIENT_ID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<SpiritListResultInfo>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                // Failure calls the boolean overload, not CommonView's
                                // requestFailure(). No progress is hidden because none was shown.
                                spiritView.requestFailure(isUpate);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(SpiritListResultInfo spiritListResultInfo) {
                            try {
                                spiritView.spiritList(spiritListResultInfo,isUpate);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }else {
            // The offline callback carries no isUpate flag, so the view gets no hint of which kind
            // of load was refused.
            spiritView.noNetwork();
        }
    }

    /**
     * Teacher variant: it sends the same paging and filter arguments, scoped by class id only,
     * with no student id.
     */
    public void getSpiritListForTeacher(int searchType, String startDate, int pageIndex, int pageSize, final boolean isUpate) {
        if(isNetwork()){
            UserInfo userInfo = BabyApplication.getInstance().getUserInfo().getData().getResponse();
            apiService.getSpiritListForTeacher(userInfo.getClassId()+"",searchType,startDate,pageIndex,pageSize,userInfo.getSessionKey(),AppCommonValue.CLIENT_ID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<SpiritListResultInfo>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                spiritView.requestFailure(isUpate);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(SpiritListResultInfo spiritListResultInfo) {
                            try {
                                spiritView.spiritList(spiritListResultInfo,isUpate);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }else {
            spiritView.noNetwork();
        }
    }
}
