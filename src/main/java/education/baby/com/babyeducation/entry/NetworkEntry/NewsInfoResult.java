/*
 * Models a nested result whose response holds a count and a list of RowsBean entries. Each entry
 * carries an int circleId, three strings and a long addTime. Callers reach them through
 * getData().getResponse().getRows() and must null-check each level.
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import java.util.List;

/**
 * 班级圈里别人给我的评论和赞
 */
public class NewsInfoResult {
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
             * Not derived from rows here, so it can differ from rows.size(); 0 when absent.
             */
            private int count;
            /**
             * Null when absent, not empty.
             */
            private List<RowsBean> rows;

            public int getCount() {
                return count;
            }

            public List<RowsBean> getRows() {
                return rows;
            }

            /**
             * Five fields, read-only through getters; any field missing from the data keeps its
             * default of 0, 0L or null.
             */
            public static class RowsBean {
                /**
                 * Reads 0 when absent, which a caller can't tell apart from an id of 0.
                 */
                private int circleId;
                /**
                 * The name is spelled usrName, and the getter matches it.
                 */
                private String usrName;
                private String avatar;
                private String content;
                /**
                 * Kept as long; 0 when absent. Its unit isn't fixed by this class.
                 */
                private long addTime;

                public int getCircleId() {
                    return circleId;
                }

                public String getUsrName() {
                    return usrName;
                }

                public String getAvatar() {
                    return avatar;
                }

                public String getContent() {
                    return content;
                }

                public long getAddTime() {
                    return addTime;
                }
            }
        }
    }
}
