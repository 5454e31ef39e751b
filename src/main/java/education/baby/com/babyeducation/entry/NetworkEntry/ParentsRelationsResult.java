/*
 * Models a nested result whose response holds a list of RowsBean entries, each an int id and a
 * name. Callers reach the list through getData().getResponse().getRows().
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import java.util.List;

/**
 * 家长与宝宝的关系(爸爸, 妈妈...)
 */
public class ParentsRelationsResult {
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
             * Null when absent; order is kept as given.
             */
            private List<RowsBean> rows;

            public List<RowsBean> getRows() {
                return rows;
            }

            /**
             * Only an id and a name; callers match entries by id.
             */
            public static class RowsBean {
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
