/*
 * Loads one page of a class's message list for a student and hands it to a NewsView, either as a
 * refresh or as an extra page. getNewsList checks connectivity and reads the session key from the
 * application's user info. It then sends the request on an I/O thread and delivers the outcome on
 * the Android main thread. There the isUpdate flag picks the refresh callbacks or the load-more
 * callbacks.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.NewsInfoResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewsPresenter extends CommonPresenter {

    /**
     * Target of every callback; it is set once in the constructor and never checked for null
     * before use.
     */
    public NewsView newsView;

    public NewsPresenter(NewsView newsView){
        this.newsView = newsView;
    }

    /**
     * 获取消息列表
     * @param classId 班级id
     * @param pageNo 页码
     * @param pageSize 每个页面显示的内容条数
     * @param studentId 学生id
     * @param isUpdate 是否为刷新（否则为加载更多）
     */
    public void getNewsList(int classId, int pageNo,int pageSize,int studentId, final boolean isUpdate){
        // When offline the view only gets noNetwork, and no request is sent.
        if(!isNetwork()){
            newsView.noNetwork();
            return;
        }
        // The session key is read at call time, so each call uses whatever key the current user
        // info holds.
        apiService.messageLists(classId,pageNo,pageSize,studentId, BabyApplication
                        .getInstance().getUserInfo().getData().getResponse().getSessionKey(),AppCommonValue.CLIENT_ID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NewsInfoResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // hideProgress runs on both outcomes even though this method never calls
                        // showProgress. Wrapping the view calls means an exception thrown by a
                        // view callback is only printed and does not leave the subscriber.
                        try {
                            newsView.hideProgress();
                            if(isUpdate){
                                newsView.updateError();
                            }else{
                                newsView.loadMoreError();
                            }
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }

                    }

                    @Override
                    public void onNext(NewsInfoResult newsInfoResult) {
                        try {
                            newsView.hideProgress();
                            // isUpdate is captured by the anonymous subscriber. For example, a
                            // call with isUpdate true sends its page to updateList, while the same
                            // call with false sends it to loadMoreList.
                            if(isUpdate){
                                newsView.updateList(newsInfoResult);
                            }else{
                                newsView.loadMoreList(newsInfoResult);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
    }

    public interface NewsView extends CommonView{
        void updateList(NewsInfoResult infoResult);
        void loadMoreList(NewsInfoResult infoResult);
        void updateError();
        void loadMoreError();
    }
}
