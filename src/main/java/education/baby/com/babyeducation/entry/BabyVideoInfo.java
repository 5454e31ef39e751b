/*
 * One monitoring video of a class as a Parcelable, holding an id, a name and a playback url; in
 * this code only the Parcel constructor assigns them.
 */
package education.baby.com.babyeducation.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 班级的一路监控视频: 名称和播放地址
 */
public class BabyVideoInfo implements Parcelable {
    private int id;
    private String name;
    private String url;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, name, url is mirrored by the Parcel constructor, and both must change
        // together, because a Parcel carries no field names and is read purely by position.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(url);
    }

    protected BabyVideoInfo(Parcel in) {
        id = in.readInt();
        name = in.readString();
        url = in.readString();
    }

    public static final Creator<BabyVideoInfo> CREATOR = new Creator<BabyVideoInfo>() {
        @Override
        public BabyVideoInfo createFromParcel(Parcel source) {
            return new BabyVideoInfo(source);
        }

        @Override
        public BabyVideoInfo[] newArray(int size) {
            return new BabyVideoInfo[size];
        }
    };
}
