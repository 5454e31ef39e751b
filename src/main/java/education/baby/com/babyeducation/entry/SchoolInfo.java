/*
 * One school, held as id, name, logo URL, address and qualification text, and parcelled for
 * passing between components. No setters exist.
 */
package education.baby.com.babyeducation.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 学校: 名称, 校徽, 地址, 资质介绍
 */
public class SchoolInfo implements Parcelable {
    private int id;
    private String name;
    private String logoUrl;
    private String address;
    /**
     * Free text; this class neither parses nor shortens it.
     */
    private String qualified;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getAddress() {
        return address;
    }

    public String getQualified() {
        return qualified;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as one int, then four strings, and the constructor reads them in the same order.
        // Reordering two strings would exchange their values without any error.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(logoUrl);
        dest.writeString(address);
        dest.writeString(qualified);
    }

    /**
     * The only constructor, so instances cannot be made empty with new.
     */
    protected SchoolInfo(Parcel in) {
        id = in.readInt();
        name = in.readString();
        logoUrl = in.readString();
        address = in.readString();
        qualified = in.readString();
    }

    public static final Creator<SchoolInfo> CREATOR = new Creator<SchoolInfo>() {
        @Override
        public SchoolInfo createFromParcel(Parcel source) {
            return new SchoolInfo(source);
        }

        @Override
        public SchoolInfo[] newArray(int size) {
            return new SchoolInfo[size];
        }
    };
}
