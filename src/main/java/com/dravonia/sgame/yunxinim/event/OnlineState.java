package com.dravonia.sgame.yunxinim.event;

/**
 * The online state of an IM account, as its online-state event reported it.
 */
public class OnlineState {

    private final OnlineStateCode onlineState;

    public OnlineState(OnlineStateCode onlineState) {
        this.onlineState = onlineState;
    }

    public OnlineStateCode getOnlineState() {
        return onlineState;
    }
}
