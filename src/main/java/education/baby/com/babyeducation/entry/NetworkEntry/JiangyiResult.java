/*
 * Models a nested result whose response holds a count and a list of RowsBean entries, each with a
 * title and a fileUrl. Callers walk getData(), getResponse() and getRows(), null-checking each.
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import java.util.List;

/**
 * 讲义列表(文档或视频)
 */
public class JiangyiResult {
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
             * Null when absent.
             */
            private List<RowsBean> rows;

            public int getCount() {
                return count;
            }

            public List<RowsBean> getRows() {
                return rows;
            }

            /**
             * Two String fields and nothing else; any file type must be inferred by callers from
             * fileUrl.
             */
            public static class RowsBean {
                private String title;
                /**
                 * Kept as set, with no format check here; null when absent.
                 */
                private String fileUrl;

                public String getTitle() {
                    return title;
                }

                public String getFileUrl() {
                    return fileUrl;
                }
            }
        }
    }
}
