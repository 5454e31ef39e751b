/*
 * Response listing target classes: messages, then data, holding response, holding rows of
 * NfScrope. No setters exist, so every level is null unless filled from outside this class.
 */
package education.baby.com.babyeducation.entry;

import java.util.List;

/**
 * 通知可发送到的班级
 */
public class NfScropeInfo {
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
            private List<NfScrope> rows;

            public List<NfScrope> getRows() {
                return rows;
            }
        }
    }
}
