/*
 * Loads the schools near a location, and then the classes of a chosen school. Both methods check
 * the network first, use the stored user's session key when user info exists and send one
 * apiService request. The result reaches the SchoolView on the main thread. Only getClassInfos
 * shows and hides progress; getSchoolInfos reports straight to schoolInfos or requestFailure.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.RigisterClassResult;
import education.baby.com.babyeducation.entry.NetworkEntry.SchoolResultInfo;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SchoolPresenter extends CommonPresenter {

    /**
     * Set once in the constructor and shared by both request methods.
     */
    private SchoolView view;

    public SchoolPresenter(SchoolView view){
        this.view = view;
    }

    /**
     * @Description 获取当前地区的学校列表
     */
    public void getSchoolInfos(double lat, double lng){
        if (!isNetwork()) {
            view.noNetwork();
        } else {
            // Starts empty so the request still goes out when no user info is stored. Only
            // getUserInfo() is null-checked, so the getData().getResponse() chain after it is
            // taken to be non-null.
            String sessionKey = "";
            if (BabyApplication.getInstance().getUserInfo() != null){
                sessionKey = BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey();
            }
            // The coordinates are sent as strings built by concatenation, so a lat of 31.23
            // becomes "31.23". The first argument is a fixed string passed as it is.
            apiService.getSchoolInfos("100", lat + "", lng + "", sessionKey, AppCommonValue.CLIENT_ID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SchoolResultInfo>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // No hideProgress here, because this method never showed progress.
                    try {
                        view.requestFailure();
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onNext(SchoolResultInfo info) {
                    try {
                        view.schoolInfos(info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * @Description 根据学校id获取班级信息
     */
    public void getClassInfos(String schoolId){
        if (!isNetwork()) {
            view.noNetwork();
        } else {
            // Progress is shown only after the network check passes, so the noNetwork branch
            // leaves nothing to hide.
            view.showProgress();
            String sessionKey = "";
            if (BabyApplication.getInstance().getUserInfo() != null){
                sessionKey = BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey();
            }
            apiService.getRegisterClassInfos(schoolId, sessionKey, AppCommonValue.CLIENT_ID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<RigisterClassResult>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    try {
                        view.hideProgress();
                        view.requestFailure();
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onNext(RigisterClassResult rigisterClassResult) {
                    try {
                        // hideProgress runs before classInfos, so progress ends even if classInfos
                        // throws.
                        view.hideProgress();
                        view.classInfos(rigisterClassResult);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Both callbacks receive the raw server results, and reading them is left to the view.
     */
    public interface SchoolView extends CommonView{
        void schoolInfos(SchoolResultInfo info);
        void classInfos(RigisterClassResult result);
    }
}
