/*
 * Loads and confirms attendance records for a KaoqinView. It can load a month summary, daily
 * records for one student or for the logged-in user's class, and a teacher-side class summary, and
 * it can confirm one day's check. Each method checks connectivity, issues one apiService request
 * subscribed on an IO thread, and delivers the response on the main thread to a matching view
 * callback, or to requestFailure on error. Methods that take an explicit session key work without
 * the stored user. The single-argument getChecksDaily and comfirmCheckDaily read class, school and
 * session key from the stored user, so they need a completed login. Only getKQMonthInfo (when
 * asked), the single-argument getChecksDaily and comfirmCheckDaily show progress, and each hides
 * it in both callbacks.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.ChecksDailyInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.ClassCheckInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.KQMonthInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.entry.UserInfo;

import java.util.Date;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class KaoqinPresenter extends CommonPresenter {

    private KaoqinView kaoqinView;

    public KaoqinPresenter(KaoqinView kaoqinView) {
        this.kaoqinView = kaoqinView;
    }

    /**
     * 获取考勤月记录
     *
     * @param date
     */
    public void getKQMonthInfo(String date, int classId, int studentId, String sessionKey, final boolean isShowDialog) {
        if (!isNetwork()) {
            kaoqinView.noNetwork();
            return;
        }
        // Without braces, only the showProgress call is conditional; the request is always sent.
        if (isShowDialog)
            kaoqinView.showProgress();
        apiService.getChecksMonth(date, classId, studentId, sessionKey, AppCommonValue.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<KQMonthInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            // Same flag as at the start of the request, so a hide is never issued
                            // for a dialog that was not shown.
                            if (isShowDialog)
                                kaoqinView.hideProgress();
                            kaoqinView.requestFailure();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(KQMonthInfo info) {
                        try {
                            if (isShowDialog)
                                kaoqinView.hideProgress();
                            kaoqinView.monthInfo(info);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Takes a student id and a session key from the caller and shows no progress; apiService picks
     * a different getChecksDaily overload here, by argument types, than the single-argument method
     * does.
     */
    public void getChecksDaily(String date, int studentId, String sessionKey) {
        if (!isNetwork()) {
            kaoqinView.noNetwork();
            return;
        }
        apiService.getChecksDaily(date, studentId, sessionKey, AppCommonValue.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ChecksDailyInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            // No hideProgress here, matching the absence of showProgress in this
                            // overload.
                            kaoqinView.requestFailure();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(ChecksDailyInfo info) {
                        try {
                            kaoqinView.checksDaily(info);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * 获取考勤日记录
     *
     * @param date
     */
    public void getChecksDaily(String date) {
        if (!isNetwork()) {
            kaoqinView.noNetwork();
            return;
        }
        kaoqinView.showProgress();
        // Class id and session key come from the stored logged-in user, so this overload sends the
        // class rather than a student id.
        UserInfo info = BabyApplication.getInstance().getUserInfo().getData().getResponse();
        apiService.getChecksDaily(info.getClassId(), date, info.getSessionKey(), AppCommonValue.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ChecksDailyInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            kaoqinView.hideProgress();
                            kaoqinView.requestFailure();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(ChecksDailyInfo info) {
                        try {
                            kaoqinView.hideProgress();
                            kaoqinView.checksDaily(info);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 确认考勤信息
     */
    public void comfirmCheckDaily(final Date date, String dailyCheckDate) {
        if (!isNetwork()) {
            kaoqinView.noNetwork();
            return;
        }
        kaoqinView.showProgress();
        UserInfo info = BabyApplication.getInstance().getUserInfo().getData().getResponse();
        // Besides class id and session key, this request also carries the school id of the stored
        // user.
        apiService.confirmCheckDaily(dailyCheckDate, info.getClassId(), info.getSchoolId(), info.getSessionKey(), AppCommonValue.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OperatorResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            kaoqinView.hideProgress();
                            kaoqinView.requestFailure();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(OperatorResult info) {
                        try {
                            kaoqinView.hideProgress();
                            kaoqinView.comfirmCheckDaily(date, info);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Teacher-side class summary, using a caller-supplied class id and session key; no progress
     * dialog is shown.
     */
    public void getClassCheckInfo(String date, int classId, String sessionKey){
        if (!isNetwork()) {
            kaoqinView.noNetwork();
            return;
        }
        apiService.getChecksDailyForTeacher(date, classId, sessionKey, AppCommonValue.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ClassCheckInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is printed before the view is told, so the cause stays visible
                        // even if requestFailure itself throws.
                        e.printStackTrace();
                        try {
                            kaoqinView.requestFailure();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(ClassCheckInfo classCheckInfo) {
                        try {
                            kaoqinView.classCheckInfo(classCheckInfo);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

    }


    /**
     * One callback per request kind; comfirmCheckDaily receives the Date that was passed in,
     * alongside the server result.
     */
    public interface KaoqinView extends CommonView {

        void comfirmCheckDaily(Date date, OperatorResult info);

        void monthInfo(KQMonthInfo info);

        void checksDaily(ChecksDailyInfo info);

        void classCheckInfo(ClassCheckInfo classCheckInfo);

    }
}
