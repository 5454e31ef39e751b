/*
 * Models a nested result whose response holds a long value and two lists. Each HomeRedsBean has an
 * int id and two booleans, and each HomePicsBean has three strings. Callers get them through
 * getData().getResponse() and must null-check each level and list.
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import java.util.List;

/**
 * 首页: 各功能的开通和显示状态, 轮播图片
 */
public class HomePageInfo {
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
             * Kept as long, unlike the int fields elsewhere; reads 0 when absent. Its unit isn't
             * fixed by this class.
             */
            private long homeRedsUpdateTime;
            /**
             * Null when absent; entries are matched by their id, not their position.
             */
            private List<HomeRedsBean> homeReds;
            /**
             * Null when absent, not an empty list.
             */
            private List<HomePicsBean> homePics;

            public long getHomeRedsUpdateTime() {
                return homeRedsUpdateTime;
            }

            public List<HomeRedsBean> getHomeReds() {
                return homeReds;
            }

            public List<HomePicsBean> getHomePics() {
                return homePics;
            }

            /**
             * show and hasPower are independent booleans, so an entry can have either one without
             * the other.
             */
            public static class HomeRedsBean {
                /**
                 * Reads 0 when absent, so a missing id looks the same as id 0.
                 */
                private int id;
                /**
                 * False both when set false and when absent.
                 */
                private boolean show;
                /**
                 * The getter is isHasPower, the is-prefix applied to the field name as it stands.
                 */
                private boolean hasPower;

                public int getId() {
                    return id;
                }

                public boolean isShow() {
                    return show;
                }

                public boolean isHasPower() {
                    return hasPower;
                }
            }

            /**
             * Three String fields, each null when absent and not checked here.
             */
            public static class HomePicsBean {
                private String picUrl;
                private String picHref;
                private String schoolName;

                public String getPicUrl() {
                    return picUrl;
                }

                public String getPicHref() {
                    return picHref;
                }

                public String getSchoolName() {
                    return schoolName;
                }
            }
        }
    }
}
