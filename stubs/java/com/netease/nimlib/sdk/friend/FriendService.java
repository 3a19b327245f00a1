// Stand-in for the NetEase IM SDK's FriendService, served in process by com.netease.nimlib.server.
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

import java.util.List;

public interface FriendService {

    /**
     * DIRECT_ADD makes both friends at once; VERIFY_REQUEST puts a request into the other
     * account's system inbox. Either way the other account gets a system message.
     */
    InvocationFuture<Void> addFriend(AddFriendData data);

    /** Answers the request that account sent; fails with 404 when there is none. */
    InvocationFuture<Void> ackAddFriendRequest(String account, boolean agree);

    /** Ends the friendship on both sides. */
    InvocationFuture<Void> deleteFriend(String account);

    boolean isMyFriend(String account);

    List<String> getFriendAccounts();
}
