/*
 * One like on a class-circle post, held as its id, user id and user name, and parcelled for
 * passing between components. The owning post is attached only through setClassCircle and is left
 * out of the parcel.
 */
package education.baby.com.babyeducation.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 班级圈的一个赞
 */
public class PraiseBean implements Parcelable {
    private int id;
    private int usrId;
    private String usrName;
    /** 所属的班级圈, 只在本地用, 不保存也不传递 */
    private transient ClassCircleItem classCircle;

    public int getId() {
        return id;
    }

    public int getUsrId() {
        return usrId;
    }

    public String getUsrName() {
        return usrName;
    }

    /**
     * Must be called again after unparceling, because the Parcel constructor never sets this
     * field, so it stays null.
     */
    public void setClassCircle(ClassCircleItem classCircle) {
        this.classCircle = classCircle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the three data fields go out. classCircle is skipped both by being transient and by
        // not being written here.
        dest.writeInt(id);
        dest.writeInt(usrId);
        dest.writeString(usrName);
    }

    protected PraiseBean(Parcel in) {
        id = in.readInt();
        usrId = in.readInt();
        usrName = in.readString();
    }

    public static final Creator<PraiseBean> CREATOR = new Creator<PraiseBean>() {
        @Override
        public PraiseBean createFromParcel(Parcel source) {
            return new PraiseBean(source);
        }

        @Override
        public PraiseBean[] newArray(int size) {
            return new PraiseBean[size];
        }
    };
}
