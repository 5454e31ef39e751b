/*
 * Models a nested result where the Notification sits at data.response.notice, one level deeper
 * than in NFDeTailResult.
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import education.baby.com.babyeducation.entry.Notification;
import java.util.List;

/**
 * 设为已读后返回的通知
 */
public class OneNFResultInfo {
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
             * Null when absent. Code that reads NFDeTailResult can't be reused here, because the
             * path is different.
             */
            private Notification notice;

            public Notification getNotice() {
                return notice;
            }
        }
    }
}
