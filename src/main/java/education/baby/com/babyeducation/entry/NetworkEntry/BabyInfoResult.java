/*
 * Response wrapper for the baby profile, with data.response holding the Parcelable BabyInfo
 * directly and messages beside it.
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import education.baby.com.babyeducation.entry.BabyInfo;
import java.util.List;

/**
 * 宝宝资料
 */
public class BabyInfoResult {
    private List<String> messages;
    private DataBean data;

    public List<String> getMessages() {
        return messages;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private BabyInfo response;

        public BabyInfo getResponse() {
            return response;
        }
    }
}
