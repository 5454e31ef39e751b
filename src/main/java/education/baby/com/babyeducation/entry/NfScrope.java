/*
 * One class a notification can target, given as an int id paired with its display name.
 */
package education.baby.com.babyeducation.entry;

/**
 * 通知可发送到的一个班级
 */
public class NfScrope {
    private int classId;
    private String className;

    public int getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }
}
