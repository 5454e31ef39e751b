/*
 * Models a nested result with a messages list and a single boolean at data.response.flag. Callers
 * reach it through getData().getResponse().isFlag() and must null-check each level first.
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import java.util.List;

/**
 * 某天班级考勤是否已确认
 */
public class CheckConfirmInfo {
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
             * Stays false when the flag is never set, so a missing flag reads the same as false.
             */
            private boolean flag;

            public boolean isFlag() {
                return flag;
            }
        }
    }
}
