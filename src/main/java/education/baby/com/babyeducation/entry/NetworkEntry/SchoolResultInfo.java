/*
 * Models a nested result with SchoolInfo rows at data.response.rows. A caller walks getData(),
 * getResponse() and getRows(), null-checking each.
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import education.baby.com.babyeducation.entry.SchoolInfo;
import java.util.List;

/**
 * 附近的学校
 */
public class SchoolResultInfo {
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
             * Null when absent, not empty; the getter returns the held list.
             */
            private List<SchoolInfo> rows;

            public List<SchoolInfo> getRows() {
                return rows;
            }
        }
    }
}
