/*
 * Checks input formats and network and storage state, and opens videos in another app.
 */
package education.baby.com.babyeducation.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

public class Utils {

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isMobileNO(String mobile) {
        // "1", then 3 to 9, then nine digits: exactly 11 digits.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * A password of 6 to 16 letters, digits or ASCII symbols.
     */
    public static boolean isLegitimatePwd(String pwd) {
        // 0x21 to 0x7e is printable ASCII without space, 6 to 16 characters long.
        return pwd != null && pwd.matches("[\\x21-\\x7e]{6,16}");
    }

    public static boolean isEmail(String email) {
        // Needs at least one dot after the "@".
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network counts as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The last part of a path or address.
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // With no '/', lastIndexOf gives -1, so the whole string comes back. A trailing '/' gives
        // "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            LogUtil.d("getAppVersionName: " + e.getMessage());
            // "" when the package info cannot be read.
            return "";
        }
    }

    /**
     * Opens the video, local or remote, in a player of the system.
     */
    public static void playVideo(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(context, "视频地址错误", Toast.LENGTH_SHORT).show();
            return;
        }
        // A leading "/" marks a local file and becomes a file Uri. Anything else is parsed as an
        // address.
        Uri uri = url.startsWith("/") ? Uri.fromFile(new java.io.File(url)) : Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "没有可以播放视频的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
