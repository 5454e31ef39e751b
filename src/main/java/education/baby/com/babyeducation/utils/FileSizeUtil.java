package education.baby.com.babyeducation.utils;

import java.io.File;
import java.text.DecimalFormat;

public class FileSizeUtil {

    /**
     * The bytes of a file, or of everything below a folder; 0 for what does not exist.
     */
    public static long getFileSizes(File file) {
        if (file.isDirectory()) {
            long size = 0;
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    size += getFileSizes(child);
                }
            }
            return size;
        }
        return file.length();
    }

    /**
     * The size for people: "0B", "512B", "1.50KB", "3.20MB", "1.00GB".
     */
    public static String FormetFileSize(long size) {
        DecimalFormat format = new DecimalFormat("0.00");
        if (size == 0) {
            return "0B";
        } else if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
