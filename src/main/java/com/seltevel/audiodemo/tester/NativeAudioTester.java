package com.seltevel.audiodemo.tester;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.seltevel.audiodemo.audio.WebRtcUtil;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 该类通过回调方式获取 pcm 数据并处理
 */
public class NativeAudioTester extends Tester {

    public static final int ConnMediaServerDone = 3; // 连接流媒体服务器成功标识
    public static final int DetectConnStatus = 4; // 探测音视频流连接状态标识

    /**
     * At 16000 Hz mono 16-bit PCM, 640 bytes is 320 samples, or 20 ms.
     */
    private static final int BUFFER_SIZE = 640; // 640——PCM数据缓存区大小

    static {
        System.loadLibrary("AudioChatSDK");
    }

    volatile boolean mIsPlayer = false; // 是否播放
    private int nAudioSize;
    private boolean mIsTestCapture = true;
    private ByteBuffer audioBuffer;
    private AudioTrack mAudioTrack;
    private byte[] bufAudio;

    public NativeAudioTester(boolean isTestCapture) {
        mIsTestCapture = isTestCapture;

        if (audioBuffer == null) {
            // Initial capacity; PushAudioData doubles it whenever a frame is larger.
            nAudioSize = 1500;
            // 创建一个新的 bytebuffer
            audioBuffer = ByteBuffer.allocateDirect(nAudioSize);
        }
    }

    @Override
    public boolean startTesting() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mIsTestCapture) {

                }
            }
        }).start();

        return false;
    }

    @Override
    public boolean stopTesting() {
        if (mIsTestCapture) {


        }

        return false;
    }

    /**
     * 打开音频设备
     *
     * @return true：启动成功，false：启动失败
     */
    public boolean Open() {
        return nativeOpen();
    }

    /**
     * 关闭音频设备
     */
    public void Close() {
        nativeClose();
    }

    /**
     * 设置 音视频校验
     *
     * @param lUserID       用户id
     * @param lChannelID    频道号
     * @param strSecurityCode 安全校验码
     * @param lTimestamp    时间戳
     */
    public void SetVerifyInfo(long lUserID, long lChannelID, String strSecurityCode, long lTimestamp) {
        // Registered before the verify info is sent, so status reports from native code have a
        // receiver.
        SetConnectStatusCallbackFun(); // 注册 native 层主动调用上层的探测音视频连接状态回调函数

        nativeSetVerifyInfo(lUserID, lChannelID, strSecurityCode, lTimestamp);
    }

    /**
     * 设置 音视频聊天角色
     *
     * @param nRole     角色
     * @param strAMSPath 音视频服务器路径
     */
    public void SetAudioChatRole(int nRole, String strAMSPath) {
        nativeSetAudioChatRole(nRole, strAMSPath);
    }

    /**
     * 连接 音视频服务器
     *
     * @param lUserID     用户id
     * @param strIpAdress 音视频服务器ip
     * @param sPort       端口
     * @param lServerID   服务器id
     * @return true：连接成功，false：连接失败
     */
    public boolean QueryConnectAMS(long lUserID, String strIpAdress, short sPort, long lServerID) {
        return nativeQueryConnectAMS(lUserID, strIpAdress, sPort, lServerID);
    }

    /**
     * 打开扬声器
     *
     * @return true：启动成功，false：启动失败
     */
    public boolean OpenSpeaker() {
        // audio_data_cb copies nSize bytes into this array, so nSize must not exceed 3000.
        bufAudio = new byte[3000]; // 初始化 audio 数据缓冲区
        // 获取最小缓冲大小
        int minbs = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // Buffer is the larger of the platform minimum and 640 bytes, for the same 16000 Hz mono
        // 16-bit format queried above.
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minbs, BUFFER_SIZE), AudioTrack.MODE_STREAM);
        mAudioTrack.play(); // 开始播放

        // This object is handed to native code before the speaker opens, so audio_data_cb has a
        // target from the first callback.
        SetJavaObjectToGetCallbackFun();
        return nativeOpenSpeaker();
    }

    public void openPlayer() {
        // mIsPlayer gates playback in audio_data_cb; it is volatile so the callback's thread sees
        // the change.
        synchronized (this) {
            mIsPlayer = true;
        }
    }

    public void closePlayer() {
        synchronized (this) {
            mIsPlayer = false;
        }
    }

    /**
     * 关闭扬声器
     */
    public void CloseSpeaker() {
        // The track is released only if it exists; the native speaker is closed either way.
        if (mAudioTrack != null) {
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
        }

        nativeCloseSpeaker();
    }

    /**
     * 打开麦克风
     *
     * @return true：启动成功，false：启动失败
     */
    public boolean OpenMicrophone() {
        return nativeOpenMicrophone();
    }

    /**
     * 关闭麦克风
     */
    public void CloseMicrophone() {
        nativeCloseMicrophone();
    }

    /**
     * push audio 数据
     *
     * @param data      原始数据
     * @param nDataLen  数据长度
     * @param nDataTemp 时间戳
     */
    public void PushAudioData(byte[] data, int nDataLen, long nDataTemp) {
        if (nDataLen > nAudioSize) {
            // Doubles until the frame fits, e.g. 1500 with a 4000-byte frame grows to 3000 then
            // 6000; capacity never shrinks.
            while (nDataLen > nAudioSize) {
                nAudioSize = nAudioSize * 2;
            }
            audioBuffer = ByteBuffer.allocateDirect(nAudioSize);
        }

        // clear() rewinds to position 0; only the nDataLen valid bytes are copied.
        audioBuffer.clear();
        audioBuffer.put(data, 0, nDataLen);

        nativePushAudioData(audioBuffer, nDataLen, nDataTemp);
    }

    /**
     * 设置 java 回调对象到 native 层，在 native 层回调音频数据时使用
     */
    public void SetJavaObjectToGetCallbackFun() {
        nativeSetJavaObjectToGetCallbackFun(this);
    }

    /**
     * 上层接受回调，native 层回调音频数据时会调用该方法
     *
     * @param buffer 音频数据 buffer
     * @param nSize  数据大小
     */
    public void audio_data_cb(Object buffer, int nSize) {
        try {
            // Frames that arrive with no track or with the player closed are dropped.
            if (mAudioTrack != null && mIsPlayer) {
                ByteBuffer byteBuffer = (ByteBuffer) buffer;

                byteBuffer.get(bufAudio, 0, nSize);
                mAudioTrack.write(bufAudio, 0, nSize);

                //put it to AEC as reverse stream
                WebRtcUtil.natvieProcessReverseStream(Arrays.copyOf(bufAudio, nSize));
            }
        } catch (Exception e) {
        }
    }

    /**
     * 探测音视频连接状态 java 回调方式
     */
    public void SetConnectStatusCallbackFun() {
        nativeSetConnectStatusCallbackFun(this);
    }

    /**
     * 将探测到的音视频连接状态上传至上层
     *
     * @param nType   探测到的类型
     * @param nStatus 探测到的连接状态
     * @return 始终返回 0
     */
    public int connect_status_cb(int nType, int nStatus) {
        switch (nType) {

        }

        return 0;
    }

    // native 方法
    private native boolean nativeOpen();

    private native void nativeClose();

    private native void nativeSetVerifyInfo(long userId, long channelId, String authCode, long authTime);

    private native void nativeSetAudioChatRole(int role, String amsPath);

    private native boolean nativeQueryConnectAMS(long userId, String serverIP, short port, long serviceId);

    private native boolean nativeOpenSpeaker();

    private native void nativeCloseSpeaker();

    private native boolean nativeOpenMicrophone();

    private native void nativeCloseMicrophone();

    private native void nativePushAudioData(Object buffer, int bufferLength, long timestamp);

    private native void nativeSetConnectStatusCallbackFun(Object obj);

    private native void nativeSetJavaObjectToGetCallbackFun(Object obj);
}
