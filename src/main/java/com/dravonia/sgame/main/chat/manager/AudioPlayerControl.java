/*
 * Plays chat voice clips through one shared AudioPlayer and forwards the player's prepared and
 * ended callbacks to a single registered listener. Each forwarded callback carries the
 * ChatMessageRender last passed to playLocal. It also marks incoming voice messages as read in the
 * IM SDK and decides whether a render counts as an unread voice clip. The relaying adapter calls
 * the stored listener directly, so a listener should be set before playback starts.
 */
package com.dravonia.sgame.main.chat.manager;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.brirovio.sina.libcommon.audio.AudioPlayer;
import com.brirovio.sina.libcommon.utils.channel.LogUtils;
import com.dravonia.sgame.main.chat.message.list.AudioDownloadStatus;
import com.dravonia.sgame.main.chat.message.list.AudioReadStatus;
import com.dravonia.sgame.main.chat.message.list.ChatMessageRender;

import java.util.Map;

public class AudioPlayerControl {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile AudioPlayerControl singleton = null;

    //--播放音频结束监听
    private IControlAudioPlayLisnter iControlAudioPlayLisnter;

    public boolean isAutoPlayNext() {
        return autoPlayNext;
    }

    public void setAutoPlayNext(boolean autoPlayNext) {
        this.autoPlayNext = autoPlayNext;
    }

    /**
     * Only stored and returned through the accessors above; nothing else in this class reads it.
     */
    boolean autoPlayNext = false;

    public interface IControlAudioPlayLisnter{

        void onPrepared(ChatMessageRender chatMessageRender);

        void onPlayEnd(ChatMessageRender chatMessageRender);
    }
    private AudioPlayer mAudioPlayer;
    /**
     * Render most recently given to playLocal, reported by both relayed callbacks; playRemote does
     * not change it, so a remote clip reports the previous local render, or null if there was
     * none.
     */
    ChatMessageRender messageRender;
    private AudioPlayerControl() {
        if (mAudioPlayer == null) {
            mAudioPlayer = new AudioPlayer();
        }
    }

    /**
     * The first null test skips locking once the instance exists; the second, inside the lock,
     * stops two racing threads from each building one.
     */
    public static AudioPlayerControl getInstance() {
        if (singleton == null) {
            synchronized (AudioPlayerControl.class) {
                if (singleton == null) {
                    singleton = new AudioPlayerControl();
                }
            }
        }
        return singleton;
    }
    public AudioPlayer getmAudioPlayer() {
        return mAudioPlayer;
    }

    public void playRemote(Context context,String audiourl){
       getmAudioPlayer().playRemote(context,audiourl);
    }

    public void playLocal(Context context, ChatMessageRender chatMessageRender){
        messageRender = chatMessageRender;
        getmAudioPlayer().playLocal(chatMessageRender.getChatAudio());
    }

    public void setPlayListener(IControlAudioPlayLisnter iControlAudioPlayLisnter) {
        this.iControlAudioPlayLisnter = iControlAudioPlayLisnter;
        // Each call installs a new adapter on the player; it logs and forwards the event with
        // messageRender to whichever listener is stored when the event fires.
        getmAudioPlayer().setPlayListner(new AudioPlayer.IAudioPlayLisnter() {
            @Override
            public void onPlayEnd(String url) {
                LogUtils.d("ChatActivity","onPlayEnd]  AudioPlayerControl");
                AudioPlayerControl.this.iControlAudioPlayLisnter.onPlayEnd(messageRender);
            }

            @Override
            public void onPrepared() {
                LogUtils.d("ChatActivity","[onPrepared  AudioPlayerControl");
                AudioPlayerControl.this.iControlAudioPlayLisnter.onPrepared(messageRender);

            }
        });
    }

    public  void stopPlay(){
        if(getmAudioPlayer() != null){
            getmAudioPlayer().stop();
        }
    }


    /**
     * 设置语音消息，语音已读
     *
     * @param chatMessageRender
     */
    public void setAudioStatusRead(ChatMessageRender chatMessageRender){
        //其它发送的语音，更新消息状态
        IMMessage iMMessage = chatMessageRender.getImMessage();
        if (null != iMMessage) {
            Map map = iMMessage.getRemoteExtension();
            // The "type" value is turned into text before parsing, so a missing key becomes "null"
            // and parseInt throws NumberFormatException.
            int nType = Integer.parseInt(map.get("type") + "");
            // Only inbound custom messages of type 6 are marked read and saved through MsgService;
            // outbound messages and other types are left unchanged, including the render's flag.
            if (iMMessage.getMsgType() == MsgTypeEnum.custom && nType == 6 && iMMessage.getDirect() == MsgDirectionEnum.In) {
                iMMessage.setStatus(MsgStatusEnum.read);
                MsgService msgService = NIMClient.getService(MsgService.class);
                msgService.updateIMMessageStatus(iMMessage);
                chatMessageRender.setAudioReadStatus(AudioReadStatus.read);
            }
        } else { //本地发送的语音
            // With no IM message, the clip was recorded locally, so only the render's flag is set.
            chatMessageRender.setAudioReadStatus(AudioReadStatus.read);
        }
    }





    /**
     *  未读的消息
     * @param chatMessageRender
     * @return
     */
    public static boolean isUnreadAudioMessage(ChatMessageRender chatMessageRender) {
        // Unread means an audio item whose download has finished and whose read status is anything
        // other than read.
        return chatMessageRender.getItemType() == ChatMessageRender.MSG_TYPE_AUDIO
                && chatMessageRender.getAudioDownloadStatus() == AudioDownloadStatus.transferred
                && chatMessageRender.getAudioReadStatus() != AudioReadStatus.read;
    }

    /**
     * Drops both this class's listener and the player's listener, so later player events are no
     * longer relayed here.
     */
    public void clearListener(){
        iControlAudioPlayLisnter = null;
        getmAudioPlayer().clearListener();
    }

}
