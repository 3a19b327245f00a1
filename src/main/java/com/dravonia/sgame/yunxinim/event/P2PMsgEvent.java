package com.dravonia.sgame.yunxinim.event;

import com.netease.nimlib.sdk.msg.model.CustomNotification;

/**
 * A custom notification from the system account, with its type (YXNotifacationManager.EVENT_TYPE_*).
 */
public class P2PMsgEvent {

    private final CustomNotification notification;
    private int eventType;

    public P2PMsgEvent(CustomNotification notification) {
        this.notification = notification;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }
}
