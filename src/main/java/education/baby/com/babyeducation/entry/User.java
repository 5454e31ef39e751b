/*
 * Read-only account record: an int id plus mobile, avatar and full-name strings, exposed by
 * getters and never set in this class.
 */
package education.baby.com.babyeducation.entry;

/**
 * 登录用户的账号信息
 */
public class User {
    private int usrId;
    private String usrMobile;
    private String avatar;
    private String fullName;

    public int getUsrId() {
        return usrId;
    }

    public String getUsrMobile() {
        return usrMobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getFullName() {
        return fullName;
    }
}
