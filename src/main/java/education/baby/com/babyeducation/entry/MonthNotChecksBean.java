/*
 * Holder for one day and the students who were absent that day.
 */
package education.baby.com.babyeducation.entry;

import java.util.List;

/**
 * 某一天(yyyy-MM-dd)的缺勤学生
 */
public class MonthNotChecksBean {
    private String curDate;
    private List<RecordsBean> records;

    public String getCurDate() {
        return curDate;
    }

    public List<RecordsBean> getRecords() {
        // Unlike the lazily created lists in ChecksInfo and ClassCircleItem, no empty list is
        // substituted here, so this returns null when records is unset.
        return records;
    }

    public static class RecordsBean {
        private int studentId;
        private String studentName;

        public int getStudentId() {
            return studentId;
        }

        public String getStudentName() {
            return studentName;
        }
    }
}
