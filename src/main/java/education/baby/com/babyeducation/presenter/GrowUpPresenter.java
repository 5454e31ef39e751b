/*
 * Loads pages of the class circle (growth record) list for a GrowUpView. It provides two
 * getGrowUpList overloads that differ only in whether a time argument is sent to
 * apiService.getClassCircleList. Neither shows progress. The caller's updateList flag is carried
 * through unchanged to both growUpList and requestFailure(boolean), so the view can tell which
 * kind of load an answer or failure belongs to. Requests run on the IO scheduler and callbacks on
 * the Android main thread.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.ClassCircleResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GrowUpPresenter extends CommonPresenter {
    private GrowUpView growUpView;

    public GrowUpPresenter(GrowUpView growUpView) {
        this.growUpView = growUpView;
    }


    public interface GrowUpView extends CommonView {
        /**
         * updateList is the same flag the caller passed to getGrowUpList, returned alongside the
         * page.
         */
        void growUpList(ClassCircleResult classCircleResult, boolean updateList);

        /**
         * A separate failure callback from the inherited requestFailure(), carrying updateList so
         * the view can undo the right loading state.
         */
        void requestFailure(boolean updateList);
    }

    /**
     * Sends a time value before the paging and filter arguments; all values go to the server as
     * given, so paging starts and sizes are whatever the caller chooses.
     */
    public void getGrowUpList(String time,
                              int classId,
                              int isSelf,
                              int pageIndex,
                              int pageSize,
                              int studentId,
                              final boolean updateList) {
        // With no network only noNetwork is called, not requestFailure(updateList), so the view
        // must clear any loading state for this case itself.
        if (!isNetwork()) {
            growUpView.noNetwork();
            return;
        }

        apiService.getClassCircleList(time,
                classId,
                isSelf,
                pageIndex,
                pageSize,
                studentId,
                BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(),
                AppCommonValue.CLIENT_ID).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ClassCircleResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            e.printStackTrace();
                            growUpView.requestFailure(updateList);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(ClassCircleResult classCircleResult) {
                        try {
                            growUpView.growUpList(classCircleResult, updateList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }


    /**
     * Same request without a time argument, using the other getClassCircleList endpoint; callbacks
     * and updateList handling match the first overload.
     */
    public void getGrowUpList(int classId,
                              int isSelf,
                              int pageIndex,
                              int pageSize,
                              int studentId,
                              final boolean updateList) {
        if (!isNetwork()) {
            growUpView.noNetwork();
            return;
        }

        apiService.getClassCircleList(classId,
                isSelf,
                pageIndex,
                pageSize,
                studentId,
                BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(),
                AppCommonValue.CLIENT_ID).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ClassCircleResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        e.printStackTrace();
                        try {
                            growUpView.requestFailure(updateList);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(ClassCircleResult classCircleResult) {
                        try {
                            growUpView.growUpList(classCircleResult, updateList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }
}
