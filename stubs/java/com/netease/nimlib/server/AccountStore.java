// Part of the stand-in for the NetEase IM cloud: what the in-process server keeps for one account.
package com.netease.nimlib.server;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class AccountStore {

    /** Sent and received messages, in the order they were stored. */
    final List<MessageImpl> messages = new ArrayList<>();

    /** Oldest first. */
    final List<SystemMessage> systemMessages = new ArrayList<>();

    final Set<String> friends = new LinkedHashSet<>();

    /** Per conversation: the conversation was deleted from the list when its last seq was this. */
    final Map<String, Long> hiddenUpTo = new HashMap<>();

    /** Messages, custom notifications and system messages that arrived while logged out. */
    final List<Object> offline = new ArrayList<>();

    static String key(String sessionId, SessionTypeEnum sessionType) {
        return sessionType + ":" + sessionId;
    }

    MessageImpl find(String uuid) {
        for (MessageImpl m : messages) {
            if (m.uuid.equals(uuid)) {
                return m;
            }
        }
        return null;
    }

    /** Stores m, replacing a stored message with the same uuid. */
    void put(MessageImpl m) {
        MessageImpl old = find(m.uuid);
        if (old != null) {
            messages.remove(old);
        }
        messages.add(m);
    }
}
