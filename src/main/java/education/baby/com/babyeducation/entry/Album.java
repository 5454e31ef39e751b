/*
 * Class album entry carried between Android components as a Parcelable, with an id and a name; in
 * this code only the protected Parcel constructor assigns them, since no public constructor or
 * setter exists.
 */
package education.baby.com.babyeducation.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 班级相册
 */
public class Album implements Parcelable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, id then name, must match the read order in the Parcel constructor, or
        // the fields come back shifted.
        dest.writeInt(id);
        dest.writeString(name);
    }

    protected Album(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel source) {
            return new Album(source);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
