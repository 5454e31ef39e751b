/*
 * Manages one entry of the class circle (growth record) list: fetching it, deleting it, and
 * switching it between hidden and visible. Each method checks the network, shows progress, and
 * calls one apiService endpoint with the session key and client id on the IO thread. On the main
 * thread it then hides progress and calls either one success callback or requestFailure. Values
 * the view needs afterwards, the deleted item and the requested hidden flag, are captured in final
 * parameters and echoed back instead of being read from the server reply.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.ClassCircleItem;
import education.baby.com.babyeducation.entry.NetworkEntry.OneCircleItemResultInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GrowUpEditPresenter extends CommonPresenter {
    private GrowUpEditView growUpEditView;

    public GrowUpEditPresenter(GrowUpEditView growUpEditView) {
        this.growUpEditView = growUpEditView;
    }


    /**
     * Success callbacks carry back the caller's own inputs so the view can update its local copy
     * without re-fetching.
     */
    public interface GrowUpEditView extends CommonView {
        void getClassCircle(OneCircleItemResultInfo oneCircleItemResultInfo);


        /**
         * Receives the same ClassCircleItem instance passed to delete, letting the view remove
         * exactly that object from its list.
         */
        void deleteSuccess(ClassCircleItem item, OperatorResult operatorResult);

        /**
         * hidden is the value the caller asked for, not one parsed from the reply.
         */
        void updateSuccess(boolean hidden, OperatorResult operatorResult);
    }


    /**
     * Loads a single circle entry by id and passes it to getClassCircle.
     */
    public void getOneCircle(int circleId) {
        if (!isNetwork()) {
            growUpEditView.noNetwork();
            return;
        }
        growUpEditView.showProgress();
        apiService.getOneClassCircle(circleId,
                BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(), AppCommonValue.CLIENT_ID).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OneCircleItemResultInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            growUpEditView.hideProgress();
                            growUpEditView.requestFailure();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(OneCircleItemResultInfo oneCircleItemResultInfo) {
                        try {
                            growUpEditView.hideProgress();
                            growUpEditView.getClassCircle(oneCircleItemResultInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


    }

    /**
     * Only item.getId() is sent; the whole item is kept final so onNext can return it to the view.
     */
    public void delete(final ClassCircleItem item) {
        if (!isNetwork()) {
            growUpEditView.noNetwork();
            return;
        }
        growUpEditView.showProgress();
        apiService.deleteCircle(item.getId(),
                BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(),
                AppCommonValue.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OperatorResult>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            growUpEditView.hideProgress();
                            growUpEditView.requestFailure();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(OperatorResult operatorResult) {
                        try {
                            growUpEditView.hideProgress();
                            growUpEditView.deleteSuccess(item, operatorResult);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }


    public void update(final boolean hidden, int circleId) {
        if (!isNetwork()) {
            growUpEditView.noNetwork();
            return;
        }
        growUpEditView.showProgress();
        // The API takes an integer flag, so hidden=true becomes isHidden=1 and hidden=false stays
        // 0.
        int isHidden = 0;
        if (hidden) {
            isHidden = 1;
        }
        apiService.setCircleHidden(isHidden,
                circleId,
                BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(),
                AppCommonValue.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OperatorResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            growUpEditView.hideProgress();
                            growUpEditView.requestFailure();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(OperatorResult operatorResult) {
                        try {
                            growUpEditView.hideProgress();
                            // The view receives the original boolean rather than the 0/1 sent,
                            // keeping the integer encoding inside this method.
                            growUpEditView.updateSuccess(hidden, operatorResult);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

}
