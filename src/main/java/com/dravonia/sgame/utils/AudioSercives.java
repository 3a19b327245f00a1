/*
 * Singleton that runs a voice-chat session over a native audio tester. init asks an HTTP dispatch
 * service for an audio server. The reply goes through parse and onData; on code 0 they store the
 * server address, open the native tester, create the recording controller with this object as its
 * record listener, set up echo cancellation and post the server info on EventBus. After that,
 * connect() joins the server, start() opens speaker, microphone and recording, stop() closes them
 * and resets the system audio mode, and quit() tears down the native side.
 */
package com.dravonia.sgame.utils;

import android.content.Context;
import android.media.AudioManager;

import com.seltevel.audiodemo.audio.NormalAudioController;
import com.seltevel.audiodemo.audio.OnAudioRecordListener;
import com.seltevel.audiodemo.audio.WebRtcUtil;
import com.seltevel.audiodemo.tester.NativeAudioTester;
import com.brirovio.sina.libcommon.dataUtil.MD5;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.webutil.BaseHttpCallBack;
import com.brirovio.sina.libcommon.webutil.IHttpClient;
import com.dravonia.sgame.app.App;
import com.dravonia.sgame.beans.main.AudioServerInfo;
import com.dravonia.sgame.eventbus.EventAudioState;
import com.dravonia.sgame.plateform.PlatformLogic;
import com.dravonia.sinashowsso.CommonUser;

import org.greenrobot.eventbus.EventBus;

public class AudioSercives extends BaseHttpCallBack<AudioServerInfo> implements OnAudioRecordListener {

    private NormalAudioController mAudioController;
    private NativeAudioTester mAudioTester;
    private static AudioSercives mInstance;
    private boolean mIsOpen;
    private long mChannelId;
    private long mNCommonId;
    /**
     * Key and time given to init; connect() sends these to the native tester for verification.
     */
    private String mKey;
    private long mTime;
    private String serverIp;
    private int serverPort;
    private boolean isConnect = false;

    private AudioSercives() {
    }

    public static AudioSercives getInstance() {
        if (mInstance == null)
            mInstance = new AudioSercives();
        return mInstance;
    }

    public void init(long channelId, final String key, long time) {
        mKey = key;
        mTime = time;
        mChannelId = channelId;
        final CommonUser user = PlatformLogic.i().self();
        long nTime = System.currentTimeMillis() / 1000;
        // The signature source joins request type 1, user id, channel, time in seconds and token.
        // For example, id 42, channel 7, time 1000 and token t give 14271000t, which is then
        // MD5-hashed.
        String md5Src = "1" + user.getPlatform_id() + channelId + nTime + user.getPlatform_token();
        IHttpClient.create().url("https://audio-dispatch.example:2080/cgi-bin/audio_server_dispatch.fcgi")
                .add("request_type", 1)
                .add("uid", user.getPlatform_id())
                .add("chid", channelId)
                .add("time", nTime)
                .add("token", user.getPlatform_token())
                .add("sign", MD5.getMD5(md5Src.getBytes()))
                .setListner(this)
                .request();

    }

    @Override
    public AudioServerInfo parse(String s) {
        return GsonTools.parseData(s, AudioServerInfo.class);
    }

    @Override
    public void onData(AudioServerInfo data) {
        // Only code 0 creates the native tester that connect() and start() use; any other code is
        // just logged.
        if (data.getCode() == 0) {
            serverIp = data.getServerIp();
            serverPort = data.getServerPort();
            initNavite();
            EventBus.getDefault().post(data);
        } else
            UtilLog.error("audio server", data.getCode() + data.getMessage());
    }

    public void initNavite() {
        mAudioTester = new NativeAudioTester(true);
        // The controller and the echo-cancellation instance are created only if the native tester
        // opens, and start() and stop() use that controller.
        boolean isopen = mAudioTester.Open();
        if (isopen) {
            mAudioController = new NormalAudioController();
            mAudioController.setAudioRecordListener(this);
            //回声消除
            WebRtcUtil.nativeCreateApmInstance();
        }
    }

    @Override
    public void onAudioRecord(byte[] recordBuffer) {
        // Recorded buffers that arrive before start() or after stop() are dropped.
        if (mIsOpen && mAudioTester != null)
            mAudioTester.PushAudioData(recordBuffer, recordBuffer.length, 0);
    }

    public boolean connect() {
        CommonUser user = PlatformLogic.i().self();
        mNCommonId = user.getPlatform_id();
        mAudioTester.SetVerifyInfo(mNCommonId, mChannelId, mKey, mTime);
        String strServerIP = serverIp;
        // The cast keeps the low 16 bits, so a port above 32767 arrives as a negative short with
        // the same bit pattern.
        short sServerPort = (short) serverPort;
        // The result is kept in isConnect, which gates both start() and updateTimeAndKey().
        isConnect = mAudioTester.QueryConnectAMS(user.getPlatform_id(), strServerIP, sServerPort, 0);
        if (!isConnect)
            UtilLog.error("game", "c:" + mChannelId + " time:" + mTime + " Ip:" + serverIp + " port:" + sServerPort);
        return isConnect;
    }

    public void updateTimeAndKey(long nTime, String key) {
        // The new key and time go only to the native tester; mKey and mTime keep init's values for
        // any later connect().
        if (isConnect)
            mAudioTester.SetVerifyInfo(mNCommonId, mChannelId, key, nTime);
    }

    public boolean start(Context context) {
        boolean isSuccessStart = false;
        // Exceptions are swallowed, so a throw before mIsOpen is set makes the method return
        // false.
        try {
            if (isConnect) {
                // Because of &&, the microphone is opened only if the speaker opened. The mic-open
                // event is posted only when both succeed, but recording starts either way.
                if (mAudioTester.OpenSpeaker() && mAudioTester.OpenMicrophone()) {
                    EventAudioState eventAudioState = new EventAudioState();
                    eventAudioState.setOpenMic(true);
                    EventBus.getDefault().post(eventAudioState);
                }
                mAudioController.start();
                mIsOpen = true;
                isSuccessStart = true;
            }
        } catch (Exception ex) {

        }
        return isSuccessStart;
    }


    public void switchPlayer(boolean isOpen) {
        if (isOpen) {
            mAudioTester.openPlayer();
        } else
            mAudioTester.closePlayer();
    }

    public void stop() {
        mAudioController.stop();
        mAudioTester.CloseMicrophone();
        mAudioTester.CloseSpeaker();

        // After the session closes, the system audio mode is reset to normal with the speakerphone
        // off.
        AudioManager mAudioManager = (AudioManager) App.sApp.getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        mAudioManager.setSpeakerphoneOn(false);
        EventAudioState eventAudioState = new EventAudioState();
        eventAudioState.setOpenMic(false);
        EventBus.getDefault().post(eventAudioState);
        mIsOpen = false;
    }

    public void quit() {
        if (mAudioTester != null) {
            if (isOpen()) {
                stop();
            }
            // The exception is built only to log a marker with its text; it is never thrown.
            UtilLog.error("audio", new Exception("audio quit").toString());
            mAudioTester.Close();
            WebRtcUtil.nativeFreeApmInstance();
            // After quit, connect() must succeed again before start() will open anything.
            isConnect = false;
        }
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    public boolean isConnect() {
        return isConnect;
    }

    public void swtichRecord(boolean isOpen) {
        // Mutes the recording controller when isOpen is false; the session itself stays open.
        mAudioController.setMute(!isOpen);
    }


}
