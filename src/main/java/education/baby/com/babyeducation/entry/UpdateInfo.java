/*
 * Carries an update-check response as six strings behind getters only. Nothing here sets them, so
 * they are filled by reflection, as a JSON parser does, and any absent key stays null. Compare a
 * flag as literal.equals(getUpgrade()) so that a null value does not throw.
 */
package education.baby.com.babyeducation.entry;

/**
 * 版本升级信息: upgrade/isForce 为 "1" 表示有升级/强制升级
 */
public class UpdateInfo {
    private String upgrade;
    private String updateDesc;
    private String isForce;
    private String patchUrl;
    private String downloadUrl;
    private String md5;

    public String getUpgrade() {
        return upgrade;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public String getIsForce() {
        return isForce;
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        return md5;
    }
}
