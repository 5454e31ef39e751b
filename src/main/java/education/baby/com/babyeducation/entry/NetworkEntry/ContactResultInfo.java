/*
 * Models a nested result whose response holds two ConstactInfo lists. They are filled and read
 * independently, so one can be present while the other is null.
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import education.baby.com.babyeducation.entry.ConstactInfo;
import java.util.List;

/**
 * 班级通讯录: 家长和老师
 */
public class ContactResultInfo {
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
             * Null when absent; holds the same element type as teachers.
             */
            private List<ConstactInfo> parents;
            /**
             * Null when absent. A person in both lists is not merged here.
             */
            private List<ConstactInfo> teachers;

            public List<ConstactInfo> getParents() {
                return parents;
            }

            public List<ConstactInfo> getTeachers() {
                return teachers;
            }
        }
    }
}
