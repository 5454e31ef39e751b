/*
 * Models a nested result whose response carries a count and a list of MonthNotChecksBean. Both are
 * read through getData().getResponse().
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import education.baby.com.babyeducation.entry.MonthNotChecksBean;
import java.util.List;

/**
 * 某月的缺勤记录, 按天分组
 */
public class ChecksNotOkInfos {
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
             * Set separately from monthNotChecks and never derived from it here, so it can differ
             * from the list size; reads 0 when absent.
             */
            private int count;
            /**
             * Null when absent; callers should not assume an empty list.
             */
            private List<MonthNotChecksBean> monthNotChecks;

            public int getCount() {
                return count;
            }

            public List<MonthNotChecksBean> getMonthNotChecks() {
                return monthNotChecks;
            }
        }
    }
}
