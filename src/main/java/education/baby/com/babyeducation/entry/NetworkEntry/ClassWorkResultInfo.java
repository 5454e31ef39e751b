/*
 * Models a nested result whose response holds a count and ClassWorkInfo rows. Like the other list
 * results here, it has no setters, so the fields are filled only by reflection.
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import education.baby.com.babyeducation.entry.ClassWorkInfo;
import java.util.List;

/**
 * 作业列表
 */
public class ClassWorkResultInfo {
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
             * Separate from rows and never derived from it here; reads 0 when absent, the same as
             * a real zero.
             */
            private int count;
            /**
             * Null when absent, so a caller tests it before looping.
             */
            private List<ClassWorkInfo> rows;

            public int getCount() {
                return count;
            }

            public List<ClassWorkInfo> getRows() {
                return rows;
            }
        }
    }
}
