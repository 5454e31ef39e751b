/*
 * Models a nested result with a list of groups at data.response.rows. Each group is a RowsBean
 * with an id, a name and a list of cover strings. RowsBean is also the response type of
 * GroupInfoResult, so both results share one element shape.
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import java.util.List;

/**
 * 当前用户所在的群, 整个保存为 group_info
 */
public class GroupResultInfo {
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
             * Null when absent; each element may itself have null fields.
             */
            private List<RowsBean> rows;

            public List<RowsBean> getRows() {
                return rows;
            }

            /**
             * Changing its fields or name also changes how GroupInfoResult reads its response.
             */
            public static class RowsBean {
                private String groupId;
                private String groupName;
                /**
                 * Null when absent; its length is not bounded or checked here.
                 */
                private List<String> covers;

                public String getGroupId() {
                    return groupId;
                }

                public String getGroupName() {
                    return groupName;
                }

                public List<String> getCovers() {
                    return covers;
                }
            }
        }
    }
}
