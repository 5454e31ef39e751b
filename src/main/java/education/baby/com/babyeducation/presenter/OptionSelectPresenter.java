/*
 * Fetches the people who chose one option of a notice and passes them to an OptionSelectView. The
 * request reads the current session key and runs on an I/O thread. Its result arrives on the main
 * thread, where progress is hidden before personList or requestFailure is called.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NfNoreadInfo;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OptionSelectPresenter extends CommonPresenter {
    private OptionSelectView selectView;

    public OptionSelectPresenter(OptionSelectView selectView) {
        this.selectView = selectView;
    }

    /**
     * 获取所有选该选项的人
     * @param noticeId 公告id
     * @param optionId 选项id
     */
    public void getOptionSelectPerson(int noticeId,int optionId){
        // Returning before showProgress means no indicator is left showing when offline; the view
        // gets noNetwork instead.
        if(!isNetwork()) {
            selectView.noNetwork();
            return;
        }
        selectView.showProgress();
        // Both ids are passed to the server unchanged, and the session key is read from user info
        // at call time.
        apiService.getOptionSelectPerson(noticeId, optionId, BabyApplication
                .getInstance().getUserInfo().getData().getResponse().getSessionKey(),AppCommonValue.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NfNoreadInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Progress is hidden before the failure callback so the view is not left
                        // loading. Any view exception is printed.
                        try {
                            selectView.hideProgress();
                            selectView.requestFailure();
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(NfNoreadInfo nfNoreadInfo) {
                        try {
                            selectView.hideProgress();
                            // The NfNoreadInfo result is handed to the view without inspection.
                            selectView.personList(nfNoreadInfo);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * personList is the only success callback; errors go through the inherited requestFailure.
     */
    public interface OptionSelectView extends CommonView{
        void personList(NfNoreadInfo nfNoreadInfo);
    }
}
