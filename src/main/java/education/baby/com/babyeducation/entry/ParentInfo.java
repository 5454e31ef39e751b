/*
 * One parent of a student, held as name, relation label and mobile number. It is parcelled so it
 * can be passed between Android components.
 */
package education.baby.com.babyeducation.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 学生的一位家长
 */
public class ParentInfo implements Parcelable {
    private String name;
    private String relationName;
    private String mobile;

    public String getName() {
        return name;
    }

    public String getRelationName() {
        return relationName;
    }

    public String getMobile() {
        return mobile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Three strings are written in this order. The Parcel constructor must read name,
        // relationName and mobile in the same order, or values land in the wrong fields without
        // any error.
        dest.writeString(name);
        dest.writeString(relationName);
        dest.writeString(mobile);
    }

    /**
     * The only constructor, so there is no way to build an empty instance with new.
     */
    protected ParentInfo(Parcel in) {
        name = in.readString();
        relationName = in.readString();
        mobile = in.readString();
    }

    public static final Creator<ParentInfo> CREATOR = new Creator<ParentInfo>() {
        @Override
        public ParentInfo createFromParcel(Parcel source) {
            return new ParentInfo(source);
        }

        @Override
        public ParentInfo[] newArray(int size) {
            return new ParentInfo[size];
        }
    };
}
