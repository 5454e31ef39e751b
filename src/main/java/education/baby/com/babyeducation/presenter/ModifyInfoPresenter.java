/*
 * Supports three operations for a ModifyInfoView: updating the user's own profile, loading a
 * student's profile, and updating a student's profile. Each one checks connectivity (falling back
 * to noNetwork), shows progress and runs its request on an IO thread. On the main thread it hides
 * the progress and then calls operationSuccess, studentInfo or updateStudent, or requestFailure on
 * error. modifyInfo takes the session key from the caller. The two student methods read it from
 * the user stored on BabyApplication.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.BabyInfoResult;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ModifyInfoPresenter extends CommonPresenter {

    /**
     * Public, unlike the view fields of the other presenters, so code outside this class can read
     * or replace the view.
     */
    public ModifyInfoView modifyInfoView;

    public ModifyInfoPresenter(ModifyInfoView modifyInfoView) {
        this.modifyInfoView = modifyInfoView;
    }

    /**
     * All profile values, including sex, are strings here and are sent as given; modifyBabyInfo
     * takes sex as an int instead.
     */
    public void modifyInfo(String avatar, String email, String name, String sex, String sessionKey) {
        if (!isNetwork()) {
            modifyInfoView.noNetwork();
            return;
        }
        modifyInfoView.showProgress();
        apiService.updateInfo(avatar, email, name, sex, sessionKey, AppCommonValue.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OperatorResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            // Progress is hidden before the failure callback so the dialog does
                            // not stay up after an error.
                            modifyInfoView.hideProgress();
                            modifyInfoView.requestFailure();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(OperatorResult result) {
                        try {
                            modifyInfoView.hideProgress();
                            modifyInfoView.operationSuccess(result);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Loads one student's profile by id; a login is needed because the session key is read from
     * the stored user.
     */
    public void getBabyInfo(int studentId) {
        if (!isNetwork()) {
            modifyInfoView.noNetwork();
            return;
        }
        modifyInfoView.showProgress();
        // The session key is read inline through a getter chain with no null checks.
        apiService.getStudentInfo(studentId,
                BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey()
                , AppCommonValue.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BabyInfoResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            modifyInfoView.hideProgress();
                            modifyInfoView.requestFailure();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(BabyInfoResult result) {
                        try {
                            // Hiding progress first means the dialog is gone before the view
                            // renders the student info.
                            modifyInfoView.hideProgress();
                            modifyInfoView.studentInfo(result);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * birthday is passed as a string in whatever format the caller supplies; sex is an int and
     * studentId selects which student to update.
     */
    public void modifyBabyInfo(String avatar, String birthday, String name, int sex, int studentId) {
        if (!isNetwork()) {
            modifyInfoView.noNetwork();
            return;
        }
        modifyInfoView.showProgress();
        apiService.updateStudentInfo(avatar, birthday, name, sex, studentId,
                BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey()
                , AppCommonValue.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OperatorResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            modifyInfoView.hideProgress();
                            modifyInfoView.requestFailure();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(OperatorResult result) {
                        try {
                            modifyInfoView.hideProgress();
                            // The result goes to updateStudent rather than operationSuccess, so
                            // the view can tell a student update from a profile update even though
                            // both carry an OperatorResult.
                            modifyInfoView.updateStudent(result);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Each callback pairs with one request method: operationSuccess with modifyInfo, studentInfo
     * with getBabyInfo and updateStudent with modifyBabyInfo.
     */
    public interface ModifyInfoView extends CommonView {

        void operationSuccess(OperatorResult result);

        void studentInfo(BabyInfoResult result);

        void updateStudent(OperatorResult result);

    }
}
