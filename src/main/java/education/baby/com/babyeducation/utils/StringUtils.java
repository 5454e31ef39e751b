/*
 * Turns a past time into short Chinese "time ago" text.
 */
package education.baby.com.babyeducation.utils;

import java.util.Calendar;
import java.util.Date;

public class StringUtils {

    /**
     * How long ago the time was: "刚刚", "5分钟前", "3小时前", "昨天", "前天", "4天前", else the
     * date.
     */
    public static String friendly_time(Date time) {
        long diff = System.currentTimeMillis() - time.getTime();
        // A future time gives a negative diff, so it also reads "刚刚".
        if (diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff < 60 * 60 * 1000L) {
            // Checked before the midnight test, so anything under an hour ago counts in minutes
            // even across midnight.
            return diff / (60 * 1000L) + "分钟前";
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        if (time.getTime() >= today.getTimeInMillis()) {
            // Since today's midnight it counts in whole hours. For example, 3h10m ago gives
            // "3小时前".
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        // Days before today's midnight, plus one. Last night at 23:00 gives 0 + 1 = 1, which is
        // "昨天". Over 10 days falls back to the date.
        int days = (int) ((today.getTimeInMillis() - time.getTime()) / (24 * 60 * 60 * 1000L)) + 1;
        if (days == 1) {
            return "昨天";
        } else if (days == 2) {
            return "前天";
        } else if (days <= 10) {
            return days + "天前";
        }
        return DateUtil.DateToString(time, DateStyle.YYYY_MM_DD);
    }
}
