/*
 * Models a nested result whose data.response is an OssTokenInfo object itself, with no
 * ResponseBean in between.
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import education.baby.com.babyeducation.entry.OssTokenInfo;
import java.util.List;

/**
 * OSS 临时凭证
 */
public class OssTokenInfoResult {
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
         * Null when absent; callers check it before reading any field.
         */
        private OssTokenInfo response;

        public OssTokenInfo getResponse() {
            return response;
        }
    }
}
