// Stand-in for the IM SDK's EMConnectionListener: told by the local client (chat.EMClient) when a
// user is connected. A local client never loses its connection, so onDisconnected only exists
// for the listeners written for the real service (error 206: logged in elsewhere, 207: removed).
package com.hyphenate;

public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
