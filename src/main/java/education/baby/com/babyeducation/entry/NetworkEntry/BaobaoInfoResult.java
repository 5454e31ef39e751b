/*
 * Response wrapper for the parent's baby list: messages plus data.response holding only rows.
 * Unlike the other list responses here, it has no count field.
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import education.baby.com.babyeducation.entry.BaobaoInfo;
import java.util.List;

/**
 * 家长名下的宝宝列表
 */
public class BaobaoInfoResult {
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
            private List<BaobaoInfo> rows;

            public List<BaobaoInfo> getRows() {
                // The entries are plain BaobaoInfo objects, not Parcelable, and the list is null
                // if the response lacks it.
                return rows;
            }
        }
    }
}
