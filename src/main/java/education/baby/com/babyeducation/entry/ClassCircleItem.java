/*
 * Class circle or growth record entry, passed between screens as a Parcelable, with nested
 * PraiseBean and CommentBean lists. Identity is the id alone, because equals and hashCode both use
 * it. Two copies with different like or comment state therefore compare equal. List getters turn
 * null into stored empty lists. The praise, favourite and hidden flags have setters, so the item
 * can be updated in place after a user action.
 */
package education.baby.com.babyeducation.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级圈/成长记录的一条: type 1 图片 2 文字 3 视频(recordPic 是封面); parentId 是发布者的 usrId;
 * isFraise / isFav 表示当前用户已赞 / 已收藏; isHidden 1 表示仅自己可见
 */
public class ClassCircleItem implements Parcelable {
    private int id;
    private int type;
    private int parentId;
    private String parentName;
    private String avatar;
    private String recordText;
    private String recordPic;
    private String recordVideo;
    private List<String> pics;
    private long addTime;
    private List<PraiseBean> praise;
    private List<CommentBean> comments;
    private boolean isFraise;
    private boolean isFav;
    private boolean shield;
    private int isHidden;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getParentId() {
        return parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getRecordText() {
        return recordText;
    }

    public String getRecordPic() {
        return recordPic;
    }

    public String getRecordVideo() {
        return recordVideo;
    }

    public List<String> getPics() {
        if (pics == null) {
            pics = new ArrayList<>();
        }
        return pics;
    }

    public int getPicCount() {
        // This goes through getPics, so it returns 0 when the list is missing, and it also creates
        // and stores that empty list.
        return getPics().size();
    }

    public long getAddTime() {
        return addTime;
    }

    public List<PraiseBean> getPraise() {
        if (praise == null) {
            praise = new ArrayList<>();
        }
        return praise;
    }

    public List<CommentBean> getComments() {
        if (comments == null) {
            comments = new ArrayList<>();
        }
        return comments;
    }

    public boolean isHadFraise() {
        return isFraise;
    }

    public void setIsFraise(boolean isFraise) {
        this.isFraise = isFraise;
    }

    public boolean isFav() {
        return isFav;
    }

    public void setIsFav(boolean isFav) {
        this.isFav = isFav;
    }

    public boolean isShield() {
        return shield;
    }

    public int getIsHidden() {
        return isHidden;
    }

    public void setIsHidden(int isHidden) {
        this.isHidden = isHidden;
    }

    /**
     * Compares the raw int with 1, so getIsHidden and isHidder report the same state in int and
     * boolean form.
     */
    public boolean isHidder() {
        return isHidden == 1;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) returns false without a separate check.
        return o instanceof ClassCircleItem && ((ClassCircleItem) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returning id keeps hashCode consistent with equals, because equal items share the same
        // id.
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeInt(parentId);
        dest.writeString(parentName);
        dest.writeString(avatar);
        dest.writeString(recordText);
        dest.writeString(recordPic);
        dest.writeString(recordVideo);
        // Null pics, praise or comments lists are written as markers. The constructor reads them
        // back as null, and the getters then replace them with empty lists.
        dest.writeStringList(pics);
        dest.writeLong(addTime);
        dest.writeTypedList(praise);
        dest.writeTypedList(comments);
        // Each boolean is stored as one byte, 1 for true and 0 for false, and the constructor
        // treats any nonzero byte as true.
        dest.writeByte(isFraise ? (byte) 1 : (byte) 0);
        dest.writeByte(isFav ? (byte) 1 : (byte) 0);
        dest.writeByte(shield ? (byte) 1 : (byte) 0);
        dest.writeInt(isHidden);
    }

    protected ClassCircleItem(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        parentId = in.readInt();
        parentName = in.readString();
        avatar = in.readString();
        recordText = in.readString();
        recordPic = in.readString();
        recordVideo = in.readString();
        pics = in.createStringArrayList();
        addTime = in.readLong();
        // PraiseBean.CREATOR and CommentBean.CREATOR rebuild the nested elements, and this read
        // order must mirror the write order exactly.
        praise = in.createTypedArrayList(PraiseBean.CREATOR);
        comments = in.createTypedArrayList(CommentBean.CREATOR);
        isFraise = in.readByte() != 0;
        isFav = in.readByte() != 0;
        shield = in.readByte() != 0;
        isHidden = in.readInt();
    }

    public static final Creator<ClassCircleItem> CREATOR = new Creator<ClassCircleItem>() {
        @Override
        public ClassCircleItem createFromParcel(Parcel source) {
            return new ClassCircleItem(source);
        }

        @Override
        public ClassCircleItem[] newArray(int size) {
            return new ClassCircleItem[size];
        }
    };
}
