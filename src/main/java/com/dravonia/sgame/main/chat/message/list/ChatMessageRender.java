/*
 * Row model for the chat list. The item type chooses the layout and binder, and the remaining
 * fields serve the different kinds of row: text, audio with read, download and play states,
 * pictures with an upload state, game invitations with a state and a countdown, and lists of
 * often-played games. The timestamp starts as the creation time and is replaced by the IMMessage's
 * time when one is attached; ChatMessageAdapter compares this value to decide time headers.
 * isNeadSaveToLocalDb marks which items belong in local storage.
 */
package com.dravonia.sgame.main.chat.message.list;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.dravonia.sgame.beans.main.OfenPlayGames;

import java.util.List;

public class ChatMessageRender implements MultiItemEntity {

    /**
     * ChatMessageAdapter registers a layout for each of these type codes and switches on them to
     * choose a binder.
     */
    public static final int    MSG_TYPE_TEXT        = 0;
    public static final int    MSG_TYPE_TEXT_SELF   = 1;
    public static final int    MSG_TYPE_AUDIO       = 2;
    public static final int    MSG_TYPE_AUDIO_SELF  = 3;
    public static final int    MSG_TYPE_GAME_SELECT_SEND  = 4;
    public static final int    MSG_TYPE_GAME_SELECT_RECIEVE  = 5;
    public static final int    MSG_TYPE_ADD_FRIEND_RECIVE  = 20;
    public static final int    MSG_TYPE_SYSTEM_NOTICE  = 21;
    public static final int    MSG_TYPE_PIC  = 8;
    public static final int    MSG_TYPE_PIC_SELF  = 9;
    public static final int    MSG_TYPE_GAME_OFEN_PLAY  = 22;

    /**
     * Game invitation states. GameSelectRecieveBind turns WAIT into USELESS once msgWaitTime
     * reaches 0, and it reads the ACCEPT result from the message's local extension instead of from
     * these states.
     */
    public static final int    GAME_STATE_WAIT = 0;
    public static final int    GAME_STATE_ACCEPT = 1;
    public static final int    GAME_STATE_REFUSE = 2;
    public static final int    GAME_STATE_USELESS = 3;
    public static final int    GAME_STATE_SUC = 4;
    public static final int    GAME_STATE_FAILED = 5;
    public static final int    GAME_STATE_NOWINER = 6;

    private String msgContent;
    private long time;
    private int itemType = 0;
    /**
     * Countdown value for an invitation. Both constructors start it at 60. A waiting invitation
     * whose value is 0 is shown as expired, and GameSelectRecieveBind shows the raw number.
     */
    long msgWaitTime;
    private long    msg_id;
    private AudioReadStatus audioReadStatus = AudioReadStatus.unread;
    private AudioDownloadStatus audioDownloadStatus = AudioDownloadStatus.def;
    private AudioPlayStatus audioPlayStatus = AudioPlayStatus.def;
    private IMMessage             imMessage;
    private String                mActurlUrl;
    private int                   duration;
    private long fromUserId;
    private String userPic;
    private String gameName;
    private String gamePic;
    /**
     * Picture location passed to SImageLoader by BindPicMessage. BindPicMessage also compares it
     * with the view's tag to avoid reloading.
     */
    private String chatPic;
    private int gameState;
    private long chatId;
    private int gameId;
    private String chatAudio;
    /**
     * -1 is tested by BindPicMessage before any EventImageSend state and hides all upload
     * indicators.
     */
    private int uploadChatPicState = -1;
    private List<OfenPlayGames.GameInfo> ofenPlayGames;
    private long remainTime;
    /**
     * The time is the creation time until setImMessage replaces it.
     */
    public ChatMessageRender(int type) {
        itemType = type;
        msgWaitTime = 60;
        time = System.currentTimeMillis();
    }

    public ChatMessageRender(String msg, int type) {
        msgContent = msg;
        itemType = type;
        time = System.currentTimeMillis();
        msgWaitTime = 60;
    }

    public AudioReadStatus getAudioReadStatus() {
        return audioReadStatus;
    }

    public void setAudioReadStatus(AudioReadStatus audioReadStatus) {
        this.audioReadStatus = audioReadStatus;
    }

    public AudioDownloadStatus getAudioDownloadStatus() {
        return audioDownloadStatus;
    }

    public void setAudioDownloadStatus(AudioDownloadStatus audioDownloadStatus) {
        this.audioDownloadStatus = audioDownloadStatus;
    }

    public AudioPlayStatus getAudioPlayStatus() {
        return audioPlayStatus;
    }

    public void setAudioPlayStatus(AudioPlayStatus audioPlayStatus) {
        this.audioPlayStatus = audioPlayStatus;
    }

    public long getMsgWaitTime() {
        return msgWaitTime;
    }

    public void setMsgWaitTime(long msgWaitTime) {
        this.msgWaitTime = msgWaitTime;
    }

    public List<OfenPlayGames.GameInfo> getOfenPlayGames() {
        return ofenPlayGames;
    }

    public void setOfenPlayGames(List<OfenPlayGames.GameInfo> ofenPlayGames) {
        this.ofenPlayGames = ofenPlayGames;
    }

    public String getGamePic() {
        return gamePic;
    }

    public void setGamePic(String gamePic) {
        this.gamePic = gamePic;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getGameState() {
        return gameState;
    }

    /**
     * True only for GAME_STATE_SUC. An accepted invitation whose pkResult reports a win still has
     * state ACCEPT, so it returns false.
     */
    public boolean isSuc() {
        return gameState == GAME_STATE_SUC;
    }

    public void setGameState(int gameState) {
        this.gameState = gameState;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }


    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getChatAudio() {
        return chatAudio;
    }

    public void setChatAudio(String chatAudio) {
        this.chatAudio = chatAudio;
    }

    public String getChatPic() {
        return chatPic;
    }

    public void setChatPic(String chatPic) {
        this.chatPic = chatPic;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * 是否需要存储入本地DB
     */
    public boolean isNeadSaveToLocalDb() {
        // Only the two game-selection types return false. Every other type, including types this
        // class does not define, returns true.
        boolean needSave = false;
        if (itemType == MSG_TYPE_GAME_SELECT_SEND || itemType == MSG_TYPE_GAME_SELECT_RECIEVE) {
            needSave = false;
        } else {
            needSave = true;
        }
        return needSave;
    }
    public long getChatId() {
        return chatId;
    }
    public void setChatId(long chatId) {
        this.chatId =  chatId;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }
    public long getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(long msg_id){
        this.msg_id = msg_id;
    }
    /**
     * 获取 {@link IMMessage}
     */
    public IMMessage getImMessage() {
        return imMessage;
    }

    /**
     * 设置 {@link IMMessage}
     */
    public void setImMessage(IMMessage message) {
        // A null message clears imMessage but keeps the previous time, so the adapter's IM-less
        // time logic then uses that time.
        imMessage = message;
        if (imMessage != null) {
            time = imMessage.getTime();
        }
    }
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setActurlUrl(String remoteUrl){
        mActurlUrl = remoteUrl;
    }
    public String getActurlUrl() {
        return mActurlUrl;
    }

    public int getUploadChatPicState() {
        return uploadChatPicState;
    }

    public void setUploadChatPicState(int uploadChatPicState) {
        this.uploadChatPicState = uploadChatPicState;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }
}
