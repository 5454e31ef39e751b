/*
 * Loads personal info for a class and student and passes it to MeView.updateInfo. The session key
 * is supplied by the caller, so the stored user is not read. No progress dialog is shown. Errors
 * are printed and then reported through requestFailure.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.MyInfoResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MePresenter extends CommonPresenter {

    private MeView meView;

    public MePresenter(MeView meView) {
        this.meView = meView;
    }

    /**
     * 获取个人信息
     *
     * @param classId
     * @param studentId
     * @param sessionKey
     */
    public void getInfo(int classId, int studentId, String sessionKey) {
        // Without a connection this returns with no view callback at all; the other presenters
        // here call noNetwork in this case.
        if (!isNetwork()) {
            return;
        }
        apiService.getInfo(classId, studentId, sessionKey, AppCommonValue.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MyInfoResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is printed first, so it is recorded even if requestFailure
                        // throws.
                        e.printStackTrace();
                        try {
                            meView.requestFailure();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(MyInfoResult myInfoResult) {
                        try {
                            meView.updateInfo(myInfoResult);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    public interface MeView extends CommonView{

        void updateInfo(MyInfoResult myInfoResult);

    }
}
