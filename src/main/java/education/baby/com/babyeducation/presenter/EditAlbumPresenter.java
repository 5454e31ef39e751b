/*
 * Runs three album edits for an EditAlbumView: renaming an album, deleting it, and deleting one
 * picture from it. Each public method checks isNetwork() first and, when offline, only calls
 * noNetwork(). Otherwise it shows progress and sends the request with the session key from the
 * application's stored user info and AppCommonValue.CLIENT_ID. The request runs on the io
 * scheduler and the result arrives on the Android main thread. Success and failure both hide
 * progress before calling the matching view method, so the indicator is cleared on either outcome.
 */
package education.baby.com.babyeducation.presenter;

import education.baby.com.babyeducation.BabyApplication;
import education.baby.com.babyeducation.common.AppCommonValue;
import education.baby.com.babyeducation.entry.NetworkEntry.OperatorResult;
import education.baby.com.babyeducation.entry.Picture;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditAlbumPresenter extends CommonPresenter {
    /**
     * View that receives every callback; because of observeOn, those calls arrive on the main
     * thread.
     */
    private EditAlbumView editAlbumView;

    public EditAlbumPresenter(EditAlbumView editAlbumView) {
        this.editAlbumView = editAlbumView;
    }

    /**
     * Sends the new name for albumId; the server's OperatorResult is passed to updateNameSuccess
     * as is.
     */
    public void updateAlbumName(int albumId, String albumName) {
        if (!isNetwork()) {
            editAlbumView.noNetwork();
        } else {
            editAlbumView.showProgress();
            // The session key is looked up here, on the caller's thread when the method runs, not
            // later on the io thread.
            apiService.editAlbum(albumId, albumName, BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(),AppCommonValue.CLIENT_ID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<OperatorResult>() {
                        // Nothing to do on completion, since onNext has already cleared the
                        // progress indicator.
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // An exception from the view itself is caught and printed, so it does
                            // not escape from the error callback.
                            try {
                                editAlbumView.hideProgress();
                                editAlbumView.requestFailure();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(OperatorResult resultInfo) {
                            // Catching here stops RxJava from routing a view exception into
                            // onError, which would report a failure after a success.
                            try {
                                editAlbumView.hideProgress();
                                editAlbumView.updateNameSuccess(resultInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Deletes the whole album by id; the result goes to deleteAlbumSuccess, and a failure goes to
     * requestFailure as for a rename.
     */
    public void deleteAlbum(int albumId) {
        if (!isNetwork()) {
            editAlbumView.noNetwork();
        } else {
            editAlbumView.showProgress();
            apiService.delAlbum(albumId, BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(), AppCommonValue.CLIENT_ID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<OperatorResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                editAlbumView.hideProgress();
                                editAlbumView.requestFailure();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(OperatorResult resultInfo) {
                            try {
                                editAlbumView.hideProgress();
                                editAlbumView.deleteAlbumSuccess(resultInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Its numeric id is sent as a string, and the same Picture object is handed back to
     * deletePicSuccess with the result so the view can match it to the item.
     */
    public void deletePics(int albumId, Picture picture) {
        if (!isNetwork()) {
            editAlbumView.noNetwork();
        } else {
            editAlbumView.showProgress();
            apiService.delPics(albumId, picture.getId() + "", BabyApplication.getInstance().getUserInfo().getData().getResponse().getSessionKey(), AppCommonValue.CLIENT_ID)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<OperatorResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            try {
                                editAlbumView.hideProgress();
                                editAlbumView.requestFailure();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(OperatorResult resultInfo) {
                            try {
                                editAlbumView.hideProgress();
                                editAlbumView.deletePicSuccess(picture, resultInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Adds one success callback per album operation on top of the progress, network and failure
     * callbacks inherited from CommonView.
     */
    public interface EditAlbumView extends CommonView {
        void updateNameSuccess(OperatorResult operatorResult);

        void deleteAlbumSuccess(OperatorResult operatorResult);

        void deletePicSuccess(Picture picture, OperatorResult operatorResult);
    }
}
