package com.dravonia.sgame.yunxinim.event;

import java.util.HashMap;
import java.util.Map;

/**
 * The last online state reported for each subscribed IM account.
 */
public class OnlineStateEventCache {

    private static final Map<String, OnlineState> sStates = new HashMap<>();

    /** The account's state, or null when none has been reported. */
    public static synchronized OnlineState getOnlineState(String account) {
        return sStates.get(account);
    }

    static synchronized void cacheOnlineState(String account, OnlineState state) {
        sStates.put(account, state);
    }
}
