/*
 * Defines the chat screen's contract. The presenter takes user actions: sending messages, paging
 * history both ways, adding a friend, switching audio input, and selecting or answering games. The
 * view receives lists of ChatMessageRender items and the outcome of each action.
 */
package com.dravonia.sgame.main.chat.interfaces;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.dravonia.sgame.app.base.IBasePresenter;
import com.dravonia.sgame.beans.main.GameItems;
import com.dravonia.sgame.eventbus.EventGameSelected;
import com.dravonia.sgame.eventbus.EventReciveData;
import com.dravonia.sgame.main.chat.message.list.ChatMessageRender;

import java.util.List;

public class ChatContract {

    public interface IChatView {

        void onReceveMsg(List<ChatMessageRender> messages);

        void doScrollToBottom();

        void loadMoreComplete(List<ChatMessageRender> messages);

        void loadMoreFail();

        /**
         * The no-more-data case still carries messages; it closes the loadMore sequence opened by
         * onLoadMoreRequested.
         */
        void loadMoreEnd(List<ChatMessageRender> messages, boolean isFirst);

        void fetchMoreComplete(List<ChatMessageRender> messages);

        /**
         * Closes the fetchMore sequence opened by onFetchMoreRequested; fetchMoreComplete and
         * fetchMoreFailed are its other outcomes.
         */
        void fetchMoreEnd(List<ChatMessageRender> messages, boolean isFirst);

        void fetchMoreFailed();

        void onAddfriend(List<String> message);

        void onSendAudio(IMMessage mIMMessage, String path, int duration);

        void onUserQuit();

        void onSwitchAudioResult(boolean success);

        void onSelectGameResult(boolean isAgree, EventReciveData eventReciveData, long uid,IMMessage chatInfo);

        /**
         * The only view method here that returns a value: the IMMessage for the image at that
         * position.
         */
        IMMessage onSendImage(String path, int position,float rotate);

        void onSendGameSelect(GameItems.GameItem gameItem, long sessionId,IMMessage chatInfo);

        void onReciveGameSelect(long sessionId, GameItems.GameItem gameItem,IMMessage chatInfo);

        void onPairUserMicState(boolean isMic);

        void onFriendQuit(List<IMMessage> messages);

        void onGameResponse(boolean accept, long sessionId);

        void remove(int index);
    }

    public interface IChatPresenter<T> extends IBasePresenter<T> {

        /**
         * Pairs with the fetchMore callbacks of the view, as onLoadMoreRequested pairs with the
         * loadMore ones.
         */
        void onFetchMoreRequested();

        void onSendMsg(ChatMessageRender chatInfo);

        void onLoadMoreRequested();

        void onAddFriend(long friend,long sessionId);

        void onSwitchAudio(boolean input);

        void onGameSelect(EventGameSelected eventGameSelected);

        /**
         * The position identifies the game message being answered; the view is told through
         * onGameResponse.
         */
        void onGameResponse(int position, boolean isAgree, long uid);

        void onUpdateGameResult(long seesionId, int gameResult);

        void showExtra(int position);
    }
}
