/*
 * Response listing reminder channels: messages, then data, holding response, holding rows of
 * NfWay. No setters exist, so any level stays null unless filled from outside this class.
 */
package education.baby.com.babyeducation.entry;

import java.util.List;

/**
 * 可选的提醒方式
 */
public class NfWaysInfo {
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
            private List<NfWay> rows;

            public List<NfWay> getRows() {
                return rows;
            }
        }
    }
}
