/*
 * Runs a one-to-one chat screen on top of the NIM instant-messaging SDK and ties it to game
 * invitations, image upload and a voice channel. init wires the ChatActivity, the extra input
 * panel, SDK and kit observers, EventBus, the game message wrapper, the audio service and a
 * timeout Handler, and destroy undoes those registrations; init must run before any other method,
 * since they all use the fields it sets. Incoming messages for this peer become ChatMessageRender
 * rows, or go to game, voice or mic handlers, and control messages are then deleted from local
 * history. Every outgoing message passes through sendMessage, and MessageLoader pages stored
 * history around the activity's first or last row.
 */
package com.dravonia.sgame.main.chat;

import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.imbusiness.api.YxNimkit;
import com.netease.nim.imbusiness.api.model.contact.ContactChangedObserver;
import com.netease.nim.imbusiness.api.model.main.OnlineStateChangeObserver;
import com.netease.nim.imbusiness.api.model.user.UserInfoObserver;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.brirovio.sina.libcommon.utils.ToastEx;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilPhone;
import com.dravonia.sgame.R;
import com.dravonia.sgame.app.App;
import com.dravonia.sgame.beans.main.EventGamePlayerServerInfo;
import com.dravonia.sgame.beans.main.EventGameResult;
import com.dravonia.sgame.beans.main.GameItems;
import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.data.GameContext;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.eventbus.EventAudioData;
import com.dravonia.sgame.eventbus.EventConnectState;
import com.dravonia.sgame.eventbus.EventGameSelected;
import com.dravonia.sgame.eventbus.EventImageSend;
import com.dravonia.sgame.eventbus.EventReciveData;
import com.dravonia.sgame.game.protecal.GameLogic;
import com.dravonia.sgame.game.protecal.ProtecalHead;
import com.dravonia.sgame.game.protecal.pack.GASLoginRQ;
import com.dravonia.sgame.game.protecal.pack.GASNetworkExcept;
import com.dravonia.sgame.game.protecal.pack.GASUserQuit;
import com.dravonia.sgame.main.chat.beans.ChatPairUser;
import com.dravonia.sgame.main.chat.interfaces.ChatContract;
import com.dravonia.sgame.main.chat.interfaces.IExtraPresenter;
import com.dravonia.sgame.main.chat.message.extra.ExtraPresenter;
import com.dravonia.sgame.main.chat.message.list.AudioReadStatus;
import com.dravonia.sgame.main.chat.message.list.ChatMessageRender;
import com.dravonia.sgame.plateform.AudioServiceWrap;
import com.dravonia.sgame.plateform.PlatformLogic;
import com.dravonia.sgame.yunxinim.SystemMsgBean;
import com.dravonia.sinashowsso.CommonUser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * T is the view handed to init, which is cast to ChatActivity. Implementing AudioServerLisnter
 * lets AudioServiceWrap call back onOpenAudioServer, onLoginAudioRS and onMicState once this
 * presenter is registered through init(1, this).
 */
public class ChatPresenter<T> implements ChatContract.IChatPresenter<T>,AudioServiceWrap.AudioServerLisnter {
    /**
     * What code of the voice-switch timeout message: onSwitchAudio posts it, and onAudioChatRs and
     * releaseHander remove it.
     */
    static final int MSG_OUTOFTIME = 3;
    /**
     * Orders renders by their IMMessage time, oldest first, so every render given to it must carry
     * an IMMessage. The sign of the long difference is returned rather than an int cast of it, so
     * large gaps keep their sign: times 1000 and 2500 give t = -1500, which returns -1.
     */
    private static Comparator<ChatMessageRender> comp = new Comparator<ChatMessageRender>() {
        @Override
        public int compare(ChatMessageRender o1, ChatMessageRender o2) {
            long t = o1.getImMessage().getTime() - o2.getImMessage().getTime();
            return t == 0 ? 0 : (t < 0 ? -1 : 1);
        }
    };
    /**
     * Set in init; every handler and observer below calls into it, so nothing may run before init.
     */
    ChatActivity chatActivity;
    /**
     * Created in init and bound to mExtraLayout; showExtra, resume, pause and destroy forward to
     * it.
     */
    IExtraPresenter mExtraPresenter;
    FrameLayout mExtraLayout;

    /**
     * True only between resume and pause; showCommandMessage does nothing while it is false.
     */
    private boolean isResume = false;
    /**
     * Chooses between a server history pull and a local query in onFetchMoreRequested and
     * onLoadMoreRequested, and is copied into the loader when init creates it.
     */
    private boolean remote = false;
    /**
     * Its source id, as a decimal string, is the P2P account that every message, receipt and
     * filter in this class uses.
     */
    private final ChatPairUser mChatPairParam;
    /**
     * Created in init; its constructor starts the first history request at once.
     */
    private ChatPresenter<T>.MessageLoader loader;
    private GameItems mGameItems;
    /**
     * Builds and parses the custom messages for game invitations and results, voice requests, mic
     * state and images.
     */
    private IMMessageGameWrap mMessageGameWrap;
    /**
     * Last mic state reported by the peer through a type 12 message; read by isOtherMicOpen.
     */
    private boolean mIsOtherMicOpen;
    /**
     * Becomes true when the game-server login request is sent; after that a failed connection
     * event disconnects instead of logging in again.
     */
    private boolean   isConnect;

    /**
     * Only stores the panel layout and the pair; no SDK or bus registration happens until init.
     */
    public ChatPresenter(FrameLayout extraLayout,ChatPairUser pairUser) {
        mChatPairParam = pairUser;
        mExtraLayout = extraLayout;
    }

    @Override
    public boolean init(T o) {
        // Throws ClassCastException when the view is not a ChatActivity.
        chatActivity = (ChatActivity) o;
        mExtraPresenter = new ExtraPresenter();
        mExtraPresenter.init(mExtraLayout);
        // The setters are on the concrete class only, so the panel can call back into this
        // presenter and read the pair.
        if(mExtraPresenter instanceof ExtraPresenter){
            ((ExtraPresenter)mExtraPresenter).setiChatPresenter(this);
            ((ExtraPresenter)mExtraPresenter).setmChatPairParam(mChatPairParam);
        }

        registerObservers(true);

        // The wrapper reaches the activity only through a WeakReference, so holding the wrapper
        // does not keep the activity reachable.
        mMessageGameWrap = new IMMessageGameWrap(new WeakReference<>(chatActivity));
        mMessageGameWrap.init();
        mMessageGameWrap.setChatting(true);
        // With a null anchor and remote false, this immediately queries older local history ending
        // at an empty message of time 0, which fills the first page.
        loader = new MessageLoader(null, remote);
        EventBus.getDefault().register(this);
        GameLogic.instance().init();
        // Registers this presenter as the audio listener; onSwitchAudio and onAudioChatRQ repeat
        // the same call so they receive its callbacks.
        AudioServiceWrap.i().init(1,this);
        initHandler();
        return true;
    }

    private Handler mHandler;
    private void initHandler(){
        // The Handler binds to the looper of the thread calling init, so timeout callbacks run on
        // that thread. A timeout while still connecting reports the server timeout; otherwise the
        // switch is reported as failed. Either way the unanswered ask's channel is left.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what){
                    case MSG_OUTOFTIME:
                        if(AudioServiceWrap.i().isConnectServer()){
                            ToastEx.showShort(App.sApp,App.sApp.getString(R.string.server_connect_timeout));
                        }else{
                            ToastEx.showShort(App.sApp,App.sApp.getString(R.string.chat_connect_failed));
                            chatActivity.onSwitchAudioResult(false);
                        }
                        AudioServiceWrap.i().setTimeOut();

                        break;
                }
                return false;
            }
        });
    }
    /**
     * removeCallbacksAndMessages(null) clears everything queued on this Handler, so no timeout can
     * call into the activity after destroy.
     */
    private void releaseHander(){
        mHandler.removeMessages(MSG_OUTOFTIME);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void resume() {
        // Tells the SDK which P2P session is on screen while the activity is visible; pause clears
        // it again with MSG_CHATTING_ACCOUNT_NONE.
        isResume = true;
        String toAccount = "" + mChatPairParam.getSourceId();
        NIMClient.getService(MsgService.class).setChattingAccount(toAccount, SessionTypeEnum.P2P);
        mExtraPresenter.resume();
        AudioServiceWrap.i().onResume();
    }

    @Override
    public void pause() {
        isResume = false;
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        // Sets the activity's volume keys to the voice-call stream when leaving the screen.
        chatActivity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        mExtraPresenter.pause();
        AudioServiceWrap.i().onPause();
    }

    @Override
    public void destroy() {
        // Mirrors init: SDK and kit observers, EventBus, the audio service and the panel are
        // released, and the pending timeout is dropped last.
        registerObservers(false);
        EventBus.getDefault().unregister(this);
        AudioServiceWrap.i().release();
        mExtraPresenter.destroy();
        releaseHander();
    }

    @Override
    public void showExtra(int nType) {
        switch (nType) {
            case ExtraPresenter.EXTRA_INDEX_AUDIO:
                mExtraPresenter.showAudioRecord();
                break;
            case ExtraPresenter.EXTRA_INDEX_GAME:
                mExtraPresenter.showGameList();
                break;
            case ExtraPresenter.EXTRA_INDEX_PICTURE:
                mExtraPresenter.showPicturesInput();
                break;
            case ExtraPresenter.EXTRA_INDEX_EMOJI:
                mExtraPresenter.showEmojiInput();
                break;
            case ExtraPresenter.EXTRA_INDEX_SHOW_EXTRA:
                mExtraPresenter.showExtra();
                break;
        }
    }

    @Override
    public void onSendMsg(ChatMessageRender msg) {
        IMMessage imMessage = getTextMessage(msg.getMsgContent());
        msg.setImMessage(imMessage);
        sendMessage(imMessage, null);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameSelect(EventGameSelected gameSelect) {
        // The current time in milliseconds becomes the invitation id. The activity card and the
        // message both carry it, and later responses and results (onGameResponse, EventGameResult)
        // refer back to it.
        long msgId= System.currentTimeMillis();
        IMMessage imMessage = mMessageGameWrap.invite(gameSelect.getGameItem(),getAccount(),msgId);
        chatActivity.onSendGameSelect(gameSelect.getGameItem(),msgId,imMessage);
        imMessage.setPushContent(App.sApp.getString(R.string.invite_you_tip));
        sendMessage(imMessage, null);
    }

    @Override
    public void onGameResponse(int gameid, boolean isAccept,long msg_id) {
        if(isAccept) {
            PlatformLogic.i().getPlayerServerInfo(gameid, isAccept,msg_id);
        }else{
            EventGamePlayerServerInfo eventGamePlayerServerInfo = new EventGamePlayerServerInfo();
            eventGamePlayerServerInfo.setS_id(gameid);
            eventGamePlayerServerInfo.setMsg_id(msg_id);
            eventGamePlayerServerInfo.setAccept(isAccept);
            EventBus.getDefault().post(eventGamePlayerServerInfo);
        }
        try{
            // Stores state 1 for accept and 2 for refuse on the invitation; any exception from the
            // update is ignored, so the reply above still goes out.
            mMessageGameWrap.updateAcceptState(msg_id,isAccept?1:2);
        }catch (Exception e){

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetGameServerInfo(EventGamePlayerServerInfo gamePlayerServerInfo) {
        IMMessage imMessage = mMessageGameWrap.inviteRS(gamePlayerServerInfo,
                (gamePlayerServerInfo.isAccept()? 1:2),
                gamePlayerServerInfo.getMsg_id(),getAccount());
        CustomMessageConfig customMessageConfig = new CustomMessageConfig();
        customMessageConfig.enablePush = false;
        imMessage.setPushContent(gamePlayerServerInfo.isAccept()?App.sApp.getString(R.string.accept_invitation):
                App.sApp.getString(R.string.refuse_your_invitation));
        sendMessage(imMessage,customMessageConfig);

        if(gamePlayerServerInfo.isAccept())
            mMessageGameWrap.onStartGame(mChatPairParam,
                gamePlayerServerInfo.getGame_id(),
                gamePlayerServerInfo.getSession_id(), gamePlayerServerInfo.getIp(), gamePlayerServerInfo.getPort(),
                gamePlayerServerInfo.getS_id(),gamePlayerServerInfo.getMsg_id());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetGameServerInfo(EventGameResult gameResult) {
        IMMessage imMessage = mMessageGameWrap.sendGameResult(gameResult,getAccount(),gameResult.getMsgId(),gameResult.getGameResult());
        CustomMessageConfig customMessageConfig = new CustomMessageConfig();
        customMessageConfig.enablePush = false;
        chatActivity.updateReceivedGameInvitedMsgResult(gameResult.getMsgId(),gameResult.getGameResult());
        sendMessage(imMessage,customMessageConfig);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioRecordOK(EventAudioData eventAudioData) {
        IMMessage imMessage = createCustomAudioMessage(eventAudioData);
        chatActivity.onSendAudio(imMessage, eventAudioData.getAudioUrl(), eventAudioData.getAudioDuration());
        CustomMessageConfig customMessageConfig = new CustomMessageConfig();
        customMessageConfig.enablePush = false;
        imMessage.setPushContent(App.sApp.getString(R.string.msg_audio));
        sendMessage(imMessage, customMessageConfig);
    }

    /**
     * Builds a custom message whose extension has type 6, content, url, duration and a send time
     * in whole seconds as a string; 12345678 ms gives "12345". The same map is set as both remote
     * and local extension, so the sender's own stored copy carries type 6 and reloads from history
     * as an audio row.
     */
    private IMMessage createCustomAudioMessage(EventAudioData eventAudioData) {
        IMMessage imMessage = MessageBuilder.createCustomMessage(getAccount(), SessionTypeEnum.P2P, null);
        Map<String, Object> mapInfo = new HashMap<>();
        mapInfo.put("type", 6);
        mapInfo.put("content", "" + eventAudioData.getAudioContent());
        mapInfo.put("url", eventAudioData.getAudioUrl() + "");
        mapInfo.put("duration", eventAudioData.getAudioDuration());
        mapInfo.put("time", "" + System.currentTimeMillis() / 1000);
        imMessage.setContent(eventAudioData.getAudioContent());
        imMessage.setRemoteExtension(mapInfo);
        imMessage.setLocalExtension(mapInfo);
        return imMessage;
    }

    @Override
    public void onFetchMoreRequested() {
        if (remote) {
            loader.loadFromRemote();
        } else {
            loader.loadFromLocal(QueryDirectionEnum.QUERY_OLD);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        if (!remote) {
            loader.loadFromLocal(QueryDirectionEnum.QUERY_NEW);
        } else {
            loader.loadFromRemote();
        }
    }

    @Override
    public void onUpdateGameResult(long msgId,int gameState) {
        try{
            mMessageGameWrap.updateGameResult(msgId,gameState);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onSwitchAudio(boolean audioIsOpen) {
        if(audioIsOpen){
            // A game played meanwhile took the voice link over and released it.
            AudioServiceWrap.i().init(1,this);
            if(AudioServiceWrap.i().isConnectServer()){
                ToastEx.showShort(App.sApp,App.sApp.getString(R.string.server_connectint));
            }else{
                if(AudioServiceWrap.i().isInvite()){
                    mHandler.sendEmptyMessageDelayed(MSG_OUTOFTIME,5000);
                }
                AudioServiceWrap.i().open();
            }
        }else{
            AudioServiceWrap.i().close();
        }
    }

    @Override
    public void onAddFriend(long uid, long sourceId) {

    }

    /**
     * One flag drives every registration, so destroy(false) removes exactly what init(true) added.
     * The user-info observer goes through its own helpers because it is created lazily.
     */
    private void registerObservers(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, register);
        if (register) {
            registerUserInfoObserver();
        } else {
            unregisterUserInfoObserver();
        }
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(commandObserver, register);
        YxNimkit.getContactChangedObservable().registerObserver(friendDataChangedObserver, register);
        registerOnlineStateChangeListener(register);
    }

    /**
     * Null or empty batches are dropped. Otherwise the batch is handled and then a read receipt
     * goes out for the newest inbound row.
     */
    Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            if (messages == null || messages.isEmpty()) {
                return;
            }
            onIncomingMessage(messages);
            sendReceipt();
        }
    };

    /**
     * Acts only on custom notifications from this peer's P2P session.
     */
    Observer<CustomNotification> commandObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification message) {
            if (!("" + mChatPairParam.getSourceId()).equals(message.getSessionId()) || message.getSessionType() != SessionTypeEnum.P2P) {
                return;
            }
            showCommandMessage(message);
        }
    };
    /**
     * Added or updated friends go to the activity. A deletion refreshes the header and closes the
     * screen when the peer is among the deleted accounts; blacklist changes only refresh the
     * header.
     */
    ContactChangedObserver friendDataChangedObserver = new ContactChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            chatActivity.onAddfriend(accounts);
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            chatActivity.initYXHead();
            for (String acc : accounts) {
                if (acc.equals("" + mChatPairParam.getSourceId())) {
                    chatActivity.finish();
                    break;
                }
            }
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
            chatActivity.initYXHead();
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            chatActivity.initYXHead();
        }
    };

    /**
     * Refreshes the header only when the peer's account is in the changed set.
     */
    OnlineStateChangeObserver onlineStateChangeObserver = new OnlineStateChangeObserver() {
        @Override
        public void onlineStateChange(Set<String> accounts) {
            if(accounts.contains(""+mChatPairParam.getSourceId())){
                chatActivity.initYXHead();
            }
        }
    };

    /**
     * Sending is allowed only to a friend in the contact provider or to session "10000";
     * sendMessage drops any other message without sending it or updating the list.
     */
    protected boolean isAllowSendMessage(final IMMessage message) {
        boolean isFriend = YxNimkit.getContactProvider().isMyFriend(message.getSessionId());
        boolean isSystemMsg = message.getSessionId().equals("10000");
        return isFriend || isSystemMsg;
    }


    /**
     * Handles only messages of this P2P session. Text, audio, image and system type 19 renders set
     * needRefresh; game messages reach the activity on their own paths.
     */
    public void onIncomingMessage(List<IMMessage> messages) {
        // Renders built for this batch; only text, audio, image and type 19 system rows end up
        // here.
        List<ChatMessageRender> chatMessageRenders = new ArrayList<>();
        boolean needRefresh = false;
        for (IMMessage message : messages) {
            // Messages from other sessions or non-P2P sessions are skipped.
            if (!isMyMessage(message)) {
                continue;
            }
            UtilLog.log("sgametime", "用户收到信息：" + "sessionid=" + message.getSessionId() + "    from=" + message.getFromAccount() + "     content=" + message.getContent());
            MsgTypeEnum msgType = message.getMsgType();
            switch (msgType) {
                case text:
                    ChatMessageRender chatMessageRender = new ChatMessageRender(message.getContent(), ChatMessageRender.MSG_TYPE_TEXT);
                    chatMessageRender.setImMessage(message);
                    chatMessageRenders.add(chatMessageRender);
                    needRefresh = true;
                    break;
                case custom: {
                    // For session "10000" only an extension msg_type of 19 yields a row, placed on
                    // the left or right by direction; every other system message, and one without
                    // an extension, is dropped.
                    if(message.getSessionId().equals("10000")){
                        Map<String, Object> remoteExtension = message.getRemoteExtension();
                        if (remoteExtension == null) {
                            break;
                        }
                        String content = (String) remoteExtension.get("content");
                        int msg_type = -1;
                        String url = (String) remoteExtension.get("url");
                        String url_text = (String) remoteExtension.get("url_text");
                        if(remoteExtension.get("msg_type")!=null){
                            msg_type = Integer.parseInt("" + remoteExtension.get("msg_type"));
                        }
                        SystemMsgBean bean = new SystemMsgBean();
                        bean.setContent(content);
                        bean.setMsg_type(msg_type);
                        bean.setUrl(url);
                        bean.setUrl_text(url_text);
                        switch (msg_type){
                            case 19:
                                ChatMessageRender sys = new ChatMessageRender(message.getContent(), ChatMessageRender.MSG_TYPE_TEXT);
                                if (isReceivedMessage(message)) {
                                    sys.setItemType(ChatMessageRender.MSG_TYPE_TEXT);
                                } else {
                                    sys.setItemType(ChatMessageRender.MSG_TYPE_TEXT_SELF);
                                }
                                sys.setImMessage(message);
                                chatMessageRenders.add(sys);
                                needRefresh = true;
                                break;

                        }

                        break;
                    }
                    // false marks the live path; changeMsgToChatMessageRender passes true for
                    // history.
                    IMMessageGameWrap.ParseResult result = mMessageGameWrap.parse(message,false);
                    if(result.isGame()) {
                        // A new invitation gets a receive time stamped, its time display updated
                        // and is shown. An existing one is either a result, which is deleted from
                        // history, or a response, which updates the card through
                        // onSelectGameResult.
                        if(result.isNew()) {
                            addMsgReceiveTime(message);
                            List<IMMessage> msgs = new ArrayList<>(1);
                            msgs.add(message);
                            chatActivity.getmMessageAdapter().updateShowTimeMessages(msgs, false, true);
                            chatActivity.onReciveGameSelect(result.getMsgId(),result.getGameItem(),message);
                        }else{
                           if(result.isGameResult()){//游戏结果消息不需要显示
                               deleteNoShowMessage(message);
                           }else{
                               chatActivity.onSelectGameResult(result.isAccept(),null,result.getMsgId(),message);
                           }
                        }
                        // continue leaves the type switch, so game messages never set needRefresh
                        // and never enter the batch list.
                        continue;
                    }
                    Map<String, Object> remoteExtension = message.getRemoteExtension();
                    if (remoteExtension == null) {
                        break;
                    }
                    // A missing or non-numeric type becomes -1, which matches no case, so the
                    // message is left without a row.
                    int type = parseIntExtension(remoteExtension, "type", -1);
                    switch (type){
                        case 6:
                            // Copies the remote extension into the local one and stores it, so a
                            // later history load finds the same fields on this message.
                            message.setLocalExtension(remoteExtension);
                            NIMClient.getService(MsgService.class).updateIMMessage(message);
                            ChatMessageRender audio = new ChatMessageRender(message.getContent(), ChatMessageRender.MSG_TYPE_AUDIO);
                            audio.setImMessage(message);
                            int duration = parseIntExtension(remoteExtension, "duration", 0);
                            audio.setDuration(duration);
                            chatMessageRenders.add(audio);
                            needRefresh = true;
                            break;
                        case 7:
                            // onReciveImage picks the side by comparing the sender uid with the
                            // logged-in user.
                            ChatMessageRender render = new ChatMessageRender(ChatMessageRender.MSG_TYPE_PIC);
                            onReciveImage(chatMessageRenders, LocalManager.getInstance().self(), message, render);
                            needRefresh = true;
                            break;
                        case 9://收到音频请求
                            // Types 9, 10, 11 and 12 trigger an action and then have the message
                            // removed from local history, so they never appear when history is
                            // reloaded.
                            onAudioChatRQ(remoteExtension);
                            deleteNoShowMessage(message);
                            break;
                        case 10://连接语音服务器;
                            onAudioChatRs(remoteExtension);
                            deleteNoShowMessage(message);
                            break;
                        case 11:
                            // Passes a fresh list copied from the wrapper's chat message map
                            // values.
                            chatActivity.onFriendQuit(new ArrayList<>(mMessageGameWrap.getLstChatMsg().values()));
                            deleteNoShowMessage(message);
                            break;
                        case 12://收到对方麦克风状态
                            onReciveMicState(message);
                            deleteNoShowMessage(message);
                            break;
                    }

                }
                    break;
            }


        }
        // Time display is updated for the batch even when it is empty; the activity gets the rows
        // only when needRefresh is set.
        chatActivity.getmMessageAdapter().updateShowTimeItem(chatMessageRenders, false, true);
        if(needRefresh) {
            // Rows are sorted oldest first before being handed over; a batch arriving out of order
            // is shown in time order.
            sortMessages(chatMessageRenders);
            chatActivity.onReceveMsg(chatMessageRenders);
        }

    }
    /**
     * Stamps "msg_receive_time" with the current millis as a string and stores it, unless a
     * positive value is already there. With no such key, "" + null is "null", parsing throws, and
     * the catch branch writes the stamp. With a stored "1500" the value is kept.
     */
    private void addMsgReceiveTime(IMMessage message){
        Map<String, Object> localExtension = message.getLocalExtension();
        try{
            if(localExtension!=null){
                long oldTime =  Long.parseLong(""+localExtension.get("msg_receive_time"));
                if(oldTime<=0){
                    localExtension.put("msg_receive_time",""+System.currentTimeMillis());
                    message.setLocalExtension(localExtension);
                    NIMClient.getService(MsgService.class).updateIMMessage(message);
                }
            }else{
                localExtension = new HashMap<>();
                localExtension.put("msg_receive_time",""+System.currentTimeMillis());
                message.setLocalExtension(localExtension);
                NIMClient.getService(MsgService.class).updateIMMessage(message);
            }
        }catch (Exception e){
            e.printStackTrace();
            localExtension.put("msg_receive_time",""+System.currentTimeMillis());
            message.setLocalExtension(localExtension);
            NIMClient.getService(MsgService.class).updateIMMessage(message);
        }
    }
    /**
     * The peer's voice reply lets the audio service open as soon as it is ready, and the pending
     * timeout is cancelled so it cannot report a failure afterwards.
     */
    private void onAudioChatRs(Map<String, Object> remoteExtension) {
        try{
            AudioServiceWrap.i().setOpenWhenIsPrepare();
            mHandler.removeMessages(MSG_OUTOFTIME);
        }catch (Exception e){

        }
    }

    /**
     * Posting through the decor view runs the deletion on the main thread 200 ms later, after the
     * current handling has returned.
     */
    private void deleteNoShowMessage(final IMMessage message){
        chatActivity.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                NIMClient.getService(MsgService.class).deleteChattingHistory(message);
            }
        },200);

    }
    /**
     * Only state 1 counts as open; a missing key defaults to 0, which is closed.
     */
    private void onReciveMicState(IMMessage imMessage) {
        int state = parseIntExtension(imMessage.getRemoteExtension(), "state", 0);
        mIsOtherMicOpen = state==1;
        chatActivity.onPairUserMicState(state==1);
    }

    /**
     * Parses through toString, so both Integer 12 and String "12" give 12. A null map, a missing
     * key or text such as "6.0" gives defaultValue.
     */
    private static int parseIntExtension(Map<String, Object> extension, String key, int defaultValue) {
        if (extension == null) {
            return defaultValue;
        }
        Object value = extension.get(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Reads ip, port (which must be an Integer object), and channel_id as a decimal string turned
     * into a long. Any missing or mistyped field throws, and the whole request is ignored.
     * Otherwise it re-registers the listener and logs into the given voice server.
     */
    private void onAudioChatRQ(Map<String, Object> mapInfo) {
        try {
            String serverIP = (String) mapInfo.get("ip");
            int port = (Integer) mapInfo.get("port");
            String channleId = (String) mapInfo.get("channel_id");
            AudioServiceWrap.i().init(1,this);
            PlatformLogic.i().loginAudioServer(0,serverIP,port,Long.valueOf(channleId));
        }catch (Exception e){

        }

    }


    /**
     * True only for P2P messages whose session id equals this peer's account string.
     */
    public boolean isMyMessage(IMMessage message) {
        return message.getSessionType() == SessionTypeEnum.P2P
                && message.getSessionId() != null
                && message.getSessionId().equals(getAccount());
    }
    /**
     * Compares the last fully visible position with the last index. With 20 rows, position 19
     * gives true and 18 gives false. With an empty list the limit is -1, so any position,
     * including -1, gives true.
     */
    private boolean isLastMessageVisible() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) chatActivity.rl_msg_content.getLayoutManager();
        int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
        return lastVisiblePosition >= chatActivity.getLstMessage().size() - 1;
    }

    /**
     * Collections.sort is stable, so renders with equal times keep their arrival order.
     */
    private void sortMessages(List<ChatMessageRender> list) {
        if (list.size() == 0) {
            return;
        }
        Collections.sort(list, comp);
    }

    // 发送已读回执
    public void sendReceipt() {
        // Returns early when receipt handling is off in the kit options.
        if (!YxNimkit.getOptions().shouldHandleReceipt || TextUtils.isEmpty("" + mChatPairParam.getSourceId())) {
            return;
        }
        // 发送本地消息已读通知
        IMMessage message = getLastReceivedMessage();
        // getLastReceivedMessage returns null when no inbound row qualifies, and the check then
        // fails, so no receipt is sent.
        if (sendReceiptCheck(message)) {
            NIMClient.getService(MsgService.class).sendMessageReceipt("" + mChatPairParam.getSourceId(), message);
        }
    }

    /**
     * Scans the activity's rows from newest to oldest and stops at the first inbound message that
     * is neither a tip nor a notification.
     */
    private IMMessage getLastReceivedMessage() {
        IMMessage lastMessage = null;
        for (int i = chatActivity.getLstMessage().size() - 1; i >= 0; i--) {
            if (sendReceiptCheck(chatActivity.getLstMessage().get(i).getImMessage())) {
                lastMessage = chatActivity.getLstMessage().get(i).getImMessage();
                break;
            }
        }
        return lastMessage;
    }

    private boolean sendReceiptCheck(IMMessage msg) {
        return msg != null
                && msg.getDirect() == MsgDirectionEnum.In
                && msg.getMsgType() != MsgTypeEnum.tip
                && msg.getMsgType() != MsgTypeEnum.notification;
    }

    /**
     * Converts stored history into renders, keeping the input order. Text and audio rows get self
     * or peer item types by direction. Game messages become cards only when the parse marks them
     * to be shown, and custom types other than 6 and 7 produce no row.
     */
    private List<ChatMessageRender> changeMsgToChatMessageRender(List<IMMessage> messages) {
        ArrayList<ChatMessageRender> msgs = new ArrayList<>();
        User self = LocalManager.getInstance().self();
        for (IMMessage imMessage : messages) {
            MsgTypeEnum msgType = imMessage.getMsgType();
            switch (msgType) {
                case text:
                    ChatMessageRender chatMessageRender = new ChatMessageRender(imMessage.getContent(), ChatMessageRender.MSG_TYPE_TEXT);
                    if (isReceivedMessage(imMessage)) {
                        chatMessageRender.setItemType(ChatMessageRender.MSG_TYPE_TEXT);
                    } else {
                        chatMessageRender.setItemType(ChatMessageRender.MSG_TYPE_TEXT_SELF);
                    }
                    chatMessageRender.setImMessage(imMessage);
                    msgs.add(chatMessageRender);
                    break;
                case custom:
                    if(imMessage.getSessionId().equals("10000")){
                        Map<String, Object> remoteExtension = imMessage.getRemoteExtension();
                        if (remoteExtension == null) {
                            break;
                        }
                        String content = (String) remoteExtension.get("content");
                        int msg_type = -1;
                        String url = (String) remoteExtension.get("url");
                        String url_text = (String) remoteExtension.get("url_text");
                        if(remoteExtension.get("msg_type")!=null){
                            msg_type = Integer.parseInt("" + remoteExtension.get("msg_type"));
                        }
                        SystemMsgBean bean = new SystemMsgBean();
                        bean.setContent(content);
                        bean.setMsg_type(msg_type);
                        bean.setUrl(url);
                        bean.setUrl_text(url_text);
                        switch (msg_type){
                            case 19:
                                ChatMessageRender sys = new ChatMessageRender(imMessage.getContent(), ChatMessageRender.MSG_TYPE_TEXT);
                                if (isReceivedMessage(imMessage)) {
                                    sys.setItemType(ChatMessageRender.MSG_TYPE_TEXT);
                                } else {
                                    sys.setItemType(ChatMessageRender.MSG_TYPE_TEXT_SELF);
                                }
                                sys.setImMessage(imMessage);
                                msgs.add(sys);
                                break;

                        }

                        break;
                    }
                    // Created before parsing so the game and image branches can fill it in; it is
                    // discarded when neither applies.
                    ChatMessageRender chatMessageRenderCustom = new ChatMessageRender(imMessage.getContent(), ChatMessageRender.MSG_TYPE_TEXT);
                    IMMessageGameWrap.ParseResult result = mMessageGameWrap.parse(imMessage,true);
                    if (result.isGame()) {
                        if (result.isNeadShow())
                            onShowGameInfo(msgs, self, imMessage, chatMessageRenderCustom, result);
                        break;
                    }
                    Map<String, Object> remoteExtension = imMessage.getRemoteExtension();
                    if (remoteExtension == null) {
                        break;
                    }
                    int type = parseIntExtension(remoteExtension, "type", -1);
                    switch (type){

                        case 6:

                            onReciveAudioMsg(msgs, imMessage, remoteExtension);
                            break;
                        case 7:

                            onReciveImage(msgs, self, imMessage, chatMessageRenderCustom);

                            break;

                    }

                    break;
            }


        }
        return msgs;
    }

    /**
     * The sender account is parsed as a long uid and compared with the logged-in user to choose
     * the self or peer picture type. The full and small image urls come from the remote extension.
     */
    private void onReciveImage(List<ChatMessageRender> msgs, User self, IMMessage imMessage, ChatMessageRender chatMessageRenderCustom) {
        Map<String, Object> info = imMessage.getRemoteExtension();
        long fromUid = Long.valueOf(imMessage.getFromAccount());
        chatMessageRenderCustom.setItemType(fromUid == self.getUid() ? ChatMessageRender.MSG_TYPE_PIC_SELF : ChatMessageRender.MSG_TYPE_PIC);
        chatMessageRenderCustom.setActurlUrl((String) info.get("url"));
        chatMessageRenderCustom.setChatPic((String) info.get("small_img_url"));
        chatMessageRenderCustom.setFromUserId(fromUid);
        chatMessageRenderCustom.setImMessage(imMessage);
        msgs.add(chatMessageRenderCustom);
    }

    /**
     * The side of the card comes from "invitedUID" in the local extension, so a game message shown
     * here must have a local extension containing that key. It is matched against the logged-in
     * user's uid.
     */
    private void onShowGameInfo(ArrayList<ChatMessageRender> msgs, User self, IMMessage imMessage, ChatMessageRender chatMessageRenderCustom, IMMessageGameWrap.ParseResult result) {
        long fromUid = Long.valueOf(imMessage.getLocalExtension().get("invitedUID").toString());
        chatMessageRenderCustom.setItemType(fromUid == self.getUid() ? ChatMessageRender.MSG_TYPE_GAME_SELECT_SEND : ChatMessageRender.MSG_TYPE_GAME_SELECT_RECIEVE);
        chatMessageRenderCustom.setGameName(result.getGameItem().getService_name());
        chatMessageRenderCustom.setGamePic(result.getGameItem().getBig_cover());
        chatMessageRenderCustom.setFromUserId(fromUid);
        chatMessageRenderCustom.setGameState(parseGameState(chatMessageRenderCustom, imMessage));
        chatMessageRenderCustom.setImMessage(imMessage);
        chatMessageRenderCustom.setMsg_id(result.getMsgId());
        chatMessageRenderCustom.setGameId(result.getGameItem().getS_id());
        msgs.add(chatMessageRenderCustom);
    }

    private int parseGameState(ChatMessageRender render, IMMessage imMessage) {
        return mMessageGameWrap.parseGameState(render,imMessage);
    }

    /**
     * Only an SDK status of read marks the audio row as read; any other status keeps the render's
     * default.
     */
    private void onReciveAudioMsg(ArrayList<ChatMessageRender> msgs, IMMessage imMessage, Map<String, Object> remoteExtension) {
        ChatMessageRender audio = new ChatMessageRender(imMessage.getContent(), ChatMessageRender.MSG_TYPE_AUDIO);
        audio.setImMessage(imMessage);
        if (isReceivedMessage(imMessage)) {
            audio.setItemType(ChatMessageRender.MSG_TYPE_AUDIO);
        } else {
            audio.setItemType(ChatMessageRender.MSG_TYPE_AUDIO_SELF);
        }
        MsgStatusEnum status = audio.getImMessage().getStatus();
        if (status == MsgStatusEnum.read) {
            audio.setAudioReadStatus(AudioReadStatus.read);
        }
        audio.setDuration(parseIntExtension(remoteExtension, "duration", 0));
        msgs.add(audio);
    }

    /**
     * Any config, including the caller's, gets roaming and route turned off, and every message
     * carries the push payload IS_MESSAGE = 1. The SDK callbacks only log, so a failed send leaves
     * the row as shown. The adapter refresh runs only when the friend check passes.
     */
    public void sendMessage(IMMessage message, CustomMessageConfig customMessageConfig) {

        if (customMessageConfig == null) {
            customMessageConfig = new CustomMessageConfig();
        }
        customMessageConfig.enableRoaming = false;
        customMessageConfig.enableRoute = false;
        message.setConfig(customMessageConfig);
        Map<String, Object> map = new HashMap<>();
        map.put("IS_MESSAGE", 1);
        message.setPushPayload(map);
        if (isAllowSendMessage(message)) {
            NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    UtilLog.log("sgametime", "onSuccess.............................");
                }

                @Override
                public void onFailed(int code) {
                    UtilLog.log("sgametime", "onFailed.............................code=" + code);
                }

                @Override
                public void onException(Throwable exception) {
                    UtilLog.log("sgametime", "onException.............................exception=" + exception.getMessage());
                }
            });
            ArrayList<IMMessage> imMessages = new ArrayList<>(1);
            imMessages.add(message);
            chatActivity.getmMessageAdapter().updateShowTimeMessages(imMessages, false, true);
            chatActivity.getmMessageAdapter().notifyDataSetChanged();
            UtilLog.log("sgametime", "用户发送信息：" + "sessionid=" + message.getSessionId() + "    from=" + message.getFromAccount() + "     content=" + message.getContent());
        }
    }

    public IMMessage getTextMessage(String text) {
        String toAccount = getAccount();
        return MessageBuilder.createTextMessage(toAccount, SessionTypeEnum.P2P, text);
    }

    /**
     * The peer's source id as a decimal string; 12345 becomes "12345".
     */
    private String getAccount() {
        return "" + mChatPairParam.getSourceId();
    }

    /**
     * Acts only while resumed. A JSON body whose id is 1 shows a long toast, and a body that fails
     * to parse is printed and ignored.
     */
    protected void showCommandMessage(CustomNotification message) {
        if (isResume) {
            String content = message.getContent();
            try {
                JSONObject json = JSON.parseObject(content);
                int id = json.getIntValue("id");
                if (id == 1) {
                    Toast.makeText(chatActivity, "对方正在输入...", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Created once on first registration and kept, so unregistering removes the same instance.
     */
    private UserInfoObserver uinfoObserver;

    private void registerUserInfoObserver() {
        if (uinfoObserver == null) {
            uinfoObserver = new UserInfoObserver() {
                @Override
                public void onUserInfoChanged(List<String> accounts) {
                    if (accounts.contains("" + mChatPairParam.getSourceId())) {
                       chatActivity.initYXHead();
                    }
                }
            };
        }
        YxNimkit.getUserInfoObservable().registerObserver(uinfoObserver, true);
    }

    private void unregisterUserInfoObserver() {
        if (uinfoObserver != null) {
            YxNimkit.getUserInfoObservable().registerObserver(uinfoObserver, false);
        }
    }


    /**
     * When the kit has online state disabled, both registering and unregistering are skipped.
     */
    private void registerOnlineStateChangeListener(boolean register) {
        if (!YxNimkit.enableOnlineState()) {
            return;
        }
        YxNimkit.getOnlineStateChangeObservable().registerOnlineStateChangeListeners(onlineStateChangeObserver, register);
    }

    @Override
    public void onOpenAudioServer(String ip, int port,long channel) {
        IMMessage imMessage = mMessageGameWrap.audioChatRQ(ip,port,channel,getAccount(),System.currentTimeMillis()/1000);
        sendMessage(imMessage,null);
    }

    @Override
    public void onLoginAudioRS(String key, long time) {
        sendMessage(mMessageGameWrap.audioChatRS(1,getAccount(),0),null);
    }

    @Override
    public void onMicState(boolean isOpen) {
        chatActivity.onSwitchAudioResult(isOpen);
        AudioServiceWrap.i().switchPlayer(isOpen);
        IMMessage imMessage = mMessageGameWrap.micStateRQ(getAccount(),System.currentTimeMillis()/1000,isOpen);
        sendMessage(imMessage,null);
    }

    /**
     * Scans from the end and gives the adapter the uuid of the newest outbound P2P message the
     * peer has read, then stops.
     */
    public void updateReceipt(List<ChatMessageRender> messages) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (receiveReceiptCheck(messages.get(i).getImMessage())) {
                chatActivity.getmMessageAdapter().setUuid(messages.get(i).getImMessage().getUuid());
                break;
            }
        }
    }

    private boolean receiveReceiptCheck(IMMessage msg) {
        return msg != null
                && msg.getSessionType() == SessionTypeEnum.P2P
                && msg.getDirect() == MsgDirectionEnum.Out
                && msg.getMsgType() != MsgTypeEnum.tip
                && msg.getMsgType() != MsgTypeEnum.notification
                && msg.isRemoteRead();
    }

    public boolean isReceivedMessage(IMMessage message) {
        return message != null && message.getDirect() == MsgDirectionEnum.In;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectState(EventConnectState  connectState) {
        if(!isConnect) {
            if (connectState.isSuc()) {
                CommonUser commonUser = PlatformLogic.i().self();
                User self = LocalManager.getInstance().self();
                long uid = commonUser.getPlatform_id();
                ProtecalHead head = new ProtecalHead(GASLoginRQ.MSG, 0, ProtecalHead.STYPE_MATCH, 0, 0, uid, 0, GameContext.pid, 0);
                GASLoginRQ rq = new GASLoginRQ((byte) 1, GameContext.pid, uid, commonUser.getPlatform_token(), self.getNickname(), commonUser.getUserHead(),
                        UtilPhone.i(App.sApp).getVersionName(), UtilPhone.i(App.sApp).getMac(), GameContext.CLIENT_ID, self.getUid());
                rq.setAge(self.getAge());
                rq.setBirth_day(self.getBirthday());
                rq.setLocation(self.getHome());
                rq.setSex(self.isMale()?0:1);
                GameLogic.instance().send(head, rq);
                isConnect = true;
            }
        }else{
            if(!connectState.isSuc()){
                GameLogic.instance().disconnect();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReciveServerData(EventReciveData reciveData) {
        switch (reciveData.getProtecal().getMsg()) {
            case GASUserQuit.MSG:
                break;
            case GASNetworkExcept.MSG:
                break;

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendImageResult(EventImageSend send) {

        IMMessage message = chatActivity.onSendImage(send.getLocalPath(), send.getState(), send.getPercent());
        if (send.getState() == EventImageSend.STATE_WAIT||send.getState() == EventImageSend.STATE_BEGIN) {
            imMessageImage = message;
        }
        if (send.getState() == EventImageSend.STATE_UPLOADED) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(send.getLocalPath(), options);
            imMessageImage = mMessageGameWrap.imageChatRQ(imMessageImage,getAccount(),imMessageImage.getTime()/1000, send.getmBigUrl(), send.getmSmallUrl(), options.outHeight, options.outWidth, send.getSize());
            imMessageImage.setPushContent(App.sApp.getString(R.string.msg_pic));
            sendMessage(imMessageImage, null);
        }

    }

    /**
     * The image message between upload events; replaced by the built message once the upload is
     * done.
     */
    IMMessage imMessageImage = null;

    public boolean isOtherMicOpen() {
        return mIsOtherMicOpen;
    }

    /**
     * Pages history for this session. This class always creates it with a null anchor, so the
     * anchor methods work from the activity's rows.
     */
    private class MessageLoader {
        private IMMessage anchor;
        /**
         * Page size taken from the kit options; a page shorter than this ends paging in that
         * direction.
         */
        private int loadMsgCount = YxNimkit.getOptions().messageCountLoadOnce;
        /**
         * Direction of the latest request; the callback uses it to choose the failure call and the
         * side where the page is added.
         */
        private QueryDirectionEnum direction = null;
        private boolean remote;
        /**
         * True until the first page is merged; that page removes duplicates, adds the anchor and
         * scrolls to the bottom.
         */
        private boolean firstLoad = true;

        /**
         * Starts a request at once: a remote pull, an older local page when there is no anchor, or
         * the messages after the anchor.
         */
        public MessageLoader(IMMessage anchor, boolean remote) {
            this.anchor = anchor;
            this.remote = remote;

            if (remote) {
                loadFromRemote();
            } else if (anchor == null) {
                loadFromLocal(QueryDirectionEnum.QUERY_OLD);
            } else {
                loadAnchorContext();
            }
        }

        /**
         * Loads the messages newer than the anchor; failures return silently, without calling any
         * fail method on the activity.
         */
        private void loadAnchorContext() {
            direction = QueryDirectionEnum.QUERY_NEW;
            NIMClient.getService(MsgService.class)
                    .queryMessageListEx(anchor(), direction, loadMsgCount, true)
                    .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                        @Override
                        public void onResult(int code, List<IMMessage> messages, Throwable exception) {
                            if (code != ResponseCode.RES_SUCCESS || exception != null) {
                                return;
                            }
                            onAnchorContextMessageLoaded(messages);
                        }
                    });
        }

        /**
         * direction is set before anchor() runs, because anchor() uses it to choose the first or
         * last row.
         */
        private void loadFromLocal(QueryDirectionEnum direction) {
            this.direction = direction;
            NIMClient.getService(MsgService.class)
                    .queryMessageListEx(anchor(), direction, loadMsgCount, true)
                    .setCallback(callback);
        }

        private void loadFromRemote() {
            direction = QueryDirectionEnum.QUERY_OLD;
            NIMClient.getService(MsgService.class)
                    .pullMessageHistory(anchor(), loadMsgCount, true)
                    .setCallback(callback);
        }

        /**
         * A failure reports fetchMoreFailed for older pages and loadMoreFail for newer ones. A
         * success passes both the renders and the raw message count, because hidden messages
         * produce no render but still count toward the page size.
         */
        private RequestCallback<List<IMMessage>> callback = new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int code, List<IMMessage> messages, Throwable exception) {
                if (code != ResponseCode.RES_SUCCESS || exception != null) {
                    if (direction == QueryDirectionEnum.QUERY_OLD) {
                        chatActivity.fetchMoreFailed();
                    } else if (direction == QueryDirectionEnum.QUERY_NEW) {
                        chatActivity.loadMoreFail();
                    }
                    return;
                }
                if (messages != null) {
                    onMessageLoaded(changeMsgToChatMessageRender(messages), messages.size());
                }
            }
        };

        /**
         * With no rows this uses the stored anchor or an empty message of time 0. Otherwise
         * QUERY_NEW uses the last row and any other direction the first: with 30 rows, QUERY_NEW
         * gives index 29 and QUERY_OLD gives 0.
         */
        private IMMessage anchor() {
            IMMessage message;
            if (chatActivity.getLstMessage().size() == 0) {
                message = anchor == null ? MessageBuilder.createEmptyMessage("" + mChatPairParam.getSourceId(), SessionTypeEnum.P2P, 0) : anchor;
            } else {
                int i = direction == QueryDirectionEnum.QUERY_NEW ? chatActivity.getLstMessage().size() - 1 : 0;
                message = chatActivity.getLstMessage().get(i).getImMessage();
                // Rows of a temporary chat (game cards, its texts) hold no IMMessage.
                if (message == null) {
                    message = MessageBuilder.createEmptyMessage("" + mChatPairParam.getSourceId(), SessionTypeEnum.P2P, 0);
                }
            }
            return message;
        }

        private void onMessageLoaded(List<ChatMessageRender> messages, int loadCount) {
            if (messages != null) {
                boolean noMoreMessage;
                // Fewer messages fetched than the page size means history is exhausted; rows left
                // out (hidden game or control messages) don't count. A page of exactly
                // loadMsgCount is treated as "more available", so the next request may come back
                // empty.
                if (loadCount < loadMsgCount) {
                    noMoreMessage = true;
                } else {
                    noMoreMessage = false;
                }
                if (remote) {
                    // Remote pages are reversed before merging, and the whole list goes through
                    // that single reversal.
                    Collections.reverse(messages);
                }
                // On the first load, any row already shown that isTheSame as a loaded message is
                // removed, so messages that appeared before the query returned are not listed
                // twice. Only the first match for each message is removed.
                if (firstLoad && chatActivity.getLstMessage().size() > 0) {
                    for (ChatMessageRender message : messages) {
                        int removeIndex = 0;
                        for (ChatMessageRender item : chatActivity.getLstMessage()) {
                            if (item.getImMessage() != null && item.getImMessage().isTheSame(message.getImMessage())) {
                                chatActivity.remove(removeIndex);
                                break;
                            }
                            removeIndex++;
                        }
                    }
                }

                // The stored anchor is added after the page on the first load.
                if (firstLoad && anchor != null) {
                    ChatMessageRender chatMessageRender = new ChatMessageRender(anchor.getContent(), ChatMessageRender.MSG_TYPE_TEXT);
                    chatMessageRender.setImMessage(anchor);
                    messages.add(chatMessageRender);
                }

                // The time display and the receipt marker are computed over the existing rows plus
                // the page, added below for QUERY_NEW and above otherwise. The activity still
                // receives only the new page.
                List<ChatMessageRender> total = new ArrayList<>();
                total.addAll(chatActivity.getLstMessage());
                boolean isBottomLoad = false;
                if (direction == QueryDirectionEnum.QUERY_NEW) {
                    isBottomLoad = true;
                } else {
                    isBottomLoad = false;
                }
                if (isBottomLoad) {
                    total.addAll(messages);
                } else {
                    total.addAll(0, messages);
                }
                chatActivity.getmMessageAdapter().updateShowTimeItem(total, true, firstLoad);
                updateReceipt(total);
                if (isBottomLoad) {
                    if (noMoreMessage) {
                        chatActivity.loadMoreEnd(messages, true);
                    } else {
                        chatActivity.loadMoreComplete(messages);
                    }
                } else {
                    if (noMoreMessage) {
                        chatActivity.fetchMoreEnd(messages, true);
                    } else {
                        chatActivity.fetchMoreComplete(messages);
                    }
                }

                // the first load, scroll to bottom
                if (firstLoad) {
                    chatActivity.doScrollToBottom();
                    sendReceipt();
                }

                firstLoad = false;
            }
        }

        /**
         * loadCount is taken before the anchor is inserted, so the anchor does not count toward
         * the page size: with a page size of 20 and 20 returned, paging continues; with 19 it
         * ends.
         */
        private void onAnchorContextMessageLoaded(List<IMMessage> messages) {
            if (messages != null) {
                if (remote) {
                    Collections.reverse(messages);
                }

                int loadCount = messages.size();

                // the anchor should be in the first page
                if (firstLoad && anchor != null) {
                    messages.add(0, anchor);
                }

                chatActivity.getmMessageAdapter().updateShowTimeMessages(messages, true, firstLoad);
                ArrayList<ChatMessageRender> renders = new ArrayList<>();
                renders.addAll(changeMsgToChatMessageRender(messages));
                updateReceipt(renders);

                if (loadCount < loadMsgCount) {
                    chatActivity.loadMoreEnd(renders, true);
                } else {
                    chatActivity.loadMoreComplete(renders);
                }

                firstLoad = false;
            }
        }
    }
}
