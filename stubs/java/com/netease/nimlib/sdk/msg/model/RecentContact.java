// Stand-in for the NetEase IM SDK's RecentContact: one conversation, computed by the in-process IM
// from the stored messages.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public interface RecentContact {

    String getContactId();

    SessionTypeEnum getSessionType();

    /** Content, type, time and uuid of the conversation's newest message. */
    String getContent();

    MsgTypeEnum getMsgType();

    long getTime();

    String getRecentMessageId();

    int getUnreadCount();
}
