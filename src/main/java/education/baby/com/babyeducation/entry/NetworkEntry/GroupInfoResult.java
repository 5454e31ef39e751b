/*
 * Models a nested result whose data.response is a GroupResultInfo row type, reused from that class
 * rather than declared here.
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import java.util.List;

/**
 * 一个群的信息
 */
public class GroupInfoResult {
    private List<String> messages;
    private DataBean data;

    public List<String> getMessages() {
        return messages;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Because this type lives inside GroupResultInfo, any change to RowsBean changes this
         * result too.
         */
        private GroupResultInfo.DataBean.ResponseBean.RowsBean response;

        public GroupResultInfo.DataBean.ResponseBean.RowsBean getResponse() {
            return response;
        }
    }
}
