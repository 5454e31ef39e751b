/*
 * Models a nested result with ChecksInfo rows at data.response.rows. Its shape matches
 * ChecksDailyInfo and ErrorCheckInfoResult, but the classes are unrelated types, so one can't be
 * cast to another.
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import education.baby.com.babyeducation.entry.ChecksInfo;
import java.util.List;

/**
 * 某天全班的考勤记录
 */
public class ClassCheckInfo {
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
             * Null when absent. The getter hands out the held list itself, not a copy.
             */
            private List<ChecksInfo> rows;

            public List<ChecksInfo> getRows() {
                return rows;
            }
        }
    }
}
