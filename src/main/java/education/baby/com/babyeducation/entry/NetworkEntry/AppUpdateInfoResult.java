/*
 * Response wrapper for app update data. Here data.response is the UpdateInfo object itself rather
 * than a further nested bean, and messages sits beside data.
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import education.baby.com.babyeducation.entry.UpdateInfo;
import java.util.List;

/**
 * 应用升级信息
 */
public class AppUpdateInfoResult {
    private List<String> messages;
    private DataBean data;

    public List<String> getMessages() {
        return messages;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private UpdateInfo response;

        public UpdateInfo getResponse() {
            return response;
        }
    }
}
