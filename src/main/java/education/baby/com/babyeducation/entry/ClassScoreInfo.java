/*
 * One class score entry as a Parcelable with an id and a title; in this code only the Parcel
 * constructor assigns them.
 */
package education.baby.com.babyeducation.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 班级的一次成绩
 */
public class ClassScoreInfo implements Parcelable {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor reads id and then title in this same order. A Parcel carries no field
        // names, so swapping the order on either side would misread both values.
        dest.writeInt(id);
        dest.writeString(title);
    }

    protected ClassScoreInfo(Parcel in) {
        id = in.readInt();
        title = in.readString();
    }

    public static final Creator<ClassScoreInfo> CREATOR = new Creator<ClassScoreInfo>() {
        @Override
        public ClassScoreInfo createFromParcel(Parcel source) {
            return new ClassScoreInfo(source);
        }

        @Override
        public ClassScoreInfo[] newArray(int size) {
            return new ClassScoreInfo[size];
        }
    };
}
