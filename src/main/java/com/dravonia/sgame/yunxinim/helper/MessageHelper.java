package com.dravonia.sgame.yunxinim.helper;

import com.dravonia.sgame.R;
import com.dravonia.sgame.app.App;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

/**
 * Friend requests among the IM system messages.
 */
public class MessageHelper {

    /** Whether the message is a friend request that asks for an answer. */
    public static boolean isVerifyMessageNeedDeal(SystemMessage message) {
        if (message.getType() != SystemMessageType.AddFriend || !(message.getAttachObject() instanceof AddFriendNotify)) {
            return false;
        }
        return ((AddFriendNotify) message.getAttachObject()).getEvent() == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST;
    }

    /** How a friend request was answered: agreed, declined, or "" while open. */
    public static String getVerifyNotificationDealResult(SystemMessage message) {
        if (message.getStatus() == SystemMessageStatus.passed) {
            return App.sApp.getString(R.string.have_bean_added);
        } else if (message.getStatus() == SystemMessageStatus.declined) {
            return App.sApp.getString(R.string.reject);
        }
        return "";
    }
}
