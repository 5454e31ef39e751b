/*
 * Holder for one day's date string and its attendance status code, with getters only.
 */
package education.baby.com.babyeducation.entry;

/**
 * 某一天(yyyy-MM-dd)的考勤状态
 */
public class MonthChecks {
    private String curDate;
    private int checkStatus;

    public String getCurDate() {
        return curDate;
    }

    public int getCheckStatus() {
        return checkStatus;
    }
}
