/*
 * Response wrapper for the class camera list: messages plus data.response, with a count and rows
 * of BabyVideoInfo.
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import education.baby.com.babyeducation.entry.BabyVideoInfo;
import java.util.List;

/**
 * 班级视频(摄像头)列表
 */
public class BabyVideoInfoResult {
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
            private int count;
            private List<BabyVideoInfo> rows;

            public int getCount() {
                return count;
            }

            public List<BabyVideoInfo> getRows() {
                // rows is returned as received, so it is null if absent; its entries are
                // Parcelable BabyVideoInfo objects.
                return rows;
            }
        }
    }
}
