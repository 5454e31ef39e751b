// Stand-in for the push service's JPushInterface: a local client that keeps the alias and tags
// this device is reached by and answers at once, on the caller's thread. The service itself is not
// here: a custom message reaches the app as the broadcast ACTION_MESSAGE_RECEIVED, with the
// message in EXTRA_MESSAGE, sent by whoever stands in for the service.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static boolean debugMode;
    private static boolean inited;
    private static String alias;
    private static Set<String> tags = Collections.emptySet();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static synchronized void init(Context context) {
        inited = true;
        log("init " + context.getPackageName());
    }

    /** A null alias or tags leaves that part as it was, as the real service does. */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        String keptAlias;
        Set<String> keptTags;
        synchronized (JPushInterface.class) {
            if (alias != null) {
                JPushInterface.alias = alias;
            }
            if (tags != null) {
                JPushInterface.tags = Collections.unmodifiableSet(new HashSet<>(tags));
            }
            keptAlias = JPushInterface.alias;
            keptTags = JPushInterface.tags;
        }
        log("alias " + keptAlias + " tags " + keptTags + (inited ? "" : " (before init)"));
        if (callback != null) {
            callback.gotResult(0, keptAlias, keptTags);
        }
    }

    private static void log(String message) {
        if (debugMode) {
            Log.d("JPushInterface", message);
        }
    }
}
