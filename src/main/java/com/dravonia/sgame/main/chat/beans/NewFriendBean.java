/*
 * Wraps a single NIM SDK SystemMessage, null until setSystemMessage is called, for the new-friend
 * list.
 */
package com.dravonia.sgame.main.chat.beans;

import com.netease.nimlib.sdk.msg.model.SystemMessage;

/**
 * 新朋友bean
 */

public class NewFriendBean {
    private SystemMessage systemMessage;

    public SystemMessage getSystemMessage() {
        return systemMessage;
    }

    public void setSystemMessage(SystemMessage systemMessage) {
        this.systemMessage = systemMessage;
    }
}
