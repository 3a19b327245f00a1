/*
 * Contract for filling a chat row's views from its render item and payloads.
 */
package com.dravonia.sgame.main.chat.message.list;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public interface IChatMessageBind {
    void bind(BaseViewHolder helper, ChatMessageRender item, List<Object> payloads);
}
