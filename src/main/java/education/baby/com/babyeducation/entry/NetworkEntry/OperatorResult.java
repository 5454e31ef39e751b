/*
 * Models a nested result whose response bundles one boolean with ids, names, strings and a long.
 * No field depends on another, and any field the data leaves out keeps its default of false, 0, 0L
 * or null. So callers read only the fields they expect and null-check the strings.
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import java.util.List;

/**
 * 操作结果; 有些操作还带回相关的信息
 */
public class OperatorResult {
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
             * Reads false both when set false and when absent.
             */
            private boolean flag;
            /**
             * Null when absent; kept as given, with no check on its format.
             */
            private String sessionKey;
            /**
             * Like schoolId and studentId, an int that reads 0 when absent, so 0 can't be told
             * apart from a missing id.
             */
            private int classId;
            private int schoolId;
            private int studentId;
            /**
             * This and the four String fields after it are each null when absent and are not
             * checked here.
             */
            private String schoolName;
            private String className;
            /**
             * Spelled usrName, and the getter matches it.
             */
            private String usrName;
            private String avatar;
            private String background;
            /**
             * Kept as long; 0 when absent. Its unit isn't fixed by this class.
             */
            private long endTime;

            public boolean isFlag() {
                return flag;
            }

            public String getSessionKey() {
                return sessionKey;
            }

            public int getClassId() {
                return classId;
            }

            public int getSchoolId() {
                return schoolId;
            }

            public int getStudentId() {
                return studentId;
            }

            public String getSchoolName() {
                return schoolName;
            }

            public String getClassName() {
                return className;
            }

            public String getUsrName() {
                return usrName;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getBackground() {
                return background;
            }

            public long getEndTime() {
                return endTime;
            }
        }
    }
}
