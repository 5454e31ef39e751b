/*
 * Computes a file's MD5 by streaming it through a digest.
 */
package education.baby.com.babyeducation.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class SignUtils {

    /**
     * The MD5 of the file's content as lower-case hex, or null when it cannot be read.
     */
    public static String getMd5ByFile(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads in 8 KB chunks, so the file is never held in memory at once.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                // Uses count because the last read may fill only part of the buffer.
                digest.update(buffer, 0, count);
            }
            return MiscUtil.toHex(digest.digest());
        } catch (Exception e) {
            LogUtil.e("SignUtils", "md5 of " + file + " fail: " + e);
            // Any read or digest failure gives null. The stream is still closed in finally.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
