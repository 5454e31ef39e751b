/*
 * Checks DateUtil formatting and conversion between DateStyle patterns on one fixed moment, and
 * that text which does not match its style parses to null.
 */
package education.baby.com.babyeducation.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    @Test
    public void listDatesReadAndWriteInTheirStyles() {
        Calendar day = Calendar.getInstance();
        // Calendar months count from zero, so MARCH gives 03. Milliseconds are left as they were,
        // which the minute-level styles never show.
        day.set(2026, Calendar.MARCH, 5, 8, 7, 0);
        assertEquals("2026-03-05 08:07", DateUtil.DateToString(day.getTime(), DateStyle.YYYY_MM_DD_HH_MM));
        assertEquals("03月05日", DateUtil.DateToString(day.getTime(), DateStyle.MM_DD_CN));
        assertEquals("2026年03月", DateUtil.StringToString("2026-03-05", DateStyle.YYYY_MM_DD, DateStyle.YYYY_MM_CN));
        assertEquals("08:07", DateUtil.StringToString("2026-03-05 08:07:00", DateStyle.YYYY_MM_DD_HH_MM_SS, DateStyle.HH_MM));
        // The text 05/03 has neither the dashes nor the year that YYYY_MM_DD needs, so parsing
        // gives null rather than throwing.
        assertNull(DateUtil.StringToDate("05/03", DateStyle.YYYY_MM_DD));
    }
}
