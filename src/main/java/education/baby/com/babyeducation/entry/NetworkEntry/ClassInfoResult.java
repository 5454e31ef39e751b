/*
 * Models a nested result whose response holds one RigisterClassInfo object, reached through
 * getData().getResponse().getClassObj().
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import education.baby.com.babyeducation.entry.RigisterClassInfo;
import java.util.List;

/**
 * 按班级码查到的班级
 */
public class ClassInfoResult {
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
             * Null when the result carries no class object, so callers must check it before
             * reading any of its fields.
             */
            private RigisterClassInfo classObj;

            public RigisterClassInfo getClassObj() {
                return classObj;
            }
        }
    }
}
