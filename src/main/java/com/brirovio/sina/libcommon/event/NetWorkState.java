package com.brirovio.sina.libcommon.event;

import android.net.NetworkInfo;

/**
 * EventBus event posted by SNetworkInfo on every connectivity change; info is null when nothing
 * is connected.
 */
public class NetWorkState {
    private final NetworkInfo info;

    public NetWorkState(NetworkInfo info) {
        this.info = info;
    }

    public boolean isAvailable() {
        return info != null && info.isAvailable();
    }
}
