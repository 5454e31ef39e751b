/*
 * Baby profile kept as a Parcelable so it can cross Android component boundaries, and
 * writeToParcel and the Parcel constructor must handle all eight fields in the same order. Avatar,
 * name, sex and birthday have setters, so an edited profile can be changed in place and passed on.
 * The id, school, class and status keep the values that were read.
 */
package education.baby.com.babyeducation.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 宝宝资料, usrId 是学生的 id; sex 1 男 2 女; birthday 毫秒
 */
public class BabyInfo implements Parcelable {
    private int usrId;
    private String avatar;
    private String fullName;
    private int sex;
    private long birthday;
    private String schoolName;
    private String className;
    private String statusName;

    public int getUsrId() {
        return usrId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getClassName() {
        return className;
    }

    public String getStatusName() {
        return statusName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout is fixed: an int, two strings, an int, a long, then three strings. A new
        // field must be appended here and read at the same position in the constructor.
        dest.writeInt(usrId);
        dest.writeString(avatar);
        dest.writeString(fullName);
        dest.writeInt(sex);
        dest.writeLong(birthday);
        dest.writeString(schoolName);
        dest.writeString(className);
        dest.writeString(statusName);
    }

    protected BabyInfo(Parcel in) {
        usrId = in.readInt();
        avatar = in.readString();
        fullName = in.readString();
        sex = in.readInt();
        // birthday is read as a long to match writeLong; reading it as an int would misalign every
        // string after it.
        birthday = in.readLong();
        schoolName = in.readString();
        className = in.readString();
        statusName = in.readString();
    }

    public static final Creator<BabyInfo> CREATOR = new Creator<BabyInfo>() {
        @Override
        public BabyInfo createFromParcel(Parcel source) {
            return new BabyInfo(source);
        }

        @Override
        public BabyInfo[] newArray(int size) {
            return new BabyInfo[size];
        }
    };
}
