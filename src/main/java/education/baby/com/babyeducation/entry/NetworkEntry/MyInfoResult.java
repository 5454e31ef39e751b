/*
 * Models a nested result whose data.response is a MyInfo object itself, with no ResponseBean in
 * between.
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import education.baby.com.babyeducation.entry.MyInfo;
import java.util.List;

/**
 * 我的资料
 */
public class MyInfoResult {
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
         * Null when absent; callers check it before use.
         */
        private MyInfo response;

        public MyInfo getResponse() {
            return response;
        }
    }
}
