/*
 * Presenter for class albums and the pictures inside an album. updateAlbumList and getPicList each
 * fetch one page through apiService on the io scheduler and report back on the main thread. Their
 * isUpdate flag picks which view callbacks run: refresh ones when true, load-more ones when false.
 * When isNetwork() is false both methods do nothing and tell the view nothing.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.AlbumInfo;
import education.baby.com.babyeducation.entry.NetworkEntry.PictureInfo;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 班级相册
 */
public class ClassAlbumPresenter extends CommonPresenter {
    /**
     * Set once in the constructor and used by every callback in both loaders.
     */
    private ClassAlbumView classAlbumView;

    public ClassAlbumPresenter(ClassAlbumView classAlbumView) {
        this.classAlbumView = classAlbumView;
    }

    /**
     * pageIndex and pageSize go to the server unchanged; isUpdate is never sent and only routes
     * the result.
     */
    public void updateAlbumList(int classId, int pageIndex, int pageSize, final boolean isUpdate){
        if(isNetwork()){
            apiService.getAlubms(classId, pageIndex, pageSize, BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(),AppCommonValue.CLIENT_ID).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<AlbumInfo>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                // Both loaders share updateError and loadMoreError, so the view
                                // cannot tell from the callback whether albums or pictures failed.
                                if(isUpdate){
                                    classAlbumView.updateError();
                                }else {
                                    classAlbumView.loadMoreError();
                                }
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(AlbumInfo albumInfo) {
                            try {
                                // For example, a pull-to-refresh call with isUpdate true reaches
                                // updateAlbumList, and a later call with isUpdate false reaches
                                // loadMoreAlbum.
                                if(isUpdate){
                                    classAlbumView.updateAlbumList(albumInfo);
                                }else {
                                    classAlbumView.loadMoreAlbum(albumInfo);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Same flow as updateAlbumList, keyed by albumID and returning PictureInfo.
     */
    public void getPicList(int albumID, int pageIndex, int pageSize, final boolean isUpdate){
        if(isNetwork()){
            apiService.getPics(albumID, pageIndex, pageSize, BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(),AppCommonValue.CLIENT_ID).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<PictureInfo>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                if(isUpdate){
                                    classAlbumView.updateError();
                                }else {
                                    classAlbumView.loadMoreError();
                                }
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(PictureInfo pictureInfo) {
                            try {
                                if(isUpdate){
                                    classAlbumView.updatePicList(pictureInfo);
                                }else {
                                    classAlbumView.loadMorePic(pictureInfo);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * The view supplies separate refresh and append callbacks for albums and pictures, plus one
     * error callback for each mode.
     */
    public interface ClassAlbumView extends CommonView{
        void updateAlbumList(AlbumInfo albumInfo);

        void updatePicList(PictureInfo pictureInfo);

        void updateError();

        void loadMoreAlbum(AlbumInfo albumInfo);

        void loadMorePic(PictureInfo pictureInfo);

        void loadMoreError();
    }
}
