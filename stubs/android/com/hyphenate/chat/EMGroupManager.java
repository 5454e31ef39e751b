// Stand-in for the IM SDK's group manager: keeps each user's groups in memory (the local client
// has no database), loads them for the logged-in user and blocks or unblocks their messages.
// The app's own server creates the groups and hands out their ids, so this client takes a group
// id as joined the first time the logged-in user asks for it.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
    private final EMClient client;
    private final Map<String, Map<String, EMGroup>> groupsByUser = new HashMap<>();
    private Map<String, EMGroup> groups = new HashMap<>();

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    /** Loads the logged-in user's groups; nothing is loaded while nobody is logged in. */
    public synchronized void loadAllGroups() {
        String user = client.getCurrentUser();
        if (user == null) {
            return;
        }
        Map<String, EMGroup> userGroups = groupsByUser.get(user);
        if (userGroups == null) {
            userGroups = new HashMap<>();
            groupsByUser.put(user, userGroups);
        }
        groups = userGroups;
    }

    public synchronized List<EMGroup> getJoinedGroupsFromServer() {
        return new ArrayList<>(groups.values());
    }

    /** Null while nobody is logged in or for a null id. */
    public synchronized EMGroup getGroup(String groupId) {
        if (groupId == null || client.getCurrentUser() == null) {
            return null;
        }
        EMGroup group = groups.get(groupId);
        if (group == null) {
            group = new EMGroup(groupId);
            groups.put(groupId, group);
        }
        return group;
    }

    public void blockGroupMessage(String groupId) {
        requireGroup(groupId).setMsgBlocked(true);
        client.log("block group " + groupId);
    }

    public void unblockGroupMessage(String groupId) {
        requireGroup(groupId).setMsgBlocked(false);
        client.log("unblock group " + groupId);
    }

    private EMGroup requireGroup(String groupId) {
        EMGroup group = getGroup(groupId);
        if (group == null) {
            throw new IllegalStateException("未登录或群组不存在: " + groupId);
        }
        return group;
    }

    synchronized void unload() {
        groups = new HashMap<>();
    }

    synchronized void reset() {
        groupsByUser.clear();
        unload();
    }
}
