/*
 * Mutable contact holder with setters for every field, so a contact can be built field by field;
 * it is not Parcelable.
 */
package education.baby.com.babyeducation.entry;

/**
 * 通讯录里的一个人(家长或老师); usrId 也是聊天账号, fullNamePrefixLetter 是排序用的首字母
 */
public class ConstactInfo {
    private int usrId;
    private String fullName;
    private String avatar;
    private String fullNamePrefixLetter;

    public int getUsrId() {
        return usrId;
    }

    public void setUsrId(int usrId) {
        this.usrId = usrId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getFullNamePrefixLetter() {
        return fullNamePrefixLetter;
    }

    /**
     * The prefix letter is stored independently of fullName, so changing the name through
     * setFullName does not update it.
     */
    public void setFullNamePrefixLetter(String fullNamePrefixLetter) {
        this.fullNamePrefixLetter = fullNamePrefixLetter;
    }
}
