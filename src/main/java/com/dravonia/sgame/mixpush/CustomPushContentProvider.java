package com.dravonia.sgame.mixpush;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

/**
 * Supplies the push text and payload attached to an outgoing IM message.
 */
public interface CustomPushContentProvider {

    /**
     * 消息推送内容提供接口。
     *
     * @param message 待发送的消息
     * @return 推送文案
     */
    String getPushContent(IMMessage message);

    /**
     * 消息推送payload提供接口。
     *
     * @param message 待发送的消息
     * @return 推送payload
     */
    Map<String, Object> getPushPayload(IMMessage message);
}
