/*
 * Models a nested result whose response holds a count and a list of QingjiaInfo rows. The fields
 * have no setters, so only reflection can fill them.
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import education.baby.com.babyeducation.entry.QingjiaInfo;
import java.util.List;

/**
 * 请假列表
 */
public class QingjiaResultInfo {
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
             * Set separately from rows and not checked against rows.size(); 0 when absent.
             */
            private int count;
            /**
             * Null when absent, so callers test it before iterating.
             */
            private List<QingjiaInfo> rows;

            public int getCount() {
                return count;
            }

            public List<QingjiaInfo> getRows() {
                return rows;
            }
        }
    }
}
