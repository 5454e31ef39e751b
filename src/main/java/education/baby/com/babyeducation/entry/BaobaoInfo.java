/*
 * Plain holder for one child in a parent's baby list. It is not Parcelable and has only getters,
 * so its values are set outside these methods. Unlike BabyInfo, it keeps birthday as a String.
 */
package education.baby.com.babyeducation.entry;

/**
 * 家长名下的一个学生: 学生信息, 家长与其的关系, 所在班级
 */
public class BaobaoInfo {
    private int id;
    private String name;
    private int studentId;
    private String studentName;
    private int sex;
    private String birthday;
    private int relation;
    private String relationName;
    private String className;
    private boolean isGraduate;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public int getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getRelation() {
        return relation;
    }

    public String getRelationName() {
        return relationName;
    }

    public String getClassName() {
        return className;
    }

    /**
     * The getter is named getIsGraduate rather than isGraduate and returns the raw flag.
     */
    public boolean getIsGraduate() {
        return isGraduate;
    }
}
