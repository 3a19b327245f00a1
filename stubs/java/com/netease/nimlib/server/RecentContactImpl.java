// Stand-in for the NetEase IM SDK's recent contact: one conversation of an account, computed by
// ImServer from its stored messages.
package com.netease.nimlib.server;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

class RecentContactImpl implements RecentContact {

    private final MessageImpl last;

    private final int unreadCount;

    RecentContactImpl(MessageImpl last, int unreadCount) {
        this.last = last;
        this.unreadCount = unreadCount;
    }

    @Override
    public String getContactId() {
        return last.sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return last.sessionType;
    }

    @Override
    public String getContent() {
        return last.content;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return last.msgType;
    }

    @Override
    public long getTime() {
        return last.time;
    }

    @Override
    public String getRecentMessageId() {
        return last.uuid;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }
}
