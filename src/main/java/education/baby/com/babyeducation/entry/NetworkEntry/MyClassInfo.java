/*
 * Models a nested result whose response holds a list of MyClass entries, each with an int id and a
 * name. Callers walk getData(), getResponse() and getRows(), null-checking as they go.
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import java.util.List;

/**
 * 老师所带的班级
 */
public class MyClassInfo {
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
             * Null when absent, not an empty list.
             */
            private List<MyClass> rows;

            public List<MyClass> getRows() {
                return rows;
            }

            /**
             * Two fields with getters only; instances get their values by reflection, since there
             * is no constructor or setter.
             */
            public static class MyClass {
                /**
                 * Reads 0 when absent, the same as a real id of 0.
                 */
                private int id;
                private String name;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }
}
