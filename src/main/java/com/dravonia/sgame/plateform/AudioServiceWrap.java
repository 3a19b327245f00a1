package com.dravonia.sgame.plateform;

import com.brirovio.sina.libcommon.utils.UtilPhone;
import com.dravonia.sgame.app.App;
import com.dravonia.sgame.beans.main.AudioServerInfo;
import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.data.GameContext;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.eventbus.EventAudioState;
import com.dravonia.sgame.eventbus.EventReciveData;
import com.dravonia.sgame.game.protecal.GameLogic;
import com.dravonia.sgame.game.protecal.ProtecalHead;
import com.dravonia.sgame.game.protecal.pack.GASAudioUpdateRS;
import com.dravonia.sgame.game.protecal.pack.GASAuidoLoginRQ;
import com.dravonia.sgame.game.protecal.pack.GASAuidoLoginRS;
import com.dravonia.sgame.utils.AudioSercives;
import com.dravonia.sinashowsso.CommonUser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The voice link of a game or chat pair (pair type 0 game access server, 1 IM). The voice login
 * (1018) goes through the game access server; its answer (1202) hands key and time to the
 * listener, which starts AudioSercives; the voice server AudioSercives finds (AudioServerInfo) is
 * connected here. Mic changes (EventAudioState) reach the listener as onMicState.
 * An IM pair has no voice channel of its own: open() without one logs in to a new channel and,
 * once connected, hands it to the listener (onOpenAudioServer), which invites the peer; the peer
 * logs in to it and its listener answers (onLoginAudioRS). For IM pairs AudioSercives is started
 * here.
 */
public class AudioServiceWrap {

    private static AudioServiceWrap sInstance;

    private AudioServerLisnter mListener;
    private int mType;
    private long mChannelId;
    /** This side opened a new channel for an IM pair; the peer is told once it is connected. */
    private boolean mInviting;
    /** A voice login is under way: asked for, the voice server not yet connected. */
    private boolean mConnecting;
    /** The mic is to open as soon as the voice server is connected. */
    private boolean mOpenWhenPrepare;

    public static AudioServiceWrap i() {
        if (sInstance == null) {
            sInstance = new AudioServiceWrap();
        }
        return sInstance;
    }

    public boolean init(int type, AudioServerLisnter listener) {
        mType = type;
        mListener = listener;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return true;
    }

    public void loginAudioServer(String ip, int port, String channelId) {
        mConnecting = true;
        mChannelId = Long.parseLong(channelId);
        CommonUser user = PlatformLogic.i().self();
        User self = LocalManager.getInstance().self();
        UtilPhone phone = UtilPhone.i(App.sApp);
        ProtecalHead head = new ProtecalHead(GASAuidoLoginRQ.MSG, 0, ProtecalHead.STYPE_AUDIO, 0, 0,
                user.getPlatform_id(), 0, GameContext.pid, 0);
        GameLogic.instance().send(head, new GASAuidoLoginRQ(ip, port, mChannelId, GameContext.pid,
                user.getPlatform_id(), user.getPlatform_token(), self.getNickname(), user.getUserHead(),
                phone.getVersionName(), phone.getMac(), self.isMale() ? 0 : 1));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReciveServerData(EventReciveData data) {
        switch (data.getProtecal().getMsg()) {
            case GASAuidoLoginRS.MSG:
                GASAuidoLoginRS login = (GASAuidoLoginRS) data.getProtecal();
                if (login.getRes() == 0 && mListener != null) {
                    if (mType == 1) {
                        AudioSercives.getInstance().init(mChannelId, login.getKey(), login.getTime());
                    }
                    if (!mInviting) {
                        mListener.onLoginAudioRS(login.getKey(), login.getTime());
                    }
                } else {
                    mConnecting = false;
                }
                break;
            case GASAudioUpdateRS.MSG:
                GASAudioUpdateRS update = (GASAudioUpdateRS) data.getProtecal();
                AudioSercives.getInstance().updateTimeAndKey(update.getTime(), update.getKey());
                break;
        }
    }

    /** AudioSercives found the voice server: connect, and open the mic if that was asked meanwhile. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioServer(AudioServerInfo info) {
        mConnecting = false;
        if (AudioSercives.getInstance().connect()) {
            if (mInviting && mListener != null) {
                mInviting = false;
                mListener.onOpenAudioServer(info.getServerIp(), info.getServerPort(), mChannelId);
            }
            if (mOpenWhenPrepare) {
                open();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioState(EventAudioState state) {
        if (mListener != null) {
            mListener.onMicState(state.isOpenMic());
        }
    }

    public boolean isMicOpen() {
        return AudioSercives.getInstance().isOpen();
    }

    public void open() {
        if (AudioSercives.getInstance().isConnect()) {
            mOpenWhenPrepare = false;
            AudioSercives.getInstance().start(App.sApp);
        } else if (mType == 1 && !mConnecting) {
            mInviting = true;
            loginAudioServer("", 0, "" + System.currentTimeMillis());
        } else {
            mOpenWhenPrepare = true;
        }
    }

    public void close() {
        mOpenWhenPrepare = false;
        if (isMicOpen()) {
            AudioSercives.getInstance().stop();
        }
    }

    public boolean isConnectServer() {
        return mConnecting;
    }

    /** Opening the mic needs the peer first: no voice server is connected yet. */
    public boolean isInvite() {
        return !AudioSercives.getInstance().isConnect();
    }

    /** The peer did not answer: leave the channel asked into, so the next open asks again. */
    public void setTimeOut() {
        AudioSercives.getInstance().quit();
        mConnecting = false;
        mOpenWhenPrepare = false;
        mInviting = false;
    }

    /** The peer answered: open now, or as soon as the voice server is connected. */
    public void setOpenWhenIsPrepare() {
        if (AudioSercives.getInstance().isConnect()) {
            open();
        } else {
            mOpenWhenPrepare = true;
        }
    }

    public void switchPlayer(boolean open) {
        if (AudioSercives.getInstance().isConnect()) {
            AudioSercives.getInstance().switchPlayer(open);
        }
    }

    public void onPause() {
        switchPlayer(false);
    }

    public void onResume() {
        switchPlayer(true);
    }

    /** Leaves the channel as a timeout does, and drops the listener. */
    public void release() {
        setTimeOut();
        mListener = null;
        EventBus.getDefault().unregister(this);
    }

    public interface AudioServerLisnter {
        void onOpenAudioServer(String ip, int port, long channelId);

        void onLoginAudioRS(String key, long time);

        void onMicState(boolean isOpen);
    }
}
