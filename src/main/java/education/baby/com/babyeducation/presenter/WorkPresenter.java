/*
 * Fetches a class's homework list, or a filtered list for the current student, and deletes
 * homework through apiService, reporting each outcome to a WorkView. Every request first checks
 * isNetwork(). Without a connection only noNetwork() is called. Otherwise the class id, student id
 * and session key are read from the login response stored in BabyApplication. The request runs on
 * the io scheduler and its results arrive on the Android main thread. The isUpdate flag the caller
 * passes is handed back unchanged to workList or requestListError, so the view gets the same flag
 * with the result.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.ClassWorkResultInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.entry.UserInfo;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 作业
 */

public class WorkPresenter extends CommonPresenter {
    /**
     * The view that receives every callback. It is set once in the constructor and never cleared,
     * so it stays referenced while a request is running.
     */
    private WorkView workView;
    /**
     * Adds three callbacks to CommonView: workList receives a list page, requestListError receives
     * a failed list request, and deleteSuccess receives whatever OperatorResult the server
     * returned, so the view must check that result itself.
     */
    public interface WorkView extends CommonView{
        void workList(ClassWorkResultInfo info,boolean isRefresh);
        void deleteSuccess(OperatorResult info);
        void requestListError(boolean isRefresh);
    }
    public WorkPresenter(WorkView workView){
        this.workView=workView;
    }
    public void getWorkList(int pageNo,int pageSize, final boolean isUpdate){
        if(!isNetwork()){
            workView.noNetwork();
        }else {
            // This chain assumes a login response is already stored; otherwise it cannot reach the
            // user info.
            UserInfo userInfo= BabyApplication.getInstance().getUserInfo().getData().getResponse();
            Observable<ClassWorkResultInfo> observable=apiService.getHomeworks(userInfo.getClassId(),userInfo.getStudentId(),pageNo,pageSize,userInfo.getSessionKey(),AppCommonValue.CLIENT_ID);
            // subscribeOn moves the network call onto the io scheduler. observeOn brings onNext
            // and onError back to the main thread, where the view may be touched.
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ClassWorkResultInfo>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    // The view callback is wrapped so that an exception thrown inside the view is
                    // only printed and does not escape from the subscriber.
                    try {
                        workView.requestListError(isUpdate);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onNext(ClassWorkResultInfo classWorkResultInfo) {
                    try {
                        workView.workList(classWorkResultInfo,isUpdate);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
        }
    }
    /**
     * Follows the same flow as getWorkList, but calls getHomeworksForMe and passes accessType
     * through unchanged as its first argument.
     */
    public void getWorkListForMe(int accessType,int pageNo,int pageSize, final boolean isUpdate){
        if(!isNetwork()){
            workView.noNetwork();
        }else {
            UserInfo userInfo= BabyApplication.getInstance().getUserInfo().getData().getResponse();
            Observable<ClassWorkResultInfo> observable=apiService.getHomeworksForMe(accessType,userInfo.getClassId(),userInfo.getStudentId(),pageNo,pageSize,userInfo.getSessionKey(),AppCommonValue.CLIENT_ID);
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ClassWorkResultInfo>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    try {
                        workView.requestListError(isUpdate);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onNext(ClassWorkResultInfo classWorkResultInfo) {
                    try {
                        workView.workList(classWorkResultInfo,isUpdate);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                }
            });
        }
    }
    public void deleteWork(int homeWorkId){
        if(!isNetwork()){
            workView.noNetwork();
        }else {
            UserInfo userInfo= BabyApplication.getInstance().getUserInfo().getData().getResponse();
            // Progress is shown only for deletion. onNext and onError each hide it before
            // reporting, so a reply or a failure both dismiss the dialog.
            workView.showProgress();
            Observable<OperatorResult> observable=apiService.removeHomework(homeWorkId,userInfo.getSessionKey(),AppCommonValue.CLIENT_ID);
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<OperatorResult>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Unlike the list requests, the error itself is not printed, and the view only
                    // gets the generic requestFailure().
                    try {
                        workView.hideProgress();
                        workView.requestFailure();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onNext(OperatorResult operatorResult) {
                    try {
                        workView.hideProgress();
                        workView.deleteSuccess(operatorResult);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                }
            });
        }
    }
}
