package com.dravonia.sgame.eventbus;

/**
 * Game server connection state: 1 connected, 10000 the proxy lookup failed, else not connected.
 */
public class EventConnectState {
    private int state;

    public EventConnectState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public boolean isSuc() {
        return state == 1;
    }

    public boolean isGetSeverFailed() {
        return state == 10000;
    }
}
