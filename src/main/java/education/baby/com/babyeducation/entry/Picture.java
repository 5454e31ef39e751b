/*
 * One album photo, given as an int id and an image URL; both are read-only here.
 */
package education.baby.com.babyeducation.entry;

/**
 * 相册里的一张照片
 */
public class Picture {
    private int id;
    private String picUrl;

    public int getId() {
        return id;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
