/*
 * The current user's own profile as a Parcelable. Only avatar, name and email have setters, so
 * those can be edited in place and the object passed on. Mobile, sex, student name and parent
 * count keep the values that were read. Here sex is a String, unlike the int sex in BabyInfo.
 */
package education.baby.com.babyeducation.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我的资料
 */
public class MyInfo implements Parcelable {
    private String avatar;
    private String fullName;
    private String mobile;
    private String email;
    private String sex;
    private String studentName;
    private int parentNum;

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

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSex() {
        return sex;
    }

    public String getStudentName() {
        return studentName;
    }

    public int getParentNum() {
        return parentNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Six strings are written, then one int. The Parcel constructor reads them in the same
        // order, so a new field must be appended at the same position on both sides.
        dest.writeString(avatar);
        dest.writeString(fullName);
        dest.writeString(mobile);
        dest.writeString(email);
        dest.writeString(sex);
        dest.writeString(studentName);
        dest.writeInt(parentNum);
    }

    protected MyInfo(Parcel in) {
        avatar = in.readString();
        fullName = in.readString();
        mobile = in.readString();
        email = in.readString();
        sex = in.readString();
        studentName = in.readString();
        // parentNum is read last, matching the final writeInt.
        parentNum = in.readInt();
    }

    public static final Creator<MyInfo> CREATOR = new Creator<MyInfo>() {
        @Override
        public MyInfo createFromParcel(Parcel source) {
            return new MyInfo(source);
        }

        @Override
        public MyInfo[] newArray(int size) {
            return new MyInfo[size];
        }
    };
}
