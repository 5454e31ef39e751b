/*
 * Models a nested result whose data.response is a PraiseBean itself, one level shallower than the
 * list results.
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import education.baby.com.babyeducation.entry.PraiseBean;
import java.util.List;

/**
 * 点赞后返回的赞
 */
public class PraiseOperationResult {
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
        private PraiseBean response;

        public PraiseBean getResponse() {
            return response;
        }
    }
}
