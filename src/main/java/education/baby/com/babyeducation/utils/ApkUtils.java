package education.baby.com.babyeducation.utils;

import android.content.Context;

public class ApkUtils {

    /**
     * Where the installed APK of this app lies.
     */
    public static String getSourceApkPath(Context context) {
        return context.getApplicationInfo().sourceDir;
    }
}
