/*
 * Models a nested result whose response holds a count and a list of SpiritInfo rows. Both are read
 * through getData().getResponse(), null-checking each level.
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import education.baby.com.babyeducation.entry.SpiritInfo;
import java.util.List;

/**
 * 安保精灵的进出记录
 */
public class SpiritListResultInfo {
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
             * Not computed from rows here, so it can differ from rows.size(); reads 0 when absent.
             */
            private int count;
            /**
             * Null when absent; the getter returns the held list itself.
             */
            private List<SpiritInfo> rows;

            public int getCount() {
                return count;
            }

            public List<SpiritInfo> getRows() {
                return rows;
            }
        }
    }
}
