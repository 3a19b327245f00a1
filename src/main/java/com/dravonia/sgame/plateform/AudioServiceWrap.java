package com.dravonia.sgame.plateform;

import android.os.Handler;
import android.os.Looper;

/**
 * The voice link of a chat or game pair (pair type 0 game server, 1 IM). A small version: it
 * keeps the listener and the mic state and reports mic changes on the main looper; the voice
 * server login and the link to the peer are not made yet.
 */
public class AudioServiceWrap {

    private static AudioServiceWrap sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AudioServerLisnter mListener;
    private boolean mMicOpen;

    public static AudioServiceWrap i() {
        if (sInstance == null) {
            sInstance = new AudioServiceWrap();
        }
        return sInstance;
    }

    public boolean init(int type, AudioServerLisnter listener) {
        mListener = listener;
        return true;
    }

    public void loginAudioServer(String ip, int port, String channelId) {
    }

    public boolean isMicOpen() {
        return mMicOpen;
    }

    public void open() {
        setMic(true);
    }

    public void close() {
        setMic(false);
    }

    private void setMic(final boolean open) {
        mMicOpen = open;
        final AudioServerLisnter listener = mListener;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onMicState(open);
                }
            }
        });
    }

    public boolean isConnectServer() {
        return false;
    }

    public boolean isInvite() {
        return false;
    }

    public void setTimeOut() {
    }

    public void setOpenWhenIsPrepare() {
    }

    public void switchPlayer(boolean open) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void release() {
        mMicOpen = false;
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    public interface AudioServerLisnter {
        void onOpenAudioServer(String ip, int port, long channel);

        void onLoginAudioRS(String key, long time);

        void onMicState(boolean isOpen);
    }
}
