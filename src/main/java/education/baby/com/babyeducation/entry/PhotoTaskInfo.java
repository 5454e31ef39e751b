/*
 * Holds one file path set once in the constructor; with no setter, the path cannot change after
 * the task is created.
 */
package education.baby.com.babyeducation.entry;

/**
 * 一张待上传到相册的照片, 上传结果回传时用它对应到这次上传
 */
public class PhotoTaskInfo {
    private String path;

    public PhotoTaskInfo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
