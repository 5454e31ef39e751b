/*
 * One class chosen during registration, held together with its school and parcelled so it can be
 * passed between screens. Ids are ints here, and no setters exist, so values come from a Parcel or
 * from outside this class.
 */
package education.baby.com.babyeducation.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 注册时选择的班级: 班级, 所属学校, 班级编码
 */
public class RigisterClassInfo implements Parcelable {
    private int id;
    private String name;
    private int schoolId;
    private String schoolName;
    private String classNo;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getClassNo() {
        return classNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order int, string, int, string, string must match the Parcel constructor. Swapping
        // the two ints would silently exchange the class id and the school id.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(schoolId);
        dest.writeString(schoolName);
        dest.writeString(classNo);
    }

    /**
     * The only constructor, so there is no way to create an empty instance with new.
     */
    protected RigisterClassInfo(Parcel in) {
        id = in.readInt();
        name = in.readString();
        schoolId = in.readInt();
        schoolName = in.readString();
        classNo = in.readString();
    }

    public static final Creator<RigisterClassInfo> CREATOR = new Creator<RigisterClassInfo>() {
        @Override
        public RigisterClassInfo createFromParcel(Parcel source) {
            return new RigisterClassInfo(source);
        }

        @Override
        public RigisterClassInfo[] newArray(int size) {
            return new RigisterClassInfo[size];
        }
    };
}
