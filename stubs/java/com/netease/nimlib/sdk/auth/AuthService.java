// Stand-in for the NetEase IM SDK's AuthService: login and logout of this process's IM client.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

public interface AuthService {

    /**
     * Logs the account in (any other account logged in before is logged out). Messages, custom
     * notifications and system messages that reached it while offline go to the observers then.
     */
    InvocationFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
