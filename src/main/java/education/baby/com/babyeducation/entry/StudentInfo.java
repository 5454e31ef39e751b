/*
 * One student, held as id, name and student number. It can be read from a Parcel or built empty
 * and filled through setters.
 */
package education.baby.com.babyeducation.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 学生: id, 姓名, 学号
 */
public class StudentInfo implements Parcelable {
    private int id;
    private String fullName;
    private String studentNo;

    /**
     * Leaves id at 0 and both strings null until the setters run.
     */
    public StudentInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getStudentNo() {
        return studentNo;
    }

    public void setStudentNo(String studentNo) {
        this.studentNo = studentNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as int, string, string; the Parcel constructor reads them back in that order.
        dest.writeInt(id);
        dest.writeString(fullName);
        dest.writeString(studentNo);
    }

    /**
     * Reads the id first and then the two strings. Swapping the string reads would exchange name
     * and student number.
     */
    protected StudentInfo(Parcel in) {
        id = in.readInt();
        fullName = in.readString();
        studentNo = in.readString();
    }

    public static final Creator<StudentInfo> CREATOR = new Creator<StudentInfo>() {
        @Override
        public StudentInfo createFromParcel(Parcel source) {
            return new StudentInfo(source);
        }

        @Override
        public StudentInfo[] newArray(int size) {
            return new StudentInfo[size];
        }
    };
}
