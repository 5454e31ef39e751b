/*
 * Presenter for the class circle feed: it loads the feed, shields or deletes posts, adds or
 * cancels praise, and adds or deletes comments, reporting every outcome to one ClassCircleView.
 * Each network action follows the same path. When isNetwork() is false the view gets noNetwork and
 * no request is made. Otherwise the apiService call runs on the RxJava io scheduler and its
 * callbacks run on the Android main thread, so the view can touch widgets directly. The session
 * key is read from BabyApplication's user info each time a request is built. collection, share and
 * showEditTextBody make no request and only forward to the view.
 */
package education.baby.com.babyeducation.presenter;

import android.view.View;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.config.CommentConfig;
import education.baby.com.babyeducation.entry.ClassCircleItem;
import education.baby.com.babyeducation.entry.CommentBean;
import education.baby.com.babyeducation.entry.NetworkEntry.ClassCircleResult;
import education.baby.com.babyeducation.entry.NetworkEntry.CommentOperationResult;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.entry.NetworkEntry.PraiseOperationResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CirclePresenter extends CommonPresenter {

    /**
     * Set once in the constructor and never cleared here; every callback, including ones that
     * arrive late, goes to this same view.
     */
    private ClassCircleView classCircleView;

    public CirclePresenter(ClassCircleView classCircleView) {
        this.classCircleView = classCircleView;
    }

    public void shieldSns(final ClassCircleItem item){
        // Offline calls stop here, with no progress shown and no request sent.
        if(!isNetwork()){
            classCircleView.noNetwork();
        }else {
            // Progress is shown before the request, and both onError and onNext hide it, so it
            // clears however the call ends; onCompleted does nothing.
            classCircleView.showProgress();
            // toggle: shield an unshielded item, unshield a shielded one
            int state =1;
            if(item.isShield())
                state =0;
            // The anonymous Subscriber can only capture a final local. newState holds the value
            // actually sent (1 to shield, 0 to unshield) and is passed to shieldSnsSuccess, so the
            // view can update the item without reading isShield again.
            final int newState = state;
            // The user-info chain is dereferenced on the calling thread as the request is built,
            // so a null anywhere in it throws here, outside the callbacks' try blocks.
            apiService.shieldSns(newState,item.getId(),BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(),AppCommonValue.CLIENT_ID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<OperatorResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // View calls are wrapped so an exception thrown by the view is only
                            // printed and does not reach RxJava.
                            try {
                                classCircleView.hideProgress();
                                classCircleView.requestFailure();
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(OperatorResult operatorResult) {
                            try {
                                classCircleView.hideProgress();
                                // newState is 1 if the item was unshielded when the call began and
                                // 0 if it was shielded, whatever the item looks like by the time
                                // the reply arrives.
                                classCircleView.shieldSnsSuccess(newState,item,operatorResult);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    public void deleteCircle(final ClassCircleItem item){
        if(!isNetwork()){
            classCircleView.noNetwork();
        }else {
            classCircleView.showProgress();
            // Only the post id is sent; the item itself is handed back to the view so it knows
            // which entry to remove.
            apiService.deleteCircle(item.getId(), BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(),AppCommonValue.CLIENT_ID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<OperatorResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                classCircleView.hideProgress();
                                classCircleView.requestFailure();
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(OperatorResult operatorResult) {
                            try {
                                classCircleView.hideProgress();
                                classCircleView.deleteCircle(item,operatorResult);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Unlike the other requests, this one reports nothing when offline and shows no progress
     * indicator.
     */
    public void getClassCircleInfo(int id){
        if(isNetwork()){
            // Sends the post id together with the logged-in student's id and the session key.
            apiService.getClassCircleInfo(id,BabyApplication.getInstance().getUserInfo().getData().getResponse().getStudentId(),BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(),AppCommonValue.CLIENT_ID).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<OperatorResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failure is only printed; the view gets no callback.
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(OperatorResult operatorResult) {
                            try {
                                classCircleView.getClassCircleInfo(operatorResult);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * 收藏
     */
    public void collection(ClassCircleItem item){
        // Pure pass-through with no network check, because no request is made.
        classCircleView.collection(item);
    }

    /**
     * Praise shows no progress indicator, so neither callback hides one.
     */
    public void addPraise(final ClassCircleItem item){
        if(!isNetwork()){
            classCircleView.noNetwork();
        }else {
            // Sends the user's class id, the post id and the student id; the view gets the item
            // back with the result so it can update that entry.
            apiService.addPraise(BabyApplication.getInstance().getUserInfo().getData().getResponse().getClassId(),item.getId(),BabyApplication.getInstance().getUserInfo().getData().getResponse().getStudentId(),BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(),AppCommonValue.CLIENT_ID).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<PraiseOperationResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                classCircleView.requestFailure();
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(PraiseOperationResult result) {
                            try {
                                classCircleView.addPraise(item,result);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Cancelling a praise sends only the post id and the session key, not the class or student id.
     */
    public void cancelPraise(final ClassCircleItem item){
        if(!isNetwork()){
            classCircleView.noNetwork();
        }else {
            apiService.cancelPraise(item.getId(),BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(),AppCommonValue.CLIENT_ID).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<OperatorResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                classCircleView.requestFailure();
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(OperatorResult result) {
                            try {
                                classCircleView.cancelPraise(item,result);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * 添加评论
     */
    public void addComment(String content, final CommentConfig config){
        // The comment target comes from config: classCircleItem supplies the post id and replyId
        // is forwarded unchanged.
        if(!isNetwork()){
            classCircleView.noNetwork();
        }else {
            classCircleView.showProgress();
            apiService.addComment(content,config.classCircleItem.getId(),config.replyId,BabyApplication.getInstance().getUserInfo().getData().getResponse().getStudentId(),BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(),AppCommonValue.CLIENT_ID).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<CommentOperationResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                classCircleView.hideProgress();
                                classCircleView.requestFailure();
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(CommentOperationResult commentOperationResult) {
                            try {
                                classCircleView.hideProgress();
                                // The whole config is handed back with the result, so the view
                                // knows which post, and which reply if any, the new comment
                                // belongs to.
                                classCircleView.addComment(config,commentOperationResult);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * classCircle is not sent to the server; it is kept only so the view can find the post that
     * owns the deleted comment.
     */
    public void deleteComment(final ClassCircleItem classCircle, final CommentBean commentItem){
        if(!isNetwork()){
            classCircleView.noNetwork();
        }else {
            classCircleView.showProgress();
            // Only the comment's id identifies what to delete.
            apiService.delComment(commentItem.getId(),BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(),AppCommonValue.CLIENT_ID).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<OperatorResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                classCircleView.hideProgress();
                                classCircleView.requestFailure();
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(OperatorResult result) {
                            try {
                                classCircleView.hideProgress();
                                classCircleView.deleteComment(classCircle,commentItem,result);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    public void share(ClassCircleItem item){
        // Sharing is left entirely to the view; no network check is done.
        classCircleView.share(item);
    }

    /**
     * 显示评论框
     */
    public void showEditTextBody(CommentConfig config){
        // Always passes View.VISIBLE; nothing in this class hides the comment box.
        classCircleView.updateEditTextBodyVisible(View.VISIBLE, config);
    }

    /**
     * Same request and callbacks as getCircleList, minus the time argument. refreshType is never
     * sent to the server. It is echoed to getCircleList and requestFailure(String) so the view can
     * tell which load answered.
     */
    public void getPublicCircleList(int classId,final String refreshType,int isSelf,int pageIndex,int pageSize,int studentId){
        // Offline gives noNetwork rather than requestFailure(refreshType), so the view gets no
        // refreshType in that case.
        if(!isNetwork()){
            classCircleView.noNetwork();
        }else {
            apiService.getClassCircleList(classId,isSelf,pageIndex,pageSize,studentId,BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(),AppCommonValue.CLIENT_ID).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ClassCircleResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The error is printed and then the view is still told, tagged with
                            // refreshType.
                            e.printStackTrace();
                            try {
                                classCircleView.requestFailure(refreshType);
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }

                        }

                        @Override
                        public void onNext(ClassCircleResult classCircleResult) {
                            try {
                                classCircleView.getCircleList(classCircleResult,refreshType);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Variant with a leading time. time is forwarded ahead of classId, isSelf, the paging values
     * pageIndex and pageSize, and studentId.
     */
    public void getCircleList(String time,int classId, final String refreshType, int isSelf, int pageIndex, int pageSize, int studentId){
        if(!isNetwork()){
            classCircleView.noNetwork();
        }else {
            // Same request as getPublicCircleList, with time as its first argument; the result
            // goes to the same getCircleList callback.
            apiService.getClassCircleList(time,classId,isSelf,pageIndex,pageSize,studentId,BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(),AppCommonValue.CLIENT_ID).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ClassCircleResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            try {
                                // The view receives the refreshType it passed in, not a code
                                // derived from the error.
                                classCircleView.requestFailure(refreshType);
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }

                        }

                        @Override
                        public void onNext(ClassCircleResult classCircleResult) {
                            try {
                                classCircleView.getCircleList(classCircleResult,refreshType);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Callbacks the view implements; on top of CommonView's progress, offline and failure methods,
     * each matches one action of this presenter.
     */
    public interface ClassCircleView extends CommonView{

        void deleteCircle(ClassCircleItem classCircleItem, OperatorResult operatorResult);

        void getClassCircleInfo(OperatorResult operatorResult);

        /**
         * state is the value this presenter sent: 1 for shield, 0 for unshield.
         */
        void shieldSnsSuccess(int state,ClassCircleItem classCircleItem, OperatorResult operatorResult);

        /**
         * type is the refreshType string passed to the list-loading method.
         */
        void getCircleList(ClassCircleResult result,String type);

        void requestFailure(String type);

        /**
         * visibility is an android.view.View constant; the presenter only ever passes VISIBLE.
         */
        void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig);

        void deleteComment(ClassCircleItem item, CommentBean bean, OperatorResult result);

        void addComment(CommentConfig config,CommentOperationResult item);

        void addPraise(ClassCircleItem item,PraiseOperationResult oResult);

        void cancelPraise(ClassCircleItem item, OperatorResult oResult);

        void share(ClassCircleItem item);

        void collection(ClassCircleItem item);

    }
}
