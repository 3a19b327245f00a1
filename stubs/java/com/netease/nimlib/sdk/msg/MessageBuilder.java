// Stand-in for the NetEase IM SDK's MessageBuilder: new outgoing messages of the current account.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.server.MessageImpl;

import java.util.UUID;

public class MessageBuilder {

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return MessageImpl.create(UUID.randomUUID().toString(), sessionId, sessionType, MsgTypeEnum.text, text, null, System.currentTimeMillis());
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, MsgAttachment attachment) {
        return MessageImpl.create(UUID.randomUUID().toString(), sessionId, sessionType, MsgTypeEnum.custom, "", attachment, System.currentTimeMillis());
    }

    /** Only an anchor for queries: it has no uuid and is never stored. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return MessageImpl.create("", sessionId, sessionType, MsgTypeEnum.text, "", null, time);
    }
}
