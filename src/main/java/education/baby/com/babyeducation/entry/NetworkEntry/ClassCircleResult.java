/*
 * Models a nested result whose response holds a list of ClassCircleItem rows plus three separate
 * values. Callers reach all of them through getData().getResponse(), null-checking each level.
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import education.baby.com.babyeducation.entry.ClassCircleItem;
import java.util.List;

/**
 * 班级圈(或成长记录)列表, 另带新消息数和最新消息人的头像
 */
public class ClassCircleResult {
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
             * Read independently of rows; nothing here ties it to rows.size(), so the two can
             * differ.
             */
            private int count;
            /**
             * A plain int, so it reads 0 when absent; a missing value can't be told apart from
             * zero.
             */
            private int msgCount;
            /**
             * A String kept exactly as set and not checked here; null when absent.
             */
            private String msgPic;
            /**
             * Null, not empty, when never set.
             */
            private List<ClassCircleItem> rows;

            public int getCount() {
                return count;
            }

            public int getMsgCount() {
                return msgCount;
            }

            public String getMsgPic() {
                return msgPic;
            }

            public List<ClassCircleItem> getRows() {
                return rows;
            }
        }
    }
}
