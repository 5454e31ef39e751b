/*
 * Models a nested result whose data.response is a Notification itself, one level shallower than
 * the list results.
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import education.baby.com.babyeducation.entry.Notification;
import java.util.List;

/**
 * 通知详情
 */
public class NFDeTailResult {
    private List<String> messages;
    private DataBean data;

    public List<String> getMessages() {
        return messages;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Unlike OneNFResultInfo, no notice wrapper sits in between; null when absent.
         */
        private Notification response;

        public Notification getResponse() {
            return response;
        }
    }
}
