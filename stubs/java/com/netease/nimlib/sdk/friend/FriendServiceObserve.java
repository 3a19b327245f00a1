// Stand-in for the NetEase IM SDK's FriendServiceObserve: the logged-in account's friend changes,
// on the main looper.
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;

public interface FriendServiceObserve {

    void observeFriendChangedNotify(Observer<FriendChangedNotify> observer, boolean register);
}
