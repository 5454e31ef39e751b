/*
 * Fetches the detail of one notice by its id and reports it to an NfDeTailView. The caller
 * supplies the session key. Progress is shown before the request, which runs on an I/O thread. On
 * the main thread progress is hidden and then either requestSuccess or requestFailure is called.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.NFDeTailResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 通知详情
 */
public class NfDeTailPresenter extends CommonPresenter {
    private NfDeTailView nfDeTailView;

    public NfDeTailPresenter(NfDeTailView nfDeTailView) {
        this.nfDeTailView = nfDeTailView;
    }

    /**
     * 根据公告的id获取公告详情
     *
     * @param noticeId   公告id
     * @param sesesionKey 会话key
     */
    public void getNfDetail(int noticeId,String sesesionKey) {
        // Returning before showProgress means no progress indicator is left showing when there is
        // no network.
        if (!isNetwork()) {
            nfDeTailView.noNetwork();
            return;
        }
        nfDeTailView.showProgress();
        apiService.getNotice(noticeId, sesesionKey,AppCommonValue.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NFDeTailResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Exceptions thrown by the view are caught and printed here instead of
                        // escaping the subscriber.
                        try {
                            nfDeTailView.hideProgress();
                            nfDeTailView.requestFailure();
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(NFDeTailResult nfDeTailResult) {
                        try {
                            nfDeTailView.hideProgress();
                            // The server result is passed to the view as is; this presenter does
                            // not inspect its contents.
                            nfDeTailView.requestSuccess(nfDeTailResult);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Adds requestSuccess to the shared view contract; failures use the inherited requestFailure.
     */
    public interface NfDeTailView extends CommonView {
        void requestSuccess(NFDeTailResult infoResult);
    }
}
