/*
 * Models a nested result whose response holds a count and a list of Notification rows. Each field
 * is read through getData().getResponse().
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import education.baby.com.babyeducation.entry.Notification;
import java.util.List;

/**
 * 通知列表
 */
public class NotificationInfo {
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
             * Set separately from rows, so it need not equal rows.size(); 0 when absent.
             */
            private int count;
            /**
             * Null when absent; the getter returns the held list itself.
             */
            private List<Notification> rows;

            public int getCount() {
                return count;
            }

            public List<Notification> getRows() {
                return rows;
            }
        }
    }
}
