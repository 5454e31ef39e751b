// Stand-in for the IM SDK's EMCallBack: how the local client (chat.EMClient) answers a login or
// a logout.
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
