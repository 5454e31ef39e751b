/*
 * Loads pages of class notices for the logged-in student and marks pushed notices as read,
 * reporting to a NotificationView. The constructor captures the session key once, while the list
 * methods read the student id at call time. Each list method checks connectivity, sends
 * getNotification on an I/O thread and delivers the result on the main thread. The updateList
 * variants feed updateList and updateError, and the loadMoreList variants feed loadMoreList and
 * loadMoreError. The overloads that take createUsrId pass it as an extra argument.
 * setAllNoticesReaded picks a teacher or parent request and wraps it in showProgress and
 * hideProgress.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.NotificationInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NotificationPresenter extends CommonPresenter {

    private NotificationView notificationView;
    /**
     * Copied from the user info when the presenter is built, so a key that changes later is not
     * seen by the list methods. setAllNoticesReaded takes its own key as a parameter instead.
     */
    private String sessionKey;

    public NotificationPresenter(NotificationView notificationView) {
        this.notificationView = notificationView;
        // The chain is dereferenced without checks, so the user info must already hold a response
        // when the presenter is created.
        this.sessionKey = BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey();
    }

    /**
     * 获取公告列表刷新
     * @param classId 班级id
     */
    public void updateList(int classId,int pageNo,int pageSize){
        // Offline callers get noNetwork and no request is sent. None of the four list methods show
        // or hide progress.
        if(!isNetwork()){
            notificationView.noNetwork();
            return;
        }
        // Arguments follow this getNotification overload's order: class id, student id, client id,
        // then page number, page size and the stored session key.
        apiService.getNotification(classId, BabyApplication.getInstance().getUserInfo().getData().getResponse().getStudentId(),AppCommonValue.CLIENT_ID,
                pageNo,pageSize,sessionKey).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<NotificationInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Failures go to updateError. A view exception is only printed, so the subscriber
                // never passes it back into onError.
                try {
                    notificationView.updateError();
                }catch (Exception e1){
                    e1.printStackTrace();
                }
            }

            @Override
            public void onNext(NotificationInfo notificationInfo) {
                try {
                    // A refresh result is handed to updateList unchanged.
                    notificationView.updateList(notificationInfo);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same refresh as the three-argument form, but createUsrId is placed after the student id for
     * a different getNotification overload. For example, updateList(5, 12, 1, 20) asks for page 1
     * of 20 notices of class 5 with createUsrId 12.
     */
    public void updateList(int classId,int createUsrId,int pageNo,int pageSize){
        if(!isNetwork()){
            notificationView.noNetwork();
            return;
        }
        apiService.getNotification(classId, BabyApplication.getInstance().getUserInfo().getData().getResponse().getStudentId(),createUsrId,AppCommonValue.CLIENT_ID,
                pageNo,pageSize,sessionKey).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<NotificationInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                try {
                    notificationView.updateError();
                }catch (Exception e1){
                    e1.printStackTrace();
                }
            }

            @Override
            public void onNext(NotificationInfo notificationInfo) {
                try {
                    notificationView.updateList(notificationInfo);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取公告列表上拉加载
     * @param classId 班级id
     */
    public void loadMoreList(int classId,int pageNo,int pageSize){
        // Sends exactly the request of the three-argument updateList; only the callbacks differ. A
        // page-2 result therefore arrives through loadMoreList, and a failure through
        // loadMoreError.
        if(!isNetwork()){
            notificationView.noNetwork();
            return;
        }
        apiService.getNotification(classId, BabyApplication.getInstance().getUserInfo().getData().getResponse().getStudentId(),AppCommonValue.CLIENT_ID,
                pageNo,pageSize,sessionKey).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<NotificationInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                try {
                    // A load-more failure is kept apart from a refresh failure by using
                    // loadMoreError rather than updateError.
                    notificationView.loadMoreError();
                }catch (Exception e1){
                    e1.printStackTrace();
                }
            }

            @Override
            public void onNext(NotificationInfo notificationInfo) {
                try {
                    notificationView.loadMoreList(notificationInfo);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Load-more counterpart of the four-argument updateList, passing createUsrId in the same
     * position.
     */
    public void loadMoreList(int classId,int createUsrId,int pageNo,int pageSize){
        if(!isNetwork()){
            notificationView.noNetwork();
            return;
        }
        apiService.getNotification(classId, BabyApplication.getInstance().getUserInfo().getData().getResponse().getStudentId(),createUsrId,AppCommonValue.CLIENT_ID,
                pageNo,pageSize,sessionKey).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<NotificationInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                try {
                    notificationView.loadMoreError();
                }catch (Exception e1){
                    e1.printStackTrace();
                }
            }

            @Override
            public void onNext(NotificationInfo notificationInfo) {
                try {
                    notificationView.loadMoreList(notificationInfo);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置所有推送公告为已读（老师按班级id，家长按学生id）
     * @param sessionKey 会话key
     * @param isTeacher 是否为教师
     */
    public void setAllNoticesReaded(String sessionKey,boolean isTeacher){
        // Returning before showProgress means progress is only shown when a request is actually
        // sent. Both branches hide it on success and on failure.
        if(!isNetwork()){
            notificationView.noNetwork();
            return;
        }

        notificationView.showProgress();
        // Teachers mark by the class id from user info, and parents by the student id. The two
        // apiService overloads also take their arguments in different orders, so the session key
        // and client id come first in the parent form.
        if(isTeacher){
            // sessionKey here is the method parameter, which shadows the field captured in the
            // constructor.
            apiService.setAllNoticesReaded(BabyApplication.getInstance().getUserInfo().getData().getResponse().getClassId(),sessionKey,AppCommonValue.CLIENT_ID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<OperatorResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                notificationView.hideProgress();
                                notificationView.requestFailure();
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(OperatorResult operatorResult) {
                            try {
                                notificationView.hideProgress();
                                // operationSuccess receives the server's OperatorResult as is;
                                // this code does not check its contents.
                                notificationView.operationSuccess(operatorResult);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }else{
            // The student id is read from user info at call time and placed last, matching this
            // overload's argument order.
            apiService.setAllNoticesReaded(sessionKey,AppCommonValue.CLIENT_ID,BabyApplication.getInstance().getUserInfo().getData().getResponse().getStudentId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<OperatorResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                notificationView.hideProgress();
                                notificationView.requestFailure();
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(OperatorResult operatorResult) {
                            try {
                                notificationView.hideProgress();
                                notificationView.operationSuccess(operatorResult);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }


    /**
     * Refresh and load-more each have a success and an error callback; operationSuccess serves
     * only setAllNoticesReaded.
     */
    public interface NotificationView extends CommonView{
        void updateList(NotificationInfo info);
        void loadMoreList(NotificationInfo info);
        void updateError();
        void loadMoreError();
        void operationSuccess(OperatorResult result);
    }
}
