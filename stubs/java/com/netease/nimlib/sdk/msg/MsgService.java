// Stand-in for the NetEase IM SDK's MsgService, served in process by com.netease.nimlib.server.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgService {

    /** Chatting with everyone: no message is shown as a notification. */
    String MSG_CHATTING_ACCOUNT_ALL = "all";

    /** Chatting with no one. */
    String MSG_CHATTING_ACCOUNT_NONE = "";

    /**
     * The conversation on screen: its messages count as read and show no notification.
     */
    void setChattingAccount(String account, SessionTypeEnum sessionType);

    /**
     * Stamps uuid, sender, time, direction Out and status, stores the message and delivers a copy
     * to the peer's inbox.
     */
    InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend);

    InvocationFuture<Void> sendCustomNotification(CustomNotification notification);

    /** Stores the message in this account only; notify tells the observers as if it had arrived. */
    InvocationFuture<Void> saveMessageToLocal(IMMessage msg, boolean notify);

    /** Tells the peer that its messages up to msg's time are read. */
    InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage msg);

    /** Stores the message's content, status and extensions under its uuid. */
    void updateIMMessage(IMMessage msg);

    void updateIMMessageStatus(IMMessage msg);

    void deleteChattingHistory(IMMessage msg);

    List<IMMessage> queryMessageListByUuidBlock(List<String> uuids);

    /**
     * Up to limit messages of the anchor's conversation older or newer than the anchor; an anchor
     * with time 0 asks for the newest ones with QUERY_OLD.
     */
    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                         int limit, boolean asc);

    /** The server's history older than the anchor, newest first. */
    InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist);

    void registerCustomAttachmentParser(MsgAttachmentParser parser);

    /** Every conversation, newest first, with its last message and unread count. */
    InvocationFuture<List<RecentContact>> queryRecentContacts();

    void clearUnreadCount(String account, SessionTypeEnum sessionType);

    /** Removes the conversation from the list (its messages stay) until a new message comes. */
    void deleteRecentContact2(String account, SessionTypeEnum sessionType);

    int getTotalUnreadCount();
}
