/*
 * Models a nested result whose response holds an int and a list of MonthChecks. Both are read
 * through getData().getResponse().
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import education.baby.com.babyeducation.entry.MonthChecks;
import java.util.List;

/**
 * 某月每天的考勤状态和缺勤天数
 */
public class KQMonthInfo {
    private List<String> messages;
    private DataBean data;

    public List<String> getMessages() {
        return messages;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ResponseBean response;

        public ResponseBean getResponse() {
            return response;
        }

        public static class ResponseBean {
            /**
             * Supplied as a value and not computed from monthChecks here, so the two can disagree;
             * 0 when absent.
             */
            private int absentDaysNum;
            /**
             * Null when absent; the getter returns the held list itself.
             */
            private List<MonthChecks> monthChecks;

            public int getAbsentDaysNum() {
                return absentDaysNum;
            }

            public List<MonthChecks> getMonthChecks() {
                return monthChecks;
            }
        }
    }
}
