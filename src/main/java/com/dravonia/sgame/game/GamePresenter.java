/*
 * Drives the voice side of a game screen. init reads the matched pair from the view and registers
 * for bus events. For games that are not against a robot, it also sets up the audio service and
 * asks for microphone permission before logging in to the voice channel. The pair's type picks the
 * transport: type 0 uses the GAS message wrap and the audio SDK, and any other type sends NIM
 * instant messages built by the game message wrap. Audio callbacks, bus events and the voice
 * switch all read the same pair object, so init must run before any of them and destroy after,
 * since destroy unregisters from the bus and releases the audio service.
 */
package com.dravonia.sgame.game;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.brirovio.sina.libcommon.utils.RuntimeRationale;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.dravonia.sgame.eventbus.EventAudioState;
import com.dravonia.sgame.eventbus.EventReciveData;
import com.dravonia.sgame.game.interfaces.GameContract;
import com.dravonia.sgame.game.protecal.pack.GASChatMsg;
import com.dravonia.sgame.game.protecal.pack.GASUserQuit;
import com.dravonia.sgame.main.chat.GASMessageWrap;
import com.dravonia.sgame.main.chat.IMMessageGameWrap;
import com.dravonia.sgame.main.chat.beans.ChatPairUser;
import com.dravonia.sgame.plateform.AudioServiceWrap;
import com.dravonia.sgame.plateform.PlatformLogic;
import com.dravonia.sgame.plateform.UserPairInfo;
import com.dravonia.sgame.utils.AudioSercives;
import com.dravonia.sinashowsso.CommonUser;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GamePresenter implements GameContract.IGamePresenter,AudioServiceWrap.AudioServerLisnter{

    GameContract.IGameView mGameView;
    /**
     * Created only for type 0 in init, and onMicState uses it only in the type 0 branch, so it
     * stays null for other types.
     */
    private GASMessageWrap mMsgWrap;

    private IMMessageGameWrap mMessageGameWrap;


    /**
     * Set from the view in init, and every callback dereferences it, so none of them may run
     * before init.
     */
    private ChatPairUser mChatPairParam;

    boolean isOpen = false;

    private long nSeesionId;

    /**
     * Holds the peer's mic state from the last TYPE_MIC_STATE GAS message sent by the other user;
     * it stays false until one arrives.
     */
    private boolean isUserMicOpen ;

    public GamePresenter(long sessionid) {
        nSeesionId = sessionid;
    }

    @Override
    public boolean init(Object view) {

        this.mGameView = (GameContract.IGameView) view;

        mChatPairParam = mGameView.getPireUser();
        // EventBus throws if the same subscriber registers twice, so init is meant to be called
        // once per presenter and balanced by destroy.
        EventBus.getDefault().register(this);

        // Built with a null argument and initialised here, before any audio callback can call its
        // message builders.
        mMessageGameWrap = new IMMessageGameWrap(null);
        mMessageGameWrap.init();

        //人机不需要语音
        if(!mGameView.isRobot()){
            boolean isAudioInited;
            // The presenter is passed as the audio listener only for type 0; other types pass
            // null.
            isAudioInited = AudioServiceWrap.i().init(mChatPairParam.getType(),
                    mChatPairParam.getType()==0?this:null);
            if (isAudioInited) {
                if (mChatPairParam.getType() == 0) {
                    mMsgWrap = new GASMessageWrap();
                    // The view is cast to Activity here, so it must be one. On grant the voice
                    // login runs; on denial the view is told the mic is off with code 0.
                    AndPermission.with((Activity) mGameView)
                            .runtime()
                            .permission("android.permission.RECORD_AUDIO")
                            .rationale(new RuntimeRationale(true))
                            .onGranted(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    loginAudioServer();
                                }
                            })
                            .onDenied(new Action<List<String>>() {
                                @Override
                                public void onAction(@NonNull List<String> permissions) {
                                    mGameView.onSwitchVoiceResult(0);
                                }
                            })
                            .start();

                }
            }
        }
        // Returns true whatever happened with audio setup or permission.
        return true;
    }

    /** Logs in to the voice channel of the matched pair. */
    private void loginAudioServer() {
        // The numeric channel id is turned into text by concatenation, e.g. 305 becomes "305".
        AudioServiceWrap.i().loginAudioServer(mChatPairParam.getAudio_ip(),
                mChatPairParam.getAudio_port(),
                mChatPairParam.getChannel_id()+"");
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {
        // Releases the shared audio service singleton and unregisters from the bus, undoing both
        // steps of init.
        AudioServiceWrap.i().release();
        EventBus.getDefault().unregister(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReciveServerData(EventReciveData reciveData){
        // Runs on the main thread and dispatches on the protocol id in the packet head. Only chat
        // messages are handled; a user-quit packet and unknown ids are ignored.
        switch (reciveData.getProtecalHead().getnId()){
            case GASChatMsg.MSG:
                onReciveGASMessage(reciveData);
                break;
            case GASUserQuit.MSG:
                break;
            default:
                break;
        }
    }

    @Override
    public void switchVoice(int nCode,long nSeesionId) {

        // Acts as a toggle. An open mic is closed at once with no permission check, while a closed
        // one is opened only after RECORD_AUDIO is granted.
        if(AudioServiceWrap.i().isMicOpen() ){
            AudioServiceWrap.i().close();
        }else{
            AndPermission.with((Activity)mGameView)
                    .runtime()
                    .permission("android.permission.RECORD_AUDIO")
                    .rationale(new RuntimeRationale(true))
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // Granted only now: the login that entry leaves to a granted mic.
                            if (mChatPairParam.getType() == 0 && AudioServiceWrap.i().isInvite()
                                    && !AudioServiceWrap.i().isConnectServer()) {
                                loginAudioServer();
                            }
                            AudioServiceWrap.i().open();
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(@NonNull List<String> permissions) {
                            // Denial reports 0 to the view, the same code used for a closed mic.
                            mGameView.onSwitchVoiceResult(0);
                        }
                    })
                    .start();

        }
    }

    @Override
    public void onGameResult(int nCode) {
    }

    @Override
    public void onOpenAudioServer(String audio_ip, int audio_port,long nChannelId) {
        // Only non-zero types announce the opened audio server to the peer over IM. The time is
        // sent in seconds, e.g. 12,345,678 ms becomes 12,345.
        if(mChatPairParam.getType() != 0){

            IMMessage message = mMessageGameWrap.audioChatRQ(
                    audio_ip,
                    audio_port,
                    nChannelId,
                    getAccount(),
                    System.currentTimeMillis()/1000);
            sendMessage(message,null);
        }
    }

    @Override
    public void onLoginAudioRS(String pwd,long userid) {
            // Type 0 hands the returned password and user id to the audio SDK for the pair's
            // channel. Other types reply to the peer over IM with an audio-chat response carrying
            // 1 and a zero id.
            if(mChatPairParam.getType() == 0) {
                AudioSercives.getInstance().init(mChatPairParam.getChannel_id(), pwd,userid);
            }else{
                IMMessage message = mMessageGameWrap.audioChatRS(1,getAccount(),0L);
                sendMessage(message,null);
            }
    }
    @Override
    public void onMicState(boolean isOpen) {
        // Type 0 reports the local mic state over GAS to the session, using the pair's source id
        // and uid. Other types send it as an IM request stamped in seconds.
        if(0 == mChatPairParam.getType()){
            mMsgWrap.sendMicState(mChatPairParam.getSessionid(),new UserPairInfo(mChatPairParam.getSourceId(),mChatPairParam.getUid()),isOpen);
        }else{
            IMMessage message =  mMessageGameWrap.micStateRQ(getAccount(),System.currentTimeMillis()/1000,isOpen);
            sendMessage(message,null);
        }
    }

    private String getAccount(){
        // The source id as text is the account used in every IM message built here, e.g. 42
        // becomes "42".
        return mChatPairParam.getSourceId()+"";
    }

    /**
     * config is optional; when it is null the message keeps whatever config it already has.
     */
    public void sendMessage(IMMessage imMessage, CustomMessageConfig config){
        if(config != null){
            imMessage.setConfig(config);

        }
        // Sending is asynchronous and the callback only logs the outcome, so a failure is never
        // reported to the view.
        NIMClient.getService(MsgService.class).sendMessage(imMessage,false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                UtilLog.log("sgametime","onSuccess.............................");
            }

            @Override
            public void onFailed(int code) {
                UtilLog.log("sgametime","onFailed.............................code=" +code);
            }

            @Override
            public void onException(Throwable exception) {
                UtilLog.log("sgametime","onException.............................exception=" +exception.getMessage());
            }
        });
        // This log runs right after the send is queued and before any callback, so it does not
        // mean delivery succeeded.
        UtilLog.log("sgametime","用户发送信息："+"sessionid="+imMessage.getSessionId() +"    from="+imMessage.getFromAccount() + "     content="+imMessage.getContent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioState(EventAudioState state){
        // Maps the bus event to the view's 1 (open) or 0 (closed) code, on the main thread.
        mGameView.onSwitchVoiceResult(state.isOpenMic() ?1:0);
    }

    /**
     * 处理接收到gas的消息
     * @param ReciveData
     */
    private void onReciveGASMessage(EventReciveData ReciveData){
        // The cast holds because onReciveServerData routes only GASChatMsg ids here.
        GASChatMsg info = (GASChatMsg) ReciveData.getProtecal();
        CommonUser self = PlatformLogic.i().self();
        // Messages whose sender platform id equals the local user's are skipped, so only the peer
        // can change isUserMicOpen; of the peer's messages, only TYPE_MIC_STATE is acted on.
        if(info.getFrom_plat_uid() != self.getPlatform_id()) {// 对方发过来的消息
            switch (info.getType()) {

                case GASChatMsg.TYPE_MIC_STATE:
                    isUserMicOpen = info.isMicOpen();
                    break;
            }
        }
    }

    public boolean isUserMicOpen() {
        return isUserMicOpen;
    }
}
