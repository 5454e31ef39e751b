/*
 * Holds one notification as received and passes it between Android components as a Parcelable. The
 * read and feedback flags are ints turned into booleans by comparing with 1. setIsRead and
 * setIsFeedback let a screen update them locally after an action. writeToParcel and the Parcel
 * constructor must handle the same fifteen fields in the same order, with the nested Img and
 * SelectOption lists going through their own CREATORs. A new field must be added at the same
 * position on both sides.
 */
package education.baby.com.babyeducation.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import education.baby.com.babyeducation.R;

/**
 * 一条通知(type 6 为调查问卷); isRead / isFeedback 为 1 表示当前学生已读 / 已反馈
 */
public class Notification implements Parcelable {
    private int id;
    private int type;
    private String title;
    private String content;
    private long updateTime;
    private int usrId;
    private String createUserFullName;
    /**
     * May be null; writeTypedList then writes a null marker, and the Parcel constructor restores
     * null, not an empty list.
     */
    private List<Img> imgs;
    private int isRead;
    private int isFeedback;
    private boolean dulSelect;
    private List<SelectOption> options;
    /**
     * Counts taken as received; this class only stores and parcels them and never derives one from
     * another.
     */
    private int notReadNum;
    private int notFeedbackNum;
    private int allFeedbackNum;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getUsrId() {
        return usrId;
    }

    public String getCreateUserFullName() {
        return createUserFullName;
    }

    public List<Img> getImgs() {
        return imgs;
    }

    /**
     * 列表里的通知图标
     */
    public int getResId() {
        // Returns the same drawable for every notification, whatever its type.
        return R.mipmap.icon2_view_home;
    }

    public boolean isRead() {
        // Only exactly 1 counts as read; 0, 2 or any other value gives false.
        return isRead == 1;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public boolean isHasFeedBack() {
        // Same rule as isRead: only 1 means feedback was given.
        return isFeedback == 1;
    }

    public void setIsFeedback(int isFeedback) {
        this.isFeedback = isFeedback;
    }

    public boolean isDulSelect() {
        return dulSelect;
    }

    public List<SelectOption> getOptions() {
        // Replaces a missing list with an empty one and keeps it, so callers can iterate without a
        // null check. Any later parcel then writes an empty list instead of null.
        if (options == null) {
            options = new ArrayList<>();
        }
        return options;
    }

    public int getNotReadNum() {
        return notReadNum;
    }

    public int getNotFeedbackNum() {
        return notFeedbackNum;
    }

    public int getAllFeedbackNum() {
        return allFeedbackNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeLong(updateTime);
        dest.writeInt(usrId);
        dest.writeString(createUserFullName);
        dest.writeTypedList(imgs);
        dest.writeInt(isRead);
        dest.writeInt(isFeedback);
        // The flag travels as byte 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(dulSelect ? (byte) 1 : (byte) 0);
        dest.writeTypedList(options);
        dest.writeInt(notReadNum);
        dest.writeInt(notFeedbackNum);
        dest.writeInt(allFeedbackNum);
    }

    /**
     * Reads fields back in the write order. CREATOR calls it for each instance taken from a
     * Parcel, and it is the only constructor, so there is no empty instance made with new.
     */
    protected Notification(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        title = in.readString();
        content = in.readString();
        updateTime = in.readLong();
        usrId = in.readInt();
        createUserFullName = in.readString();
        imgs = in.createTypedArrayList(Img.CREATOR);
        isRead = in.readInt();
        isFeedback = in.readInt();
        dulSelect = in.readByte() != 0;
        options = in.createTypedArrayList(SelectOption.CREATOR);
        notReadNum = in.readInt();
        notFeedbackNum = in.readInt();
        allFeedbackNum = in.readInt();
    }

    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel source) {
            return new Notification(source);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };

    /**
     * One attached image URL, parcelled as a single string so it can sit inside Notification's
     * typed list.
     */
    public static class Img implements Parcelable {
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(imgUrl);
        }

        protected Img(Parcel in) {
            imgUrl = in.readString();
        }

        public static final Creator<Img> CREATOR = new Creator<Img>() {
            @Override
            public Img createFromParcel(Parcel source) {
                return new Img(source);
            }

            @Override
            public Img[] newArray(int size) {
                return new Img[size];
            }
        };
    }
}
