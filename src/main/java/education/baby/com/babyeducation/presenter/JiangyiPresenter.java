/*
 * Fetches one page of a list for a class and file type and hands it to a JiangyiView. No progress
 * dialog is shown. The caller's isUpdate flag is captured by the subscriber and passed back
 * unchanged with either the result or the error, so the view gets the same flag it supplied. The
 * request runs on an IO thread and the callbacks run on the main thread.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.JiangyiResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class JiangyiPresenter extends CommonPresenter {

    private JiangyiView jiangyiView;

    public JiangyiPresenter(JiangyiView jiangyiView) {
        this.jiangyiView = jiangyiView;
    }

    /**
     * pageNo and pageSize go to the server as given; isUpdate is final so the anonymous subscriber
     * can capture it.
     */
    public void getList(int classId, int fileType, int pageNo, int pageSize, final boolean isUpdate) {
        if (!isNetwork()) {
            jiangyiView.noNetwork();
            return;
        }
        // Only the stored user itself is null-checked: without one, the request is still sent,
        // with an empty string as the session key, instead of throwing.
        String sessionKey = "";
        if (BabyApplication.getInstance().getUserInfo() != null) {
            sessionKey = BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey();
        }
        apiService.getJiangyiList(classId, fileType, pageNo, pageSize, sessionKey, AppCommonValue.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JiangyiResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Errors are reported through error(isUpdate) rather than requestFailure, so
                    // the view keeps the flag on failure too.
                    @Override
                    public void onError(Throwable e) {
                        try {
                            jiangyiView.error(isUpdate);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(JiangyiResult result) {
                        try {
                            jiangyiView.jiangyiList(result, isUpdate);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    public interface JiangyiView extends CommonView {

        void jiangyiList(JiangyiResult result, boolean isUpdate);

        void error(boolean isUpdate);

    }
}
