// Stand-in for the IM UI kit's EaseUI: starts the local IM client (chat.EMClient) for the
// application and keeps the provider that names users and group covers for the chat screens.
package com.hyphenate.easeui.controller;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.List;

public class EaseUI {

    public interface EaseUserProfileProvider {

        EaseUser getUser(String username);

        List<String> getGroupCover(String toChatUserId);
    }

    private static final EaseUI instance = new EaseUI();

    private Context appContext;
    private EaseUserProfileProvider userProfileProvider;

    public static EaseUI getInstance() {
        return instance;
    }

    /** Starts the client once for an application; false when this application already did. */
    public synchronized boolean init(Context context, EMOptions options) {
        Context app = context.getApplicationContext();
        if (app == appContext) {
            return false;
        }
        appContext = app;
        EMClient.getInstance().init(app, options);
        return true;
    }

    public void setUserProfileProvider(EaseUserProfileProvider userProfileProvider) {
        this.userProfileProvider = userProfileProvider;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProfileProvider;
    }
}
