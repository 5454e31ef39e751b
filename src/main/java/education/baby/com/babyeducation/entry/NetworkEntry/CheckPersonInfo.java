/*
 * Models a nested result whose StudentInfo rows sit at data.response.rows, beside a messages list.
 * There are no setters, so these private fields can only be filled by reflection. Each getter
 * returns the stored reference.
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import education.baby.com.babyeducation.entry.StudentInfo;
import java.util.List;

/**
 * 某天已签到的学生
 */
public class CheckPersonInfo {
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
            /**
             * Null, not empty, when never set, so callers test it before iterating.
             */
            private List<StudentInfo> rows;

            public List<StudentInfo> getRows() {
                return rows;
            }
        }
    }
}
