/*
 * Class circle comment, passed as a Parcelable inside ClassCircleItem's comment list.
 * writeToParcel and the Parcel constructor carry the six data fields in matching order. The owning
 * item reference is set separately, through setClassCircle.
 */
package education.baby.com.babyeducation.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 班级圈的一条评论; 回复别人时 replyId / replyName 是被回复的人
 */
public class CommentBean implements Parcelable {
    private int id;
    private int usrId;
    private String usrName;
    private int replyId;
    private String replyName;
    private String content;
    /** 所属的班级圈, 只在本地用, 不保存也不传递 */
    private transient ClassCircleItem classCircle;

    public int getId() {
        return id;
    }

    public int getUsrId() {
        return usrId;
    }

    public String getUsrName() {
        return usrName;
    }

    public int getReplyId() {
        return replyId;
    }

    public String getReplyName() {
        return replyName;
    }

    public String getContent() {
        return content;
    }

    /**
     * This is the only place in the shown code that assigns classCircle. A comment rebuilt from a
     * Parcel therefore has it as null until this is called again.
     */
    public void setClassCircle(ClassCircleItem classCircle) {
        this.classCircle = classCircle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order id, usrId, usrName, replyId, replyName, content must match the
        // constructor. classCircle is not written, which also avoids writing the owning item,
        // whose own parcel already contains this comment.
        dest.writeInt(id);
        dest.writeInt(usrId);
        dest.writeString(usrName);
        dest.writeInt(replyId);
        dest.writeString(replyName);
        dest.writeString(content);
    }

    protected CommentBean(Parcel in) {
        id = in.readInt();
        usrId = in.readInt();
        usrName = in.readString();
        replyId = in.readInt();
        replyName = in.readString();
        content = in.readString();
    }

    public static final Creator<CommentBean> CREATOR = new Creator<CommentBean>() {
        @Override
        public CommentBean createFromParcel(Parcel source) {
            return new CommentBean(source);
        }

        @Override
        public CommentBean[] newArray(int size) {
            return new CommentBean[size];
        }
    };
}
