/*
 * Homework holder with a lazily created image list and int read and feedback flags exposed as
 * booleans. It also carries a count of students who have not given feedback.
 */
package education.baby.com.babyeducation.entry;

import java.util.ArrayList;
import java.util.List;

/**
 * 一项作业; isRead / isFeedback 为 1 表示当前学生已读 / 已反馈, remark 表示老师已点评
 */
public class ClassWorkInfo {
    private int id;
    private String title;
    private String content;
    private int usrId;
    private String createUserFullName;
    private long addTime;
    private long endTime;
    private List<ImgsBean> imgs;
    private int notFeedbackNum;
    private int isRead;
    private int isFeedback;
    private boolean remark;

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

    public long getEndTime() {
        return endTime;
    }

    public List<ImgsBean> getImgs() {
        // A null imgs becomes a stored empty list, so callers can iterate without a null check.
        if (imgs == null) {
            imgs = new ArrayList<>();
        }
        return imgs;
    }

    public int getNotFeedbackNum() {
        return notFeedbackNum;
    }

    public boolean isRead() {
        // Only the value 1 counts. The setters take the raw int, so marking the homework read or
        // fed back means passing 1.
        return isRead == 1;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public boolean isFeedBack() {
        return isFeedback == 1;
    }

    public void setIsFeedback(int isFeedback) {
        this.isFeedback = isFeedback;
    }

    public boolean isRemark() {
        return remark;
    }

    /**
     * Image element type that holds only a URL; unlike the element types of the Parcelable
     * entries, it is not Parcelable.
     */
    public static class ImgsBean {
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
