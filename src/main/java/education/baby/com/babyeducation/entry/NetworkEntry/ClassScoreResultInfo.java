/*
 * Models a nested result whose response holds a count and a list of ClassScoreInfo rows. Both come
 * back unchanged from their getters.
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import education.baby.com.babyeducation.entry.ClassScoreInfo;
import java.util.List;

/**
 * 成绩列表
 */
public class ClassScoreResultInfo {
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
             * Taken as given rather than computed from rows, so it need not equal rows.size(); 0
             * when absent.
             */
            private int count;
            /**
             * Null when absent; the getter returns the held list, so changes through it persist.
             */
            private List<ClassScoreInfo> rows;

            public int getCount() {
                return count;
            }

            public List<ClassScoreInfo> getRows() {
                return rows;
            }
        }
    }
}
