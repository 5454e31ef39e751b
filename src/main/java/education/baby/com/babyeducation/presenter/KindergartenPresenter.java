/*
 * Fetches the school home page data, caches it, then passes it to a KindergartenView. The response
 * is first observed on an IO thread. If it carries data, it is serialized with Gson into the app's
 * SharedPreferences utility under "home_page_info" and set on BabyApplication. Only then is it
 * moved to the main thread for requestSuccess, and errors go to requestFailure. No progress dialog
 * is shown.
 */
package education.baby.com.babyeducation.presenter;

import com.google.gson.Gson;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.AppUserInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.HomePageInfo;
import education.baby.com.babyeducation.utils.LogUtil;
import education.baby.com.babyeducation.utils.SharedPreferences;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class KindergartenPresenter extends CommonPresenter {

    private KindergartenView kindergartenView;

    public KindergartenPresenter(KindergartenView kindergartenView){
        this.kindergartenView = kindergartenView;

    }

    /**
     * reqTime is passed to getHomePageInfo unchanged.
     */
    public void getLasterInfo(long reqTime){
        if(!isNetwork()){
            kindergartenView.noNetwork();
            return;
        }
        AppUserInfo userInfo = BabyApplication.getInstance().getUserInfo();
        // With no apiService the method returns silently, with no callback to the view.
        if(apiService == null) return;
        // School id and session key both come from the stored user, so a login must have happened
        // first.
        apiService.getHomePageInfo(BabyApplication.getInstance().getUserInfo().getData().getResponse().getSchoolId(),AppCommonValue.CLIENT_ID,userInfo.getData().getResponse().getSessionKey(), reqTime)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Action1<HomePageInfo>() {
                    @Override
                    public void call(HomePageInfo homePageInfo) {
                        // A response without data skips caching, so the previously stored
                        // "home_page_info" is kept; the response still reaches the view through
                        // onNext.
                        if(homePageInfo.getData() != null){
                            Gson gson = new Gson();
                            SharedPreferences.getInstance().putString("home_page_info",gson.toJson(homePageInfo));
                            BabyApplication.getInstance().setHomePageInfo(homePageInfo);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HomePageInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Logs the error message under tag "DD" before notifying the view.
                        LogUtil.d("DD",e.getMessage());
                        try {
                            kindergartenView.requestFailure();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(HomePageInfo homePageInfo) {
                        try {
                            kindergartenView.requestSuccess(homePageInfo);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

    }

    public interface KindergartenView extends CommonView{

        void requestSuccess(HomePageInfo homePageInfo);

    }
}
