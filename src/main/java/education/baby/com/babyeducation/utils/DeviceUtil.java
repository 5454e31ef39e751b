/*
 * Reads facts about the device and the app: a device id, the Android release, the version code,
 * the screen width and a dp-to-pixel conversion.
 */
package education.baby.com.babyeducation.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtil {

    /**
     * The phone's device id; where the system withholds it, the Android id, else an id made once
     * and kept in the settings.
     */
    public static String getIMEI(Context context) {
        // Fallback chain: telephony id, then Android id, then a random id saved in the settings.
        String id = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Can throw when the app lacks the phone-state permission. The catch lets the chain go
            // on.
            id = manager.getDeviceId();
        } catch (Exception e) {
            LogUtil.d("getDeviceId: " + e.getMessage());
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(id)) {
            id = SharedPreferences.getInstance().getString("device_id", null);
            // Only the first call that reaches this fallback generates an id. Later calls read the
            // saved one, so the value stays stable.
            if (id == null) {
                // Dashes are removed, giving 32 hex characters.
                id = UUID.randomUUID().toString().replace("-", "");
                SharedPreferences.getInstance().putString("device_id", id);
            }
        }
        return id;
    }

    /**
     * The Android release the phone runs, e.g. "9".
     */
    public static String getTelphoneSysVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static int getAppVersionCode(Context context) {
        try {
            // 0 when the package info cannot be read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            LogUtil.d("getAppVersionCode: " + e.getMessage());
            return 0;
        }
    }

    /**
     * The screen width in pixels.
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For 10dp at density 1.75, 17.5
        // + 0.5 gives 18.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
