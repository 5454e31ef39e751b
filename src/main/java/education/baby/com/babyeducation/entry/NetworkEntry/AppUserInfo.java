/*
 * Response wrapper for login or registration. Here data.response is the UserInfo itself rather
 * than a further nested bean, and messages sits beside data.
 */
package education.baby.com.babyeducation.entry.NetworkEntry;

import education.baby.com.babyeducation.entry.UserInfo;
import java.util.List;

/**
 * 登录或注册后的用户信息, 整个保存为 app_user_info
 */
public class AppUserInfo {
    private List<String> messages;
    private DataBean data;

    public List<String> getMessages() {
        return messages;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private UserInfo response;

        public UserInfo getResponse() {
            return response;
        }
    }
}
