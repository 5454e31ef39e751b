/*
 * Response wrapper for the class activity list: server messages plus data.response, which holds
 * the count and the rows of the current page.
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import education.baby.com.babyeducation.entry.ClassActivityInfo;
import java.util.List;

/**
 * 班级活动列表: 总数和当前页的活动
 */
public class AcitivityResultInfo {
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
            private int count;
            private List<ClassActivityInfo> rows;

            public int getCount() {
                return count;
            }

            public List<ClassActivityInfo> getRows() {
                // rows is returned without a null check, so a response that lacks rows yields
                // null.
                return rows;
            }
        }
    }
}
