/*
 * getClassInfos loads MyClassInfo for the current session, and changeClass sends one chosen class
 * id and reports the server's OperatorResult. Both read only the session key from the user stored
 * in BabyApplication. Both show progress before the request and hide it on the main thread before
 * calling the view. Both send failures to requestFailure and call noNetwork when offline, without
 * making a request.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.MyClassInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TeacherClassPresenter extends CommonPresenter {

    private TeacherClassView teacherClassView;

    public interface TeacherClassView extends CommonView {
        void classInfos(MyClassInfo myClassInfo);

        void changeClassSuccess(OperatorResult operatorResult);
    }

    public TeacherClassPresenter(TeacherClassView teacherClassView) {
        this.teacherClassView = teacherClassView;
    }

    /**
     * Only the session key and client id are sent; the returned MyClassInfo goes to classInfos
     * unchanged.
     */
    public void getClassInfos() {
        if (isNetwork()) {
            teacherClassView.showProgress();
            apiService.getClassInfos(BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(), AppCommonValue.CLIENT_ID).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<MyClassInfo>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    try {
                        teacherClassView.hideProgress();
                        teacherClassView.requestFailure();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onNext(MyClassInfo myClassInfo) {
                    try {
                        teacherClassView.hideProgress();
                        teacherClassView.classInfos(myClassInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            teacherClassView.noNetwork();
        }
    }

    /**
     * classId is sent as given, with no check that it appeared in an earlier classInfos result.
     * This presenter does not modify the stored user info after a successful change.
     */
    public void changeClass(int classId) {
        if (isNetwork()) {
            teacherClassView.showProgress();
            apiService.changeClass(classId, BabyApplication.getInstance().getUserInfo()
                    .getData().getResponse().getSessionKey(), AppCommonValue.CLIENT_ID).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<OperatorResult>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    try {
                        // hideProgress comes first, so the indicator is cleared even if
                        // requestFailure throws.
                        teacherClassView.hideProgress();
                        teacherClassView.requestFailure();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onNext(OperatorResult operatorResult) {

                    try {
                        teacherClassView.hideProgress();
                        teacherClassView.changeClassSuccess(operatorResult);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            teacherClassView.noNetwork();
        }
    }
}
