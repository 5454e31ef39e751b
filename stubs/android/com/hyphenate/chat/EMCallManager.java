// Stand-in for the IM SDK's call manager: names the broadcast an incoming voice or video call is
// announced with. The local client places no calls, so nothing sends it here.
package com.hyphenate.chat;

public class EMCallManager {
    private final EMClient client;

    EMCallManager(EMClient client) {
        this.client = client;
    }

    public String getIncomingCallBroadcastAction() {
        return client.getContext().getPackageName() + ".action.incomingcall";
    }
}
