// Stand-in for the NetEase IM SDK's message object: the one IMMessage implementation, used by the
// app and by the in-process IM (ImServer), which stores copies of it.
package com.netease.nimlib.server;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageImpl implements IMMessage {

    String uuid;
    String sessionId;
    SessionTypeEnum sessionType;
    String fromAccount;
    MsgTypeEnum msgType;
    MsgDirectionEnum direct = MsgDirectionEnum.Out;
    MsgStatusEnum status = MsgStatusEnum.sending;
    long time;
    String content;
    MsgAttachment attachment;
    Map<String, Object> remoteExtension;
    Map<String, Object> localExtension;
    boolean remoteRead;
    CustomMessageConfig config;
    String pushContent;
    Map<String, Object> pushPayload;

    // Kept by the store only: insertion order (ties of time) and whether it counts as unread.
    long seq;
    boolean unread;

    public static MessageImpl create(String uuid, String sessionId, SessionTypeEnum sessionType,
                                     MsgTypeEnum msgType, String content, MsgAttachment attachment, long time) {
        MessageImpl m = new MessageImpl();
        m.uuid = uuid;
        m.sessionId = sessionId;
        m.sessionType = sessionType;
        m.fromAccount = ImServer.get().caller();
        m.msgType = msgType;
        m.content = content;
        m.attachment = attachment;
        m.time = time;
        return m;
    }

    MessageImpl copy() {
        MessageImpl m = new MessageImpl();
        m.uuid = uuid;
        m.sessionId = sessionId;
        m.sessionType = sessionType;
        m.fromAccount = fromAccount;
        m.msgType = msgType;
        m.direct = direct;
        m.status = status;
        m.time = time;
        m.content = content;
        m.attachment = attachment;
        m.remoteExtension = copyMap(remoteExtension);
        m.localExtension = copyMap(localExtension);
        m.remoteRead = remoteRead;
        m.config = config;
        m.pushContent = pushContent;
        m.pushPayload = copyMap(pushPayload);
        m.seq = seq;
        m.unread = unread;
        return m;
    }

    /**
     * A deep copy that keeps each value's Java type: maps and lists are copied, other values
     * (strings, boxed numbers) are immutable and shared.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> copyMap(Map<String, Object> map) {
        return map == null ? null : (Map<String, Object>) copyValue(map);
    }

    private static Object copyValue(Object value) {
        if (value instanceof Map) {
            Map<Object, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                copy.put(e.getKey(), copyValue(e.getValue()));
            }
            return copy;
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object o : (List<?>) value) {
                copy.add(copyValue(o));
            }
            return copy;
        }
        return value;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return direct;
    }

    @Override
    public void setDirect(MsgDirectionEnum direct) {
        this.direct = direct;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    @Override
    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    @Override
    public void setRemoteExtension(Map<String, Object> ext) {
        this.remoteExtension = ext;
    }

    @Override
    public Map<String, Object> getLocalExtension() {
        return localExtension;
    }

    @Override
    public void setLocalExtension(Map<String, Object> ext) {
        this.localExtension = ext;
    }

    @Override
    public boolean isRemoteRead() {
        return remoteRead;
    }

    @Override
    public boolean isTheSame(IMMessage other) {
        return other != null && uuid != null && !uuid.isEmpty() && uuid.equals(other.getUuid());
    }

    @Override
    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }

    @Override
    public void setPushContent(String text) {
        this.pushContent = text;
    }

    @Override
    public void setPushPayload(Map<String, Object> payload) {
        this.pushPayload = payload;
    }
}
