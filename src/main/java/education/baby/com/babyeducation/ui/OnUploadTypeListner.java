package education.baby.com.babyeducation.ui;

/**
 * Told by ChooseUpTypeDialog what to upload: 0 camera, 1 album, 2 video, 3 text.
 */
public interface OnUploadTypeListner {
    void onUploadType(int type);
}
