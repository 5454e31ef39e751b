/*
 * One survey option, read-only, and parcelled inside Notification's option list through CREATOR.
 */
package education.baby.com.babyeducation.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 调查问卷的一个选项: rank 是选项序号(A, B, ...), content 选项内容, ratio 被选比例(0~1),
 * selected 表示当前学生选了它
 */
public class SelectOption implements Parcelable {
    private int id;
    private String rank;
    private String content;
    /**
     * Stored as received. Turning it into a percentage, for example 0.25 into 25%, is left to
     * callers.
     */
    private double ratio;
    private boolean selected;

    public int getId() {
        return id;
    }

    public String getRank() {
        return rank;
    }

    public String getContent() {
        return content;
    }

    public double getRatio() {
        return ratio;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as int, string, string, double, byte. The Parcel constructor reads the same
        // sequence; a mismatch would misread the double and every value after it.
        dest.writeInt(id);
        dest.writeString(rank);
        dest.writeString(content);
        dest.writeDouble(ratio);
        // selected goes out as byte 1 or 0 and is read back as true for any nonzero byte.
        dest.writeByte(selected ? (byte) 1 : (byte) 0);
    }

    protected SelectOption(Parcel in) {
        id = in.readInt();
        rank = in.readString();
        content = in.readString();
        ratio = in.readDouble();
        selected = in.readByte() != 0;
    }

    public static final Creator<SelectOption> CREATOR = new Creator<SelectOption>() {
        @Override
        public SelectOption createFromParcel(Parcel source) {
            return new SelectOption(source);
        }

        @Override
        public SelectOption[] newArray(int size) {
            return new SelectOption[size];
        }
    };
}
