/*
 * Models a nested result whose data.response is a CommentBean itself, one level shallower than the
 * list results.
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import education.baby.com.babyeducation.entry.CommentBean;
import java.util.List;

/**
 * 发表评论后返回的评论
 */
public class CommentOperationResult {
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
         * Held directly, with no ResponseBean in between; null when absent.
         */
        private CommentBean response;

        public CommentBean getResponse() {
            return response;
        }
    }
}
