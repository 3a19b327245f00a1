package com.dravonia.sgame.yunxinim.event;

/**
 * Subscriptions to other accounts' online states.
 */
public class OnlineStateEventManager {

    /**
     * Subscribes to the account's online state. The IM reports no other account's state
     * (YxNimkit.enableOnlineState() is false), so the account counts as offline.
     */
    public static void checkSubscribe(String account) {
        if (OnlineStateEventCache.getOnlineState(account) == null) {
            OnlineStateEventCache.cacheOnlineState(account, new OnlineState(OnlineStateCode.Offline));
        }
    }
}
