/*
 * Computes MD5 digests and turns bytes into hex text.
 */
package education.baby.com.babyeducation.utils;

import java.security.MessageDigest;

public class MiscUtil {

    /**
     * The MD5 digest of the bytes as 32 lower-case hex digits.
     */
    public static String getMD5(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(data));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Package-private; SignUtils uses it for file digests too.
     */
    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // "& 0xff" reads the byte as unsigned, so -1 becomes "ff". "%02x" pads, so 10 becomes
            // "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
