/*
 * Adapter for the chat message list. It maps each message type to a layout, and on each bind it
 * picks a binder for the item's type, passing the chat partner's avatar, or the user's own avatar
 * for sent pictures and sent game invitations. It also decides whether a row shows a time header.
 * For messages that carry an IMMessage, the decision is a lookup in a set that updateShowTimeItem
 * or updateShowTimeMessages must fill before binding. For renders without one, the decision is
 * made during binding by updateGasShowTimeItem, which records anchors, so the result depends on
 * the order in which rows are bound.
 */
package com.dravonia.sgame.main.chat.message.list;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.imbusiness.api.YxNimkit;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.channel.LogUtils;
import com.brirovio.sina.libcommon.utils.time_date.DateTimeUtil;
import com.dravonia.sgame.R;
import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.main.chat.beans.ChatPairUser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatMessageAdapter extends BaseMultiItemQuickAdapter<ChatMessageRender, BaseViewHolder> {
    /**
     * Last message that showed its time. A later batch processed with fromEnd false continues the
     * interval check from this anchor.
     */
    private IMMessage lastShowTimeItem;
    /**
     * Item most recently passed to doconvert. isReceivedMessage reads the direction of this item,
     * not of any particular row.
     */
    private ChatMessageRender chatMessageRender;
    /**
     * Time anchor for renders without an IMMessage, kept separately from lastShowTimeItem.
     */
    private ChatMessageRender mLastMessageRender;
    /**
     * UUIDs of the IM messages whose time header is shown. setShowTime adds and removes them.
     */
    private Set<String> timedItems = new HashSet<>();
    /**
     * Maps the local path of a picture being sent to its adapter position.
     */
    private Map<String,Integer> positionMap =new HashMap<>();
    /**
     * Timestamps in milliseconds of the IM-less renders chosen as anchors. Because the set is
     * keyed by time, any render with the same time is also answered true.
     */
    private Set<Long> mGasTimeItems = new HashSet<>();
    private String    messageId;
    private ChatPairUser mChatPairUser;
    /**
     * Each item type maps to its layout, and BaseMultiItemQuickAdapter picks the layout from
     * ChatMessageRender.getItemType.
     */
    public ChatMessageAdapter(Context activity, @Nullable List<ChatMessageRender> data) {
        super(data);
        addItemType(ChatMessageRender.MSG_TYPE_TEXT, R.layout.item_chat_text);
        addItemType(ChatMessageRender.MSG_TYPE_TEXT_SELF, R.layout.item_chat_text_self);
        addItemType(ChatMessageRender.MSG_TYPE_GAME_SELECT_SEND, R.layout.item_chat_game_select_send);
        addItemType(ChatMessageRender.MSG_TYPE_GAME_SELECT_RECIEVE, R.layout.item_chat_game_select_receive);
        addItemType(ChatMessageRender.MSG_TYPE_ADD_FRIEND_RECIVE, R.layout.item_chat_add_friend);
        addItemType(ChatMessageRender.MSG_TYPE_SYSTEM_NOTICE, R.layout.item_chat_notice);
        addItemType(ChatMessageRender.MSG_TYPE_AUDIO_SELF, R.layout.item_chat_audio_self);
        addItemType(ChatMessageRender.MSG_TYPE_AUDIO, R.layout.item_chat_audio);
        addItemType(ChatMessageRender.MSG_TYPE_PIC_SELF, R.layout.item_chat_pic_send);
        addItemType(ChatMessageRender.MSG_TYPE_PIC, R.layout.item_chat_pic_receive);
        addItemType(ChatMessageRender.MSG_TYPE_GAME_OFEN_PLAY, R.layout.item_chat_game_open_play);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // A non-empty payload means a partial update. The position is shifted by the header count
        // because getItem indexes the data list, and the payloads are passed on so that binders
        // can skip reloading images.
        if (payloads != null && !payloads.isEmpty()) {
            doconvert(holder, getItem(position - getHeaderLayoutCount()), payloads);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatMessageRender item) {
        // A full bind passes null payloads, which the binders treat as a complete rebind.
        doconvert(helper, item, null);
    }

    private void doconvert(BaseViewHolder helper, ChatMessageRender  item, List<Object> payloads) {
        // Stays empty until setmChatPairUser is called, so rows bound earlier get an empty avatar
        // path.
        String photo = "";
        if(mChatPairUser != null){
            photo =mChatPairUser.getSmallImage();
        }
        chatMessageRender = item;
        try {
            IChatMessageBind bindChatMessage = null;
            switch (item.getItemType()) {
                case ChatMessageRender.MSG_TYPE_TEXT:
                case ChatMessageRender.MSG_TYPE_TEXT_SELF:
                    bindChatMessage = new BindChatMessage(photo);
                    break;
                case ChatMessageRender.MSG_TYPE_AUDIO:
                case ChatMessageRender.MSG_TYPE_AUDIO_SELF:
                    bindChatMessage = new BindAudioMessage(photo);
                    break;
                case ChatMessageRender.MSG_TYPE_PIC_SELF:
                    // Sent pictures replace the partner avatar with the user's own, then fall
                    // through to the received-picture case with that value.
                    photo = LocalManager.getInstance().self().getSmallImage();
                case ChatMessageRender.MSG_TYPE_PIC:
                    bindChatMessage = new BindPicMessage(photo);
                    break;
                case ChatMessageRender.MSG_TYPE_ADD_FRIEND_RECIVE:
                    bindChatMessage = new BindAddFriendMessage(photo);
                    break;
                case ChatMessageRender.MSG_TYPE_SYSTEM_NOTICE:
                    // System notices have no binder: their text is set here and bindChatMessage
                    // stays null.
                    helper.setText(R.id.tv_message_content, item.getMsgContent());
                    break;
                case ChatMessageRender.MSG_TYPE_GAME_OFEN_PLAY:
                    bindChatMessage = new BindGameOfenPlayMessage(photo);
                    break;
                case ChatMessageRender.MSG_TYPE_GAME_SELECT_SEND:
                    User self = LocalManager.getInstance().self();
                    bindChatMessage = new GameSelectSendBind(self.getSmallImage());
                    break;
                case ChatMessageRender.MSG_TYPE_GAME_SELECT_RECIEVE:
                    bindChatMessage = new GameSelectRecieveBind(photo);
                    break;
            }

            TextView tvMsgTime = helper.getView(R.id.tv_msg_time);
            // Layouts without a time view return null here and skip the time logic. needShowTime
            // is then never called, so no anchor is recorded for them.
            if (tvMsgTime != null) {
                boolean needShowTime = needShowTime(item);
                if (needShowTime) {
                    String str = DateTimeUtil.getMessageInChat(item.getTime());
                    tvMsgTime.setText(str);
                    tvMsgTime.setVisibility(View.VISIBLE);
                } else {
                    tvMsgTime.setVisibility(View.GONE);
                }
            }
            if (bindChatMessage != null) {
                // The time header is set before the binder runs. A binder that returns early still
                // leaves the header correct.
                bindChatMessage.bind(helper, item, payloads);
            }
            helper.addOnClickListener(R.id.viewgroup_parent);
        } catch (Exception e) {
            UtilLog.error("game", e.toString());
            e.printStackTrace();
        }
    }
    public void setUuid(String uuid) {
        messageId = uuid;
    }
    public String getUuid() {
        return messageId;
    }

    public boolean isReceivedMessage() {
        return this.chatMessageRender.getImMessage().getDirect() == MsgDirectionEnum.In;
    }

    public ChatPairUser getmChatPairUser() {
        return mChatPairUser;
    }

    public void setmChatPairUser(ChatPairUser mChatPairUser) {
        this.mChatPairUser = mChatPairUser;
    }
    public void onPause() {

    }

    public void setUploadPosition(String localPath,int position){
        positionMap.put(localPath,position);
    }
    public int getUploadPosition(String localPath){
        // localPath must have been registered through setUploadPosition first, because an unknown
        // path has no int to return.
        return  positionMap.get(localPath);
    }
    /**
     * For IM messages this only reads timedItems. For renders without one it calls
     * updateGasShowTimeItem, which may record a new anchor, so each call counts as a decision.
     */
    public boolean needShowTime(ChatMessageRender render) {
        boolean con = false;
        IMMessage message = render.getImMessage();

        if (message != null) {
            con = timedItems.contains(message.getUuid());

            LogUtils.d("needShowTime = " + message.getUuid() + "    con=" + con + "" +
                    " message="+message.getContent());

        }else {
            con = updateGasShowTimeItem(render);
        }
        return con;
    }

    /**
     * Walks the list in order. With fromEnd the anchor restarts as null, so the first eligible
     * message shows its time; otherwise the walk continues from lastShowTimeItem. Each message
     * that shows its time becomes the next anchor, and renders without an IMMessage are skipped.
     * The final anchor is kept only when update is true.
     */
    public void updateShowTimeItem(List<ChatMessageRender> items, boolean fromEnd, boolean update) {
        IMMessage anchor = fromEnd ? null : lastShowTimeItem;
        for (ChatMessageRender render : items) {
            IMMessage item = render.getImMessage();
            if (item == null ||!setShowTimeFlag(item, anchor)) {
                continue;
            }
            anchor = item;
        }

        if (update) {
            lastShowTimeItem = anchor;
        }
    }

    /**
     * Applies the same rule as updateShowTimeItem to raw IMMessages, skipping null entries.
     */
    public void updateShowTimeMessages(List<IMMessage> items, boolean fromEnd, boolean update) {
        IMMessage anchor = fromEnd ? null : lastShowTimeItem;
        for (IMMessage item : items) {
            if (item == null || !setShowTimeFlag(item, anchor)) {
                continue;
            }
            anchor = item;
        }

        if (update) {
            lastShowTimeItem = anchor;
        }
    }

    public boolean updateGasShowTimeItem(ChatMessageRender chatMessageRender) {
        boolean update = false;
        // already recorded as a time anchor: keep showing its time
        if (mGasTimeItems.contains(chatMessageRender.getTime())) {
            return true;
        }
        if (mLastMessageRender == null) {
            mLastMessageRender = chatMessageRender;
            mGasTimeItems.add(mLastMessageRender.getTime());
            update = true;
        } else {
            long anchorTime = mLastMessageRender.getTime();
            long time = chatMessageRender.getTime();
            if (time - anchorTime > YxNimkit.getOptions().displayMsgTimeWithInterval) {
                mLastMessageRender = chatMessageRender;
                mGasTimeItems.add(mLastMessageRender.getTime());
                update = true;
            }
        }
        return update;
    }
    private boolean setShowTimeFlag(IMMessage msg, IMMessage anchor) {
        boolean update = false;
        if (hideTimeAlways(msg)) {
            setShowTime(msg, false);
        } else if (anchor == null) {
            setShowTime(msg, true);
            update = true;
        } else {
            long time = anchor.getTime();
            long now = msg.getTime();
            if (now - time == 0) {
                setShowTime(msg, true);
                // Equal timestamps also move lastShowTimeItem directly, whatever the caller's
                // update flag.
                lastShowTimeItem = msg;
                update = true;
            } else if (now - time < YxNimkit.getOptions().displayMsgTimeWithInterval) {
                setShowTime(msg, false);
            } else {
                setShowTime(msg, true);
                update = true;
            }
        }

        return update;
    }

    private void setShowTime(IMMessage message, boolean show) {
        if (show) {
            timedItems.add(message.getUuid());
        } else {
            timedItems.remove(message.getUuid());
        }
    }

    /**
     * Chat-room messages and notifications never show a time and never become anchors, and their
     * UUID is removed from timedItems.
     */
    private boolean hideTimeAlways(IMMessage item) {
        return item.getSessionType() == SessionTypeEnum.ChatRoom || item.getMsgType() == MsgTypeEnum.notification;
    }
}
