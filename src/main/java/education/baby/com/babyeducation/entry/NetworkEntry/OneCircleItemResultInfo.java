/*
 * Models a nested result whose data.response is a single ClassCircleItem, the same element type
 * ClassCircleResult holds in its rows.
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import education.baby.com.babyeducation.entry.ClassCircleItem;
import java.util.List;

/**
 * 一条班级圈
 */
public class OneCircleItemResultInfo {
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
         * Held directly with no wrapper; null when absent.
         */
        private ClassCircleItem response;

        public ClassCircleItem getResponse() {
            return response;
        }
    }
}
