/*
 * Builds and reads the custom P2P chat messages for game invites, invite replies, game results,
 * voice-chat requests and replies, image data and mic state. Each message carries a map in its
 * remote extension, with an integer "type" that tells the kind. Invites are cached in lstChatMsg
 * under their reserveID, so later replies, results and accept changes can find the matching
 * invite, edit its local extension and save it through MsgService.updateIMMessage. init must run
 * before invite, parse or any update, because it creates that cache. When an accepted reply
 * matches an invite this client sent and isChatting is set, onStartGame fills a GameParam and
 * launches the game activity.
 */
package com.dravonia.sgame.main.chat;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.brirovio.sina.libcommon.utils.UtilPhone;
import com.brirovio.sina.libcommon.utils.channel.LogUtils;
import com.dravonia.sgame.app.App;
import com.dravonia.sgame.beans.main.EventGamePlayerServerInfo;
import com.dravonia.sgame.beans.main.EventGameResult;
import com.dravonia.sgame.beans.main.GameItems;
import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.data.GameContext;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.game.GameActivity;
import com.dravonia.sgame.game.beans.GameParam;
import com.dravonia.sgame.main.chat.beans.ChatPairUser;
import com.dravonia.sgame.main.chat.message.list.ChatMessageRender;
import com.dravonia.sgame.main.gamelist.logic.GameListData;
import com.dravonia.sgame.plateform.AudioServiceWrap;
import com.dravonia.sgame.plateform.PlatformLogic;
import com.dravonia.sinashowsso.CommonUser;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class IMMessageGameWrap extends BaseMessageWrap {
    private static final String TAG = IMMessageGameWrap.class.getSimpleName();
    // 以邀请消息的 msg id 为key
    private Map<Long, IMMessage> lstChatMsg;
    private GameItems mGameItems;
    /**
     * Defaults to false. When false, an accepted invite reply is still reported as accepted but no
     * game is launched.
     */
    private boolean isChatting;
    /**
     * onStartGame passes the referent of this reference to GameActivity.startGame, and the
     * referent is null once the activity has been collected.
     */
    WeakReference<Activity> mActivityWeakReference;

    public Map<Long, IMMessage> getLstChatMsg() {
        return lstChatMsg;
    }

    public IMMessageGameWrap(WeakReference<Activity> mActivityWeakReference) {
        this.mActivityWeakReference = mActivityWeakReference;
    }

    public void init() {
        lstChatMsg = new HashMap<>();
        GameListData gameListData = new GameListData(App.sApp.getApplicationContext(), null);
        // 缓存游戏列表
        mGameItems = gameListData.getData();
    }

    /**
     * Builds a type 2 invite. reserveID and time both hold cur_time as text, and the message is
     * cached under cur_time, so a reply whose reserveID is "12345" maps back to key 12345L.
     * nFiendId must be numeric or Long.valueOf throws NumberFormatException.
     */
    public IMMessage invite(GameItems.GameItem game, String nFiendId, long cur_time) {
        User user = LocalManager.getInstance().self();
        CommonUser commonUser = PlatformLogic.i().self();

        IMMessage message = MessageBuilder.createCustomMessage(nFiendId, SessionTypeEnum.P2P, null);
        Map<String, Object> mapInfo = new HashMap<>();
        mapInfo.put("type", 2);
        mapInfo.put("content", "");

        Map<String, Object> mapGame = new HashMap<>(0);
        mapGame.put("id", game.getS_id());
        mapGame.put("name", game.getService_name());
        mapInfo.put("gameDataObj", mapGame);

        mapInfo.put("invitedUID", user.getUid());
        mapInfo.put("beInvitedUID", Long.valueOf(nFiendId));

        mapInfo.put("invitedPlatUID", commonUser.getPlatform_id());
        mapInfo.put("beInvitedPlatUID", 0);

        // Stored as the string "0" here while replies carry an int. parseGameState turns the value
        // into a string before parsing, so both forms work there.
        mapInfo.put("beInvitedResType", "" + "0"); // 0未同意

        mapInfo.put("reserveID", "" + cur_time);

        mapInfo.put("time", "" + cur_time);

        mapInfo.put("pkResult", "");

        message.setRemoteExtension(mapInfo);
        // Setting the local extension at build time lets parseGameState and updateMessageLocalData
        // read this invite on the sender side without waiting for parse.
        message.setLocalExtension(mapInfo);

        lstChatMsg.put(cur_time, message);

        return message;
    }

    /**
     * Builds a type 3 reply to a received invite. Here the friend is the inviter and self is the
     * invitee, and reserveID carries msg_id, the inviter's cache key. acc is read by
     * parseGameState as 1 accepted, 2 refused, 3 expired.
     */
    public IMMessage inviteRS(EventGamePlayerServerInfo gameinfo, int acc,
                              long msg_id, String nFiendId) {
        User user = LocalManager.getInstance().self();
        CommonUser commonUser = PlatformLogic.i().self();

        IMMessage message = MessageBuilder.createCustomMessage(nFiendId, SessionTypeEnum.P2P,
                null);
        Map<String, Object> mapInfo = new HashMap<String, Object>();
        mapInfo.put("type", 3);
        mapInfo.put("content", "");

        Map<String, Object> mapGame = new HashMap<String, Object>(0);
        mapGame.put("id", gameinfo.getS_id());
        mapGame.put("name", "");
        mapInfo.put("gameDataObj", mapGame);

        mapInfo.put("invitedUID", Long.valueOf(nFiendId));
        mapInfo.put("beInvitedUID", user.getUid());

        mapInfo.put("invitedPlatUID", "");
        mapInfo.put("beInvitedPlatUID", commonUser.getPlatform_id());
        // Kept as an int because onInvteRet on the receiving side casts it with (int). A string
        // here would throw ClassCastException there.
        mapInfo.put("beInvitedResType", acc);
        mapInfo.put("reserveID", msg_id + ""); // 对应上去

        long cur_time = System.currentTimeMillis();

        // Time is in seconds here, while invite stores the raw cur_time it was given.
        mapInfo.put("time", cur_time / 1000 + "");

        mapInfo.put("gameServerIP", gameinfo.getIp() + "");

        // Also must stay an int for the (int) cast in onInvteRet. sessionID, by contrast, is sent
        // as text and parsed with Long.valueOf.
        mapInfo.put("gameServerPort", gameinfo.getPort());
        mapInfo.put("sessionID", gameinfo.getSession_id() + "");

        mapInfo.put("pkResult", "");

        message.setRemoteExtension(mapInfo);
        message.setLocalExtension(mapInfo);

        return message;
    }

    /**
     * Builds a type 4 result. pkResult is state as text, which parseGameState reads as 1 win, 2
     * loss and 3 draw. A receiver's parse marks it as a result, hides it and skips
     * checkUpdateInfo.
     */
    public IMMessage sendGameResult(EventGameResult gameResult, String friendid,
                                    long msg_id, int state) {
        User user = LocalManager.getInstance().self();
        CommonUser commonUser = PlatformLogic.i().self();

        IMMessage message = MessageBuilder.createCustomMessage(friendid, SessionTypeEnum.P2P,
                null);
        Map<String, Object> mapInfo = new HashMap<String, Object>();
        mapInfo.put("type", 4);
        mapInfo.put("content", "");

        Map<String, Object> mapGame = new HashMap<String, Object>(0);
        mapGame.put("id", gameResult.getGameId());
        mapGame.put("name", "");
        mapInfo.put("gameDataObj", mapGame);

        mapInfo.put("invitedUID", user.getUid());
        mapInfo.put("beInvitedUID", Long.valueOf(friendid));

        mapInfo.put("invitedPlatUID", commonUser.getPlatform_id());
        mapInfo.put("beInvitedPlatUID", 0);
        mapInfo.put("beInvitedResType", "" + "0"); // 0未同意
        mapInfo.put("reserveID", msg_id + "");
        mapInfo.put("time", msg_id + "");
        mapInfo.put("pkResult", state + "");
        message.setRemoteExtension(mapInfo);
        message.setLocalExtension(mapInfo);

        return message;
    }

    /**
     * Type 9 voice-chat request. It sets only the remote extension, so a later parse with isSend
     * copies it into the local extension. beInvitedUID stays a string here, unlike the invite
     * messages.
     */
    public IMMessage audioChatRQ(String serverIP, int port, long channelid, String nFiendId, long cur_time) {
        User user = LocalManager.getInstance().self();
        CommonUser commonUser = PlatformLogic.i().self();

        IMMessage message = MessageBuilder.createCustomMessage(nFiendId, SessionTypeEnum.P2P,
                null);
        Map<String, Object> mapInfo = new HashMap<String, Object>();
        mapInfo.put("type", 9);
        mapInfo.put("content", "");

        mapInfo.put("invitedUID", user.getUid());
        mapInfo.put("beInvitedUID", nFiendId);

        mapInfo.put("invitedPlatUID", commonUser.getPlatform_id());
        mapInfo.put("beInvitedPlatUID", "");
        mapInfo.put("time", cur_time + "");
        mapInfo.put("ip", serverIP);
        mapInfo.put("port", port);
        mapInfo.put("channel_id", channelid + "");

        message.setRemoteExtension(mapInfo);

        return message;
    }

    /**
     * Fills the caller's existing message with type 7 image data instead of creating a new
     * message. small_img_size is always "0".
     */
    public IMMessage imageChatRQ(IMMessage message, String nFiendId, long cur_time, String imagUrl, String smallImagUrl, int height, int width, int size) {
        LocalManager.getInstance().self();
        PlatformLogic.i().self();
        Map<String, Object> mapInfo = new HashMap<String, Object>();
        mapInfo.put("type", 7);
        mapInfo.put("url", imagUrl);
        mapInfo.put("small_img_url", smallImagUrl);
        mapInfo.put("height", height);
        mapInfo.put("width", width);
        mapInfo.put("size", size);
        mapInfo.put("small_img_size", "0");
        mapInfo.put("time", cur_time + "");
        message.setRemoteExtension(mapInfo);

        return message;
    }

    /**
     * Type 12 mic state: state is 1 when open and 0 when closed.
     */
    public IMMessage micStateRQ(String nFiendId, long cur_time, boolean isOpen) {
        LocalManager.getInstance().self();
        PlatformLogic.i().self();
        IMMessage message = MessageBuilder.createCustomMessage(nFiendId, SessionTypeEnum.P2P, null);
        Map<String, Object> mapInfo = new HashMap<String, Object>();
        mapInfo.put("type", 12);
        mapInfo.put("state", isOpen ? 1 : 0);
        mapInfo.put("time", cur_time + "");
        message.setRemoteExtension(mapInfo);

        return message;
    }

    /**
     * Type 10 reply to a voice-chat request. ip, port and channel_id are sent empty.
     */
    public IMMessage audioChatRS(int acc, String nFiendId, long cur_time) {
        User user = LocalManager.getInstance().self();
        CommonUser commonUser = PlatformLogic.i().self();

        IMMessage message = MessageBuilder.createCustomMessage(nFiendId, SessionTypeEnum.P2P, null);
        Map<String, Object> mapInfo = new HashMap<String, Object>();
        mapInfo.put("type", 10);
        mapInfo.put("content", "");
        mapInfo.put("invitedUID", Long.valueOf(nFiendId));
        mapInfo.put("beInvitedUID", user.getUid() + "");
        mapInfo.put("beInvitedPlatUID", commonUser.getPlatform_id());
        mapInfo.put("beInvitedResType", acc); // 0未同意
        mapInfo.put("time", cur_time + "");
        mapInfo.put("ip", "");
        mapInfo.put("port", "");
        mapInfo.put("channel_id", "");
        message.setRemoteExtension(mapInfo);

        return message;
    }

    @SuppressWarnings("unchecked")
    public ParseResult parse(IMMessage message, boolean isSend) {
        // The first time a sent message has no local extension, the remote map is copied in and
        // saved. Later updateMessageLocalData and parseGameState calls need a non-null local map.
        if (isSend && message.getLocalExtension() == null) {
            // 发送端初始化消息入库缓存~用于后面接口回调更新
            message.setLocalExtension(message.getRemoteExtension());
            NIMClient.getService(MsgService.class).updateIMMessage(message);
        }

        Map<String, Object> info;
        if (isSend) {
            info = message.getLocalExtension();
        } else {
            info = message.getRemoteExtension();
        }
        ParseResult ret = new ParseResult();

        if (info != null) {
            // Goes through string form, so type parses whether stored as an Integer or a String. A
            // map without "type" gives "null" and throws NumberFormatException to the caller.
            int type = Integer.parseInt("" + info.get("type"));
            switch (type) {
                case 2:// 邀请游戏
                    ret.setGame(true);
                    onInviteMsg(info, ret);
                    // 缓存用于回复判断, also invites loaded from history
                    lstChatMsg.put(ret.getMsgId(), message);
                    break;
                case 3:// 邀请游戏回复
                    ret.setGame(true);
                    if (isSend) {
                        // The sender's own reply is hidden, since the state change shows on the
                        // invite itself.
                        ret.setNeadShow(false);
                    } else {
                        long msgid = Long.valueOf(info.get("reserveID").toString());
                        ret.update();
                        ret.setMsgId(msgid);
                        // The && short-circuits, so onInvteRet, and with it any game launch, runs
                        // only when the reply names an invite this client sent in the same
                        // session.
                        boolean acc = isReplyToSentInvite(message, msgid) && onInvteRet(info);
                        ret.setAccept(acc);
                    }
                    break;
                case 4:// 游戏结算
                    ret.gameResult();
                    ret.setGame(true);
                    ret.setNeadShow(false);
                    break;
                default:
                    ret.setGame(false);
                    break;
            }
            // Received invites and replies are saved to the local database. Results are left out
            // because they only change the cached invite through updateGameResult.
            if (!isSend && ret.isGame() && type != 4) {
                checkUpdateInfo(message, type);
            }
        }
        return ret;
    }

    // 数据库更新，装饰缓存情况
    private void checkUpdateInfo(IMMessage message, int type) {
        MsgService msgService = NIMClient.getService(MsgService.class);
        Map<String, Object> info = message.getRemoteExtension();

        switch (type) {
            case 3:
                // 邀请是否接受
                long msgid = Long.valueOf(info.get("reserveID").toString());
                IMMessage imMessage = getMessageById(msgid);
                if (imMessage != null) {
                    Map<String, Object> localInfo = imMessage.getLocalExtension();
                    localInfo.put("beInvitedResType", info.get("beInvitedResType"));
                    imMessage.setLocalExtension(localInfo);
                    msgService.updateIMMessage(imMessage);
                    break;
                }
                return;
            default:
                break;
        }
        message.setLocalExtension(info);
        msgService.updateIMMessage(message);
    }

    private IMMessage getMessageById(long msgid) {
        return lstChatMsg.get(msgid);
    }

    /**
     * Checks that the cached invite was outgoing and shares the reply's session id, so a reply
     * from another peer reusing the same reserveID does not count.
     */
    private boolean isReplyToSentInvite(IMMessage reply, long msgid) {
        IMMessage invite = getMessageById(msgid);
        return invite != null && invite.getDirect() == MsgDirectionEnum.Out
                && TextUtils.equals(invite.getSessionId(), reply.getSessionId());
    }

    /**
     * The game id must be stored as an Integer for the (int) cast. The game list is loaded fresh
     * on each call and searched with GameListData.find.
     */
    private void onInviteMsg(Map<String, Object> info, ParseResult result) {

        @SuppressWarnings("unchecked")
        Map<String, Object> gameObj = (Map<String, Object>) info.get("gameDataObj");
        GameListData gameListData = new GameListData(App.sApp.getApplicationContext(), null);
        GameItems.GameItem gameItem = GameListData.find(gameListData.getData(),
                (int) gameObj.get("id"));

        result.setGameItem(gameItem);
        result.setMsgId(Long.valueOf(info.get("reserveID").toString()));
    }

    /**
     * Returns true only when beInvitedResType is 1. It then builds a pair for the peer who
     * accepted, using the reply's beInvitedUID and beInvitedPlatUID, with type 1.
     */
    private boolean onInvteRet(Map<String, Object> info) {
        boolean isAccept = false;
        // 邀请回复
        int acc = (int) info.get("beInvitedResType");
        if (acc == 1) {
            ChatPairUser pair = new ChatPairUser();

            pair.setUid(Long.valueOf(info.get("beInvitedUID").toString()));
            pair.setSourceId(pair.getUid());
            pair.setType(1);

            pair.setGameUserId(Long.valueOf(info.get("beInvitedPlatUID").toString()));

            // A failed nickname lookup is caught and printed, so the game can still start with no
            // nickname set on the pair.
            try {
                User u = LocalManager.getInstance().getUserById(pair.getUid());
                pair.setNickName(u.getNickname());
            } catch (Exception e) {
                e.printStackTrace();
            }

            long gameserverid = Long.valueOf(info.get("sessionID").toString());
            String gameserverip = (String) info.get("gameServerIP");
            int gameserverport = (int) info.get("gameServerPort");
            @SuppressWarnings("unchecked") final int GAME_ID = (int) ((Map<String, Object>) info
                    .get("gameDataObj")).get("id");
            long msg_id = Long.valueOf(info.get("reserveID").toString());

            // The reply's sessionID is passed both as the game server id and as the session id.
            if (isChatting) {
                // 双方都同意,需要打开游戏
                onStartGame(pair, gameserverid, gameserverid, gameserverip, gameserverport,
                        GAME_ID, msg_id);
            }

            isAccept = true;
        }
        return isAccept;
    }

    /**
     * Fills a GameParam from the current user, the platform account, the device and the server
     * details. gameid goes into both appid and sid, voice is 1 when the mic is open, and uid uses
     * the platform id.
     */
    public void onStartGame(ChatPairUser pair, long nGameServerId, long sessionID,
                            String gameIP, int gamePort, int gameid, long msgid) {
        final GameParam gameBundle = new GameParam();
        User user = LocalManager.getInstance().self();
        CommonUser commonUser = PlatformLogic.i().self();

        // 游戏数据~~
        gameBundle.setGame_id(nGameServerId);
        gameBundle.setSession_id(sessionID);
        gameBundle.setGame_ip(gameIP);
        gameBundle.setGame_port(gamePort);
        gameBundle.setAppid(gameid);
        gameBundle.setSid(gameid);
        gameBundle.setSingleModel(0);
        gameBundle.setNick(user.getNickname());
        gameBundle.setSex(user.getSex());
        gameBundle.setVoice(AudioServiceWrap.i().isMicOpen() ? 1 : 0);
        gameBundle.setMac(UtilPhone.i(App.sApp).getMac());
        gameBundle.setVer(UtilPhone.i(App.sApp).getVersionName());
        gameBundle.setPnum(commonUser.getUserHead());
        gameBundle.setToken(commonUser.getPlatform_token());
        gameBundle.setUid(commonUser.getPlatform_id());// 用平台的唯一ID
        gameBundle.setPid(GameContext.pid);

        try {
            // Any exception from starting the game, including a collected activity, is swallowed
            // with no log.
            GameActivity.startGame(mActivityWeakReference.get(), gameBundle, pair, msgid);
        } catch (Exception e) {
        }
    }


    /**
     * Maps the local beInvitedResType to a render state. Any exception, such as a null local
     * extension or a non-numeric value, falls to the catch and yields USELESS.
     */
    public int parseGameState(ChatMessageRender render, IMMessage item) {
        Map<String, Object> info = item.getLocalExtension();
        try {
            int acc = Integer.parseInt("" + info.get("beInvitedResType"));
            switch (acc) {
                case 0:
                    // A pending invite lasts 60 s from msg_receive_time when that is positive,
                    // otherwise from the message time. For a start 20 s ago, remainTime becomes
                    // 60000 - 20000 = 40000 ms and the state is WAIT. At 60 s or more it is
                    // USELESS, and for a start time in the future the full 60000 ms is set.
                    long remainTime = 60 * 1000;
                    if (info.get("msg_receive_time") != null
                            && Long.parseLong("" + info.get("msg_receive_time")) > 0) {
                        remainTime = Long.parseLong("" + info.get("msg_receive_time"));
                    } else {
                        remainTime = item.getTime();
                    }

                    long curTime = System.currentTimeMillis();

                    if (remainTime < curTime - 60 * 1000) {
                        return ChatMessageRender.GAME_STATE_USELESS;
                    } else if (remainTime < curTime) {
                        remainTime = 1000 * 60 - (curTime - remainTime);
                        render.setRemainTime(remainTime);
                        return ChatMessageRender.GAME_STATE_WAIT;
                    } else {
                        remainTime = 1000 * 60;
                        render.setRemainTime(remainTime);
                        return ChatMessageRender.GAME_STATE_WAIT;
                    }
                case 1:
                    // No result field yet reads as no result, not as a failed parse.
                    String result = info.get("pkResult") == null ? "" : "" + info.get("pkResult");

                    if (!TextUtils.isEmpty(result)) {
                        // A non-numeric pkResult throws NumberFormatException and ends in USELESS.
                        // A number other than 1, 2 or 3 falls through to ACCEPT.
                        switch (Integer.valueOf(result)) {
                            case 1:// 胜
                                return ChatMessageRender.GAME_STATE_SUC;
                            case 2:// 负
                                return ChatMessageRender.GAME_STATE_FAILED;
                            case 3:// 平
                                return ChatMessageRender.GAME_STATE_NOWINER;
                            default:
                                break;
                        }
                    }
                    return ChatMessageRender.GAME_STATE_ACCEPT;
                case 2:
                    return ChatMessageRender.GAME_STATE_REFUSE;
                case 3:
                    return ChatMessageRender.GAME_STATE_USELESS;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtils.e("remainTime", e.getMessage() + "\n" + e.getCause());
            e.printStackTrace();
        }
        return ChatMessageRender.GAME_STATE_USELESS;
    }

    /**
     * Stores the result as text, the same form sendGameResult sends. A msgid that is not cached
     * gives a null message and a NullPointerException.
     */
    public void updateGameResult(long msgid, int nstate) {
        IMMessage message = getMessageById(msgid);
        updateMessageLocalData(message, "pkResult", "" + nstate);
    }

    /**
     * Stores the state as an int. parseGameState reads it the same way as the string "0" set by
     * invite.
     */
    public void updateAcceptState(long msgid, int state) {
        IMMessage message = getMessageById(msgid);
        updateMessageLocalData(message, "beInvitedResType", state);
    }

    /**
     * Changes the message's local map in place, then saves the message. It needs a non-null local
     * extension.
     */
    private void updateMessageLocalData(IMMessage message, String key, Object val) {
        MsgService msgService = NIMClient.getService(MsgService.class);
        Map<String, Object> info = message.getLocalExtension();
        info.put(key, val);
        message.setLocalExtension(info);
        msgService.updateIMMessage(message);
    }

    /**
     * nType is 0 for a new invite or a non-game message, 1 after update() for an invite reply, and
     * 2 after gameResult() for a result. neadShow starts true, and parse clears it for sent
     * replies and for results.
     */
    public static class ParseResult {
        boolean isGame = false;
        GameItems.GameItem mGameItem;
        int nType = 0;
        long msgId;
        boolean isAccept;

        boolean neadShow = true;

        public boolean isNeadShow() {
            return neadShow;
        }

        public void setNeadShow(boolean neadShow) {
            this.neadShow = neadShow;
        }

        public long getMsgId() {
            return msgId;
        }

        public void setMsgId(long msgId) {
            this.msgId = msgId;
        }

        public void update() {
            this.nType = 1;
        }

        public void gameResult() {
            this.nType = 2;
        }

        public boolean isNew() {
            return nType == 0;
        }

        public boolean isAccept() {
            return isAccept;
        }

        public void setAccept(boolean isAccept) {
            this.isAccept = isAccept;
        }

        public boolean isGame() {
            return isGame;
        }

        public void setGame(boolean isGame) {
            this.isGame = isGame;
        }

        public GameItems.GameItem getGameItem() {
            return mGameItem;
        }

        public void setGameItem(GameItems.GameItem item) {
            mGameItem = item;
        }

        public boolean isGameResult() {
            return nType == 2;
        }
    }

    public boolean isChatting() {
        return isChatting;
    }

    /**
     * Turn this on while the chat is open so that an accepted reply to this client's invite
     * launches the game.
     */
    public void setChatting(boolean chatting) {
        isChatting = chatting;
    }
}
