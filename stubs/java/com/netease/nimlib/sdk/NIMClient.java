// Stand-in for the NetEase IM SDK's NIMClient: the entry to the in-process IM
// (com.netease.nimlib.server.ImServer).
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.server.ImServer;

public class NIMClient {

    /**
     * Starts the IM for this process with an empty server; a non-null info logs its account in
     * at once (the auto-login of an account stored by the app).
     */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        ImServer.start(context, info, options);
    }

    /**
     * AuthService, AuthServiceObserver, MsgService, MsgServiceObserve, SystemMessageService,
     * SystemMessageObserver, FriendService or FriendServiceObserve.
     */
    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(ImServer.get());
    }

    /** Whether incoming messages show in the status bar. */
    public static void toggleNotification(boolean on) {
        ImServer.get().toggleNotification(on);
    }

    public static StatusCode getStatus() {
        return ImServer.get().getStatus();
    }

    /** The logged-in account (inside ImServer.actAs the acting one, as on its device), or null. */
    public static String getCurrentAccount() {
        return ImServer.get().caller();
    }
}
