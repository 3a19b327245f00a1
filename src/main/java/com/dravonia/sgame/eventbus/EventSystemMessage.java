/*
 * Carries a NIM SDK SystemMessage together with a type code that starts at INIT; TOAST_AGREE is
 * the other defined code, though setType accepts any int.
 */
package com.dravonia.sgame.eventbus;

import com.netease.nimlib.sdk.msg.model.SystemMessage;

public class EventSystemMessage {

    public static final int INIT = 215;

    public static final int TOAST_AGREE = 216;

    SystemMessage systemMessage;

    private int type = INIT;

    public SystemMessage getSystemMessage() {
        return systemMessage;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSystemMessage(SystemMessage systemMessage) {
        this.systemMessage = systemMessage;
    }
}
