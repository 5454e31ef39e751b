// Stand-in for the native video recorder's DeviceUtils: tells the device's maker, since ZTE
// phones keep the SD card under another path.
package com.yixia.camera.util;

import android.os.Build;

public class DeviceUtils {

    public static boolean isZte() {
        return String.valueOf(Build.MANUFACTURER).toLowerCase().contains("zte")
                || String.valueOf(Build.MODEL).toLowerCase().contains("zte");
    }
}
