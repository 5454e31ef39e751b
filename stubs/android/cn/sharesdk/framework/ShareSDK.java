// Stand-in for the social-sharing service's ShareSDK: the service is started with the app's
// context and stopped when the main screen goes. No sharing platform is reached from here.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    private static Context context;

    public static synchronized void initSDK(Context context) {
        ShareSDK.context = context.getApplicationContext();
    }

    public static synchronized void stopSDK() {
        context = null;
    }
}
