/*
 * Converts between Date and text in a DateStyle pattern. A null date or text gives null instead of
 * an exception.
 */
package education.baby.com.babyeducation.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * The date in the style's pattern, or null for a null date.
     */
    public static String DateToString(Date date, DateStyle style) {
        if (date == null) {
            return null;
        }
        // A new formatter per call keeps threads from sharing SimpleDateFormat's mutable state.
        // Locale.CHINA fixes how the pattern is rendered.
        return new SimpleDateFormat(style.getValue(), Locale.CHINA).format(date);
    }

    /**
     * The text read in the style's pattern, or null when it does not match.
     */
    public static Date StringToDate(String date, DateStyle style) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(style.getValue(), Locale.CHINA).parse(date);
        } catch (Exception e) {
            // Parse failures are logged and swallowed. The caller only sees null.
            LogUtil.d("StringToDate: " + e.getMessage());
            return null;
        }
    }

    public static String StringToString(String date, DateStyle olderStyle, DateStyle newStyle) {
        // Reformats text from one pattern to another. For example, text in YYYY_MM_DD becomes its
        // MM_DD_CN form. Text that doesn't match the old pattern gives null.
        return DateToString(StringToDate(date, olderStyle), newStyle);
    }

    public static boolean isToday(Date date) {
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        // Compares year and day-of-year in the device's default time zone, so the time of day is
        // ignored.
        return today.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }
}
