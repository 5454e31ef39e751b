/*
 * Loads score lists page by page, for a teacher or for a parent, and loads the detail of one
 * score. The list methods pass an isUpdate flag straight through to the view, with the result and
 * with the error, so the view can tell which kind of load finished. The detail method reports
 * through scoreDetail and requestFailure instead. Every request first checks the network, runs on
 * the io scheduler and delivers its callbacks on the main thread.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.ClassScoreResultInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.ScoreDetailResultInfo;
import education.baby.com.babyeducation.entry.UserInfo;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ScorePresenter extends CommonPresenter{

    /**
     * Set once in the constructor and shared by all three request methods.
     */
    private ScoreView scoreView;

    public ScorePresenter(ScoreView scoreView){
        this.scoreView = scoreView;
    }

    /**
     * @Description 老师 获取成绩列表
     */
    public void getScoreListForTeacher(int pageIndex, int pageSize, final boolean isUpdate){
        if (!isNetwork()) {
            scoreView.noNetwork();
        } else {
            // getUserInfo() is dereferenced without a null check, so this method expects a
            // logged-in user.
            UserInfo info = BabyApplication.getInstance().getUserInfo().getData().getResponse();
            // The teacher request sends the user's id as well as the class id. pageIndex and
            // pageSize go to the server unchanged, with no bounds checked here.
            apiService.getScoreListForTeacher(info.getUser().getUsrId(), info.getClassId(), pageIndex, pageSize, info.getSessionKey(), AppCommonValue.CLIENT_ID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ClassScoreResultInfo>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    try {
                        scoreView.hideProgress();
                        // Errors go to updateError with the same isUpdate flag instead of
                        // requestFailure. isUpdate is final because the anonymous subscriber
                        // captures it.
                        scoreView.updateError(isUpdate);
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onNext(ClassScoreResultInfo result) {
                    try {
                        scoreView.hideProgress();
                        scoreView.scoreList(result, isUpdate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * @Description 家长获取成绩列表
     */
    public void getScoreListForParent(int pageIndex, int pageSize, final boolean isUpdate){
        if (!isNetwork()) {
            scoreView.noNetwork();
        } else {
            UserInfo info = BabyApplication.getInstance().getUserInfo().getData().getResponse();
            // Unlike the teacher variant, no user id is sent, only the class id, paging and
            // session. Results and errors reach the same scoreList and updateError callbacks.
            apiService.getScoreListForParent(info.getClassId(), pageIndex, pageSize, info.getSessionKey(), AppCommonValue.CLIENT_ID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ClassScoreResultInfo>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    try {
                        scoreView.hideProgress();
                        scoreView.updateError(isUpdate);
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onNext(ClassScoreResultInfo result) {
                    try {
                        scoreView.hideProgress();
                        scoreView.scoreList(result, isUpdate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * @Description 获取成绩详情
     */
    public void getScoreDatail(int resultsId, int studentId){
        if (!isNetwork()) {
            scoreView.noNetwork();
        } else {
            // The session key is read inline from the stored user, with no null check.
            apiService.getScoreDetail(resultsId, studentId, BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(), AppCommonValue.CLIENT_ID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ScoreDetailResultInfo>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // The throwable is printed before the view is told, so a failed detail load
                    // leaves a stack trace even though the view gets only requestFailure.
                    e.printStackTrace();
                    try {
                        scoreView.requestFailure();
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onNext(ScoreDetailResultInfo result) {
                    try {
                        // No progress is hidden here, because getScoreDatail never shows it.
                        scoreView.scoreDetail(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * scoreList and updateError carry the isUpdate flag back to the view. scoreDetail serves
     * getScoreDatail only.
     */
    public interface ScoreView extends CommonView{
        void scoreDetail(ScoreDetailResultInfo result);
        void scoreList(ClassScoreResultInfo resultInfo, boolean isUpdate);
        void updateError(boolean isUpdate);
    }
}
