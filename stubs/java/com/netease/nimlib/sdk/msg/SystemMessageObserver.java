// Stand-in for the NetEase IM SDK's SystemMessageObserver: system messages that reach the
// logged-in account and its unread count, on the main looper.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

public interface SystemMessageObserver {

    void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register);

    void observeUnreadCountChange(Observer<Integer> observer, boolean register);
}
