package education.baby.com.babyeducation.config;

import android.os.Environment;

import education.baby.com.babyeducation.BabyApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Constants {

    /**
     * The label of each notice type; 6 is the survey.
     */
    public static final Map<Integer, String> NotificaTyleMap = new HashMap<>();

    static {
        NotificaTyleMap.put(1, "通知");
        NotificaTyleMap.put(2, "公告");
        NotificaTyleMap.put(3, "活动");
        NotificaTyleMap.put(4, "安全");
        NotificaTyleMap.put(5, "放假");
        NotificaTyleMap.put(6, "问卷调查");
    }

    private static final String SERVER_URL = "http://api.example/";

    /**
     * The server's address: the system property "api.url" where one is given.
     */
    public static String getServerUrl() {
        return System.getProperty("api.url", SERVER_URL);
    }

    /**
     * The app's folder on the external storage.
     */
    public static String getCacheFolder() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "babyeducation";
    }

    /**
     * Where the order of the home menu is kept: one per logged-on user.
     */
    public static String getMenuOrderKey() {
        if (BabyApplication.getInstance().getUserInfo() == null) {
            return "menu_order";
        }
        return "menu_order_" + BabyApplication.getInstance().getUserInfo().getData().getResponse().getUser().getUsrId();
    }
}
