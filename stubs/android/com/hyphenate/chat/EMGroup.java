// Stand-in for the IM SDK's EMGroup: a chat group kept by the local client (EMGroupManager), with
// its do-not-disturb flag.
package com.hyphenate.chat;

public class EMGroup {
    private final String groupId;
    private volatile boolean msgBlocked;

    EMGroup(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public boolean isMsgBlocked() {
        return msgBlocked;
    }

    void setMsgBlocked(boolean msgBlocked) {
        this.msgBlocked = msgBlocked;
    }
}
