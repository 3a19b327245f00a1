/*
 * Bridges the IM SDK's callbacks onto the default EventBus. init(true) registers two observers
 * with the SDK's observer services, and each callback wraps what it receives in an app event and
 * posts it. System messages are always posted. Their type is set to TOAST_AGREE only when the
 * attachment reports an agreed friend request. Friend changes are posted only when they list at
 * least one added or updated account. The single instance is created lazily under the class lock,
 * and both init calls pass the same two final observer fields.
 */
package com.dravonia.sgame.yunxinim;

import com.dravonia.sgame.eventbus.EventFriendAdded;
import com.dravonia.sgame.eventbus.EventSystemMessage;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * The process-wide IM observers: incoming system messages (friend requests and their answers)
 * and friend changes, posted on EventBus as EventSystemMessage and EventFriendAdded.
 */
public class NIMInitManager {

    /**
     * Created on first use and only touched inside the synchronized getInstance.
     */
    private static NIMInitManager sInstance;

    public static synchronized NIMInitManager getInstance() {
        if (sInstance == null) {
            sInstance = new NIMInitManager();
        }
        return sInstance;
    }

    /** Registers (true) or unregisters (false) the observers with the IM of this process. */
    public void init(boolean register) {
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(systemMessageObserver, register);
        NIMClient.getService(FriendServiceObserve.class).observeFriendChangedNotify(friendObserver, register);
    }

    private final Observer<SystemMessage> systemMessageObserver = new Observer<SystemMessage>() {
        @Override
        public void onEvent(SystemMessage message) {
            EventSystemMessage event = new EventSystemMessage();
            event.setSystemMessage(message);
            // A null or differently typed attachment fails the instanceof test, so such messages
            // are still posted, with their type left at the event's default.
            Object attach = message.getAttachObject();
            if (attach instanceof AddFriendNotify
                    && ((AddFriendNotify) attach).getEvent() == AddFriendNotify.Event.RECV_AGREE_ADD_FRIEND) {
                event.setType(EventSystemMessage.TOAST_AGREE);
            }
            EventBus.getDefault().post(event);
        }
    };

    private final Observer<FriendChangedNotify> friendObserver = new Observer<FriendChangedNotify>() {
        @Override
        public void onEvent(FriendChangedNotify notify) {
            // A change that only removes friends, or whose list is null, posts nothing. The null
            // check must come first, or isEmpty would throw.
            if (notify.getAddedOrUpdatedFriendAccounts() != null && !notify.getAddedOrUpdatedFriendAccounts().isEmpty()) {
                EventFriendAdded event = new EventFriendAdded();
                event.add(notify.getAddedOrUpdatedFriendAccounts());
                EventBus.getDefault().post(event);
            }
        }
    };
}
