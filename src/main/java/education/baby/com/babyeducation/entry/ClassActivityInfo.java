/*
 * Class activity holder with a lazily created image list and an int read flag exposed as a
 * boolean.
 */
package education.baby.com.babyeducation.entry;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次班级活动; isRead 1 表示当前学生已读
 */
public class ClassActivityInfo {
    private int id;
    private String title;
    private String content;
    private int usrId;
    private String createUserFullName;
    private long addTime;
    private List<QingjiaInfo.ImgsBean> imgs;
    private int isRead;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getUsrId() {
        return usrId;
    }

    public String getCreateUserFullName() {
        return createUserFullName;
    }

    public long getAddTime() {
        return addTime;
    }

    public List<QingjiaInfo.ImgsBean> getImgs() {
        // A null imgs becomes a stored empty list, so callers never get null.
        if (imgs == null) {
            imgs = new ArrayList<>();
        }
        return imgs;
    }

    public boolean isRead() {
        // Only the value 1 counts as read; 0 or any other value returns false, and setIsRead takes
        // the raw int.
        return isRead == 1;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
