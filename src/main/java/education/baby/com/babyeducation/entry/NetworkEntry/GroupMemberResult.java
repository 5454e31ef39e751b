/*
 * Models a nested result whose ConstactInfo rows sit at data.response.rows. A caller walks
 * getData(), getResponse() and getRows(), checking each for null.
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import education.baby.com.babyeducation.entry.ConstactInfo;
import java.util.List;

/**
 * 群成员
 */
public class GroupMemberResult {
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
             * Null when absent; same element type as the lists in ContactResultInfo.
             */
            private List<ConstactInfo> rows;

            public List<ConstactInfo> getRows() {
                return rows;
            }
        }
    }
}
