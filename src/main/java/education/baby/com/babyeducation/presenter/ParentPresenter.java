/*
 * Fetches parent information for one student and hands it to a ParentView. The caller passes the
 * student id and session key. The request runs on an I/O thread, and updateParentInfos or
 * requestFailure is called on the main thread. No progress is shown or hidden.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.ParentsInfo;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ParentPresenter extends CommonPresenter {

    private ParentView parentView;

    public ParentPresenter(ParentView parentView) {
        this.parentView = parentView;
    }

    /**
     * 获取家长信息
     * @param studentId 学生主键id
     * @param sessionKey 会话key
     */
    public void getParentInfos(int studentId,String sessionKey){
        // Unlike the other presenters, being offline returns with no callback at all, so the view
        // gets no signal that the request was skipped.
        if (!isNetwork()) {
            return;
        }
        apiService.getParentInfo(studentId,sessionKey,AppCommonValue.CLIENT_ID).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ParentsInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            // Failures only reach requestFailure. An exception from the view is
                            // printed rather than leaving the subscriber.
                            parentView.requestFailure();
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(ParentsInfo result) {
                        try {
                            // The ParentsInfo result is passed on without any check of its
                            // contents.
                            parentView.updateParentInfos(result);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    public interface ParentView extends CommonView{
        void updateParentInfos(ParentsInfo parentsInfo);
    }
}
