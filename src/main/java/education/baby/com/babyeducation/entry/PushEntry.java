/*
 * One push payload: a type string and the menu ids to mark. The ids are kept as strings, and
 * homeReds stays null unless filled from outside this class.
 */
package education.baby.com.babyeducation.entry;

import java.util.List;

/**
 * 推送消息: 类型(indexRed 首页红点, Record 班级圈)和要亮红点的菜单
 */
public class PushEntry {
    private String pushType;
    private List<HomeRedsBean> homeReds;

    public String getPushType() {
        return pushType;
    }

    public List<HomeRedsBean> getHomeReds() {
        return homeReds;
    }

    public static class HomeRedsBean {
        private String id;

        public String getId() {
            return id;
        }
    }
}
