package education.baby.com.babyeducation.utils;

import education.baby.com.babyeducation.config.Constants;

/**
 * Web addresses of what the app shares.
 */
public class ShareUtils {

    /**
     * The web page of one class-circle post, on the app's server.
     */
    public static String getCircleShareUrl(int id) {
        return Constants.getServerUrl() + "share/circle.html?id=" + id;
    }
}
