/*
 * Holds one leave request as received and passes it between Android components as a Parcelable.
 * status is the only field with a setter, so a screen can change it locally after acting on the
 * request without reloading; all other fields are read-only here. writeToParcel and the Parcel
 * constructor go through the same twelve fields in the same order, with four longs mixed among
 * ints and strings. A field added to one side must be added at the same position in the other.
 */
package education.baby.com.babyeducation.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条请假: type 1 事假 2 病假; status 0 未提交 1 待审核 2 已同意 3 未批准 4 已撤销; 时间都是毫秒
 */
public class QingjiaInfo implements Parcelable {
    private int id;
    private int type;
    private int status;
    private String studentName;
    private long beginTime;
    private long endTime;
    /**
     * Stored as received; nothing here computes it from beginTime and endTime.
     */
    private int count;
    private String content;
    private List<ImgsBean> imgs;
    private long addTime;
    private long confrimTime;
    private String opinions;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStudentName() {
        return studentName;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getCount() {
        return count;
    }

    public String getContent() {
        return content;
    }

    public List<ImgsBean> getImgs() {
        // Replaces a missing list with an empty list and keeps it, so callers never see null here.
        // The field itself may still be null until this is first called.
        if (imgs == null) {
            imgs = new ArrayList<>();
        }
        return imgs;
    }

    public long getAddTime() {
        return addTime;
    }

    public long getConfrimTime() {
        return confrimTime;
    }

    public String getOpinions() {
        return opinions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeInt(status);
        dest.writeString(studentName);
        dest.writeLong(beginTime);
        dest.writeLong(endTime);
        dest.writeInt(count);
        dest.writeString(content);
        // Writes the field, not getImgs(), so a list never fetched through the getter is sent as
        // null and comes back null.
        dest.writeTypedList(imgs);
        dest.writeLong(addTime);
        dest.writeLong(confrimTime);
        dest.writeString(opinions);
    }

    protected QingjiaInfo(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        status = in.readInt();
        studentName = in.readString();
        beginTime = in.readLong();
        endTime = in.readLong();
        count = in.readInt();
        content = in.readString();
        // Each image is rebuilt through ImgsBean.CREATOR; a list count that does not match the
        // write side would shift the four fields read after it.
        imgs = in.createTypedArrayList(ImgsBean.CREATOR);
        addTime = in.readLong();
        confrimTime = in.readLong();
        opinions = in.readString();
    }

    public static final Creator<QingjiaInfo> CREATOR = new Creator<QingjiaInfo>() {
        @Override
        public QingjiaInfo createFromParcel(Parcel source) {
            return new QingjiaInfo(source);
        }

        @Override
        public QingjiaInfo[] newArray(int size) {
            return new QingjiaInfo[size];
        }
    };

    /**
     * One attached image URL, parcelled as a single string so it can sit in QingjiaInfo's typed
     * list.
     */
    public static class ImgsBean implements Parcelable {
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(imgUrl);
        }

        protected ImgsBean(Parcel in) {
            imgUrl = in.readString();
        }

        public static final Creator<ImgsBean> CREATOR = new Creator<ImgsBean>() {
            @Override
            public ImgsBean createFromParcel(Parcel source) {
                return new ImgsBean(source);
            }

            @Override
            public ImgsBean[] newArray(int size) {
                return new ImgsBean[size];
            }
        };
    }
}
