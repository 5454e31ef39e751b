/*
 * Response wrapper for one class activity's details, nested as messages plus
 * data.response.activity.
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import education.baby.com.babyeducation.entry.ClassActivityInfo;
import java.util.List;

/**
 * 班级活动详情
 */
public class ActivityDetailResultInfo {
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
            private ClassActivityInfo activity;

            public ClassActivityInfo getActivity() {
                // Reaching the activity takes three getter hops, getData, getResponse and
                // getActivity. Any of them returns null if that level is absent.
                return activity;
            }
        }
    }
}
