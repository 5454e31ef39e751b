/*
 * Models a nested result whose response holds a list of RowsBean entries, each pairing a name with
 * a score. Both are Strings, so callers convert the score themselves if they need a number.
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import java.util.List;

/**
 * 一个学生某次成绩的各项
 */
public class ScoreDetailResultInfo {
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
             * Null when absent; entries keep their given order.
             */
            private List<RowsBean> rows;

            public List<RowsBean> getRows() {
                return rows;
            }

            /**
             * Two String fields only, with nothing that links an entry to a student or an exam.
             */
            public static class RowsBean {
                private String name;
                /**
                 * A String, not a number, so a non-numeric value is kept as is; null when absent.
                 */
                private String score;

                public String getName() {
                    return name;
                }

                public String getScore() {
                    return score;
                }
            }
        }
    }
}
