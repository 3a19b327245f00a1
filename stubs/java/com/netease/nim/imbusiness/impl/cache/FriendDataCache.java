// Stand-in for the NetEase IM UI kit's FriendDataCache: the logged-in account's friends, read from
// the IM's FriendService; the IM's friend changes go on to the ContactChangedObservable.
package com.netease.nim.imbusiness.impl.cache;

import com.netease.nim.imbusiness.api.YxNimkit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;

import java.util.List;

public class FriendDataCache {

    private static final FriendDataCache instance = new FriendDataCache();

    private final Observer<FriendChangedNotify> friendChangedObserver = new Observer<FriendChangedNotify>() {
        @Override
        public void onEvent(FriendChangedNotify notify) {
            if (!notify.getAddedOrUpdatedFriendAccounts().isEmpty()) {
                YxNimkit.getContactChangedObservable().notifyAddedOrUpdated(notify.getAddedOrUpdatedFriendAccounts());
            }
            if (!notify.getDeletedFriends().isEmpty()) {
                YxNimkit.getContactChangedObservable().notifyDelete(notify.getDeletedFriends());
            }
        }
    };

    public static FriendDataCache getInstance() {
        return instance;
    }

    /** Called by YxNimkit.init. */
    public void registerObservers() {
        NIMClient.getService(FriendServiceObserve.class).observeFriendChangedNotify(friendChangedObserver, true);
    }

    /** The list is read from the IM on every call, so it never has to be rebuilt. */
    public void buildCache() {
    }

    public boolean isMyFriend(String account) {
        return NIMClient.getService(FriendService.class).isMyFriend(account);
    }

    public List<String> getMyFriendAccounts() {
        return NIMClient.getService(FriendService.class).getFriendAccounts();
    }
}
