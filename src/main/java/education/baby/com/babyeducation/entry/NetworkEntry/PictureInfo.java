/*
 * Models a nested result whose response holds a count and a list of Picture rows. Both are read
 * through getData().getResponse().
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import education.baby.com.babyeducation.entry.Picture;
import java.util.List;

/**
 * 相册里的照片
 */
public class PictureInfo {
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
             * Not computed from rows here, so it can differ from rows.size(); 0 when absent.
             */
            private int count;
            /**
             * Null when absent; the getter returns the held list, not a copy.
             */
            private List<Picture> rows;

            public int getCount() {
                return count;
            }

            public List<Picture> getRows() {
                return rows;
            }
        }
    }
}
