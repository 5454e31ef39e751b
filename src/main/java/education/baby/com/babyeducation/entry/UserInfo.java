/*
 * Holds a logged-in session: the session key, the imPassword string, the account User, and the
 * selected school, class and student, with role, graduate and push-voice values. Every field has a
 * getter. Only the session key, the school, class and student ids and names, the graduate flag and
 * the push-voice flag have setters, so those can change in place while the rest keep the values
 * they were first filled with.
 */
package education.baby.com.babyeducation.entry;

/**
 * 登录会话: 会话key, 用户, 当前的学校/班级/学生
 */
public class UserInfo {
    private boolean flag;
    private boolean needActive;
    private String sessionKey;
    private String imPassword;
    private User user;
    private int schoolId;
    private String schoolName;
    private int classId;
    private String className;
    private int studentId;
    private String studentName;
    private String studentNo;
    /**
     * The field is named isGraduate and its accessors are isGraduate and setIsGraduate, so a
     * parser that maps by field name expects the key isGraduate.
     */
    private boolean isGraduate;
    private boolean director;
    private int pushVoiceFlag;

    public boolean isFlag() {
        return flag;
    }

    public boolean isNeedActive() {
        return needActive;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getImPassword() {
        return imPassword;
    }

    public User getUser() {
        return user;
    }

    public int getSchoolId() {
        return schoolId;
    }

    /**
     * Each id and its name have separate setters and nothing links them. Switching school
     * therefore takes both setSchoolId and setSchoolName, and the same holds for class and
     * student. studentNo has no setter, so these calls leave it unchanged.
     */
    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentNo() {
        return studentNo;
    }

    public boolean isGraduate() {
        return isGraduate;
    }

    public void setIsGraduate(boolean isGraduate) {
        this.isGraduate = isGraduate;
    }

    public boolean isDirector() {
        return director;
    }

    public int getPushVoiceFlag() {
        return pushVoiceFlag;
    }

    public void setPushVoiceFlag(int pushVoiceFlag) {
        this.pushVoiceFlag = pushVoiceFlag;
    }
}
