/*
 * Wraps a list of parents as messages plus data. DataBean's response is the top-level ResponseBean
 * of this package, whose rows hold NoreadPerson entries.
 */
package education.baby.com.babyeducation.entry;

import java.util.List;

/**
 * 通知的未读/未反馈家长, 选了某个选项的家长, 或作业的反馈
 */
public class NfNoreadInfo {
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
    }
}
