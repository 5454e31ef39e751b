/*
 * Collects registration inputs as the user moves through several pages, and can be passed between
 * Android components as a Parcelable. Every field has a getter and a setter and starts null, so a
 * page reads what earlier pages set, and any step left unfilled shows up as null. Thirteen fields
 * are parcelled in a fixed order that the Parcel constructor mirrors. sex is the only non-string
 * field and uses writeValue and readValue, so that a null survives the trip.
 */
package education.baby.com.babyeducation.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 注册时逐页填写的参数, 最后一页提交
 */
public class RegisterParamInfo implements Parcelable {
    /**
     * Ids are held as strings, so an id not yet chosen is null rather than 0.
     */
    private String schoolId;
    private String schoolName;
    private String classId;
    private String className;
    private String studentName;
    /**
     * A boxed Integer, so that no choice yet is null and stays distinct from every number.
     */
    private Integer sex;
    private String birthday;
    private String fullName;
    private String relation;
    private String devKey;
    private String mobile;
    private String mobileCode;
    private String password;

    /**
     * Used when registration begins; the Parcel constructor is the only other way to get an
     * instance.
     */
    public RegisterParamInfo() {
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getDevKey() {
        return devKey;
    }

    public void setDevKey(String devKey) {
        this.devKey = devKey;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobileCode() {
        return mobileCode;
    }

    public void setMobileCode(String mobileCode) {
        this.mobileCode = mobileCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor field for field. Swapping two string fields
        // would not fail; it would silently exchange their values.
        dest.writeString(schoolId);
        dest.writeString(schoolName);
        dest.writeString(classId);
        dest.writeString(className);
        dest.writeString(studentName);
        // writeValue tags the value with its type, so a null sex is written as null. writeInt
        // would throw here while unboxing a null Integer.
        dest.writeValue(sex);
        dest.writeString(birthday);
        dest.writeString(fullName);
        dest.writeString(relation);
        dest.writeString(devKey);
        dest.writeString(mobile);
        dest.writeString(mobileCode);
        dest.writeString(password);
    }

    protected RegisterParamInfo(Parcel in) {
        schoolId = in.readString();
        schoolName = in.readString();
        classId = in.readString();
        className = in.readString();
        studentName = in.readString();
        // readValue returns Object, hence the cast. It gives back null when null was written, and
        // Integer's class loader suffices for a boxed primitive.
        sex = (Integer) in.readValue(Integer.class.getClassLoader());
        birthday = in.readString();
        fullName = in.readString();
        relation = in.readString();
        devKey = in.readString();
        mobile = in.readString();
        mobileCode = in.readString();
        password = in.readString();
    }

    public static final Creator<RegisterParamInfo> CREATOR = new Creator<RegisterParamInfo>() {
        @Override
        public RegisterParamInfo createFromParcel(Parcel source) {
            return new RegisterParamInfo(source);
        }

        @Override
        public RegisterParamInfo[] newArray(int size) {
            return new RegisterParamInfo[size];
        }
    };
}
