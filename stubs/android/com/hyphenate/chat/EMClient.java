// Stand-in for the IM SDK's EMClient: a local, in-process client. It keeps the logged-in user and
// nick in memory, hands out the group and chat managers that keep that user's groups and
// conversations, and answers through the same callbacks, at once and on the caller's thread.
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    // error codes of the real service
    private static final int INVALID_USER_NAME = 101;
    private static final int INVALID_PASSWORD = 102;
    private static final int USER_ALREADY_LOGIN = 200;

    private static final EMClient instance = new EMClient();

    private final EMGroupManager groupManager = new EMGroupManager(this);
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMCallManager callManager = new EMCallManager(this);
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private Context context;
    private boolean debugMode;
    private String currentUser;
    private String currentNick;

    public static EMClient getInstance() {
        return instance;
    }

    /**
     * Starts the client for an application: nobody is logged in and no group or conversation is
     * kept yet. The options only concern invitations and receipts, which a local client has none of.
     */
    public synchronized void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext();
        currentUser = null;
        currentNick = null;
        connectionListeners.clear();
        groupManager.reset();
        chatManager.reset();
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * Logs the user in. Logging in again as the user already logged in succeeds; another user must
     * log out first.
     */
    public void login(String userName, String password, EMCallBack callBack) {
        if (TextUtils.isEmpty(userName)) {
            callBack.onError(INVALID_USER_NAME, "用户名不能为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            callBack.onError(INVALID_PASSWORD, "密码不能为空");
            return;
        }
        synchronized (this) {
            if (currentUser != null && !currentUser.equals(userName)) {
                callBack.onError(USER_ALREADY_LOGIN, "已有用户登录");
                return;
            }
            currentUser = userName;
        }
        log("login " + userName);
        callBack.onSuccess();
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
    }

    /** unbindToken concerns push tokens, which a local client has none of. */
    public void logout(boolean unbindToken, EMCallBack callBack) {
        synchronized (this) {
            log("logout " + currentUser);
            currentUser = null;
            currentNick = null;
        }
        groupManager.unload();
        chatManager.unload();
        callBack.onSuccess();
    }

    /** The nick others see; false when nobody is logged in or the nick is empty. */
    public synchronized boolean updateCurrentUserNick(String nick) {
        if (currentUser == null || TextUtils.isEmpty(nick)) {
            return false;
        }
        currentNick = nick;
        return true;
    }

    /** A listener added while a user is logged in hears onConnected at once. */
    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
        if (getCurrentUser() != null) {
            listener.onConnected();
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMCallManager callManager() {
        return callManager;
    }

    synchronized String getCurrentUser() {
        return currentUser;
    }

    synchronized Context getContext() {
        return context;
    }

    void log(String message) {
        if (debugMode) {
            Log.d("EMClient", message);
        }
    }
}
