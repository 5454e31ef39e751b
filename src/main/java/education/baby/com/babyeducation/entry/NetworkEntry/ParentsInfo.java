/*
 * Models a nested result with ParentInfo rows at data.response.rows. A caller walks getData(),
 * getResponse() and getRows(), testing each for null.
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import education.baby.com.babyeducation.entry.ParentInfo;
import java.util.List;

/**
 * 宝宝的家长
 */
public class ParentsInfo {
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
             * Null, not empty, when never set; the getter returns the held list.
             */
            private List<ParentInfo> rows;

            public List<ParentInfo> getRows() {
                return rows;
            }
        }
    }
}
