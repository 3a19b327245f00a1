/*
 * Records microphone audio to an MP3 file in two stages. A PcmRecorder at 44100 Hz and 16-bit is
 * given the target path plus "ex". After stopping, a ConverThread converts that file into the
 * target path through AudioConvert. A Handler on the calling thread ticks progress every 100 ms,
 * runs this object as a timer that stops recording at the maximum length, and receives the
 * conversion thread's completion message. isRecording stays true until conversion has finished,
 * not merely until capture stops.
 */
package com.brirovio.sina.libcommon.audio;

import android.media.AudioFormat;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class Mp3Record implements Runnable {
    private static final String TAG = Mp3Record.class.getSimpleName();
    PcmRecorder mPcmRecorder;
    private String mLocalFile;
    private ConverThread mConverThread;
    private Handler mHandler;
    private static final int MSG_UPDATE = 1;
    private static final int MSG_COMPELTE = 2;
    private boolean isRecording;
    private long startTime;
    private long mMaxMinSecond;
    Mp3RecordListner mRecordListner;
    private boolean stoped;

    public void setRecordListner(Mp3RecordListner recordListner) {
        mRecordListner = recordListner;
    }

    /**
     * 开始录制音频文件
     *
     * @param audioFile   录制的音频文件
     * @param maxSeconds  最大录制秒数
     */
    public void startRecord(String audioFile, int maxSeconds) {
        stoped = false;
        mLocalFile = audioFile;
        mPcmRecorder = new PcmRecorder(44100, AudioFormat.ENCODING_PCM_16BIT);
        mPcmRecorder.startRecord(audioFile + "ex");
        mMaxMinSecond = maxSeconds * 1000;
        // Bound to the calling thread's Looper, so startRecord must run on a thread that has one,
        // such as the main thread.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // After relase() a conversion that ends later reports to nobody.
                if (mHandler == null) {
                    return false;
                }
                switch (msg.what) {
                    case MSG_UPDATE:
                        // Elapsed milliseconds since startRecord; reposting keeps the 100 ms tick
                        // going until the completion message removes it.
                        mRecordListner.onProgress(System.currentTimeMillis() - startTime);
                        mHandler.sendEmptyMessageDelayed(MSG_UPDATE, 100);
                        break;
                    case MSG_COMPELTE:
                        if (mHandler.hasMessages(MSG_UPDATE))
                            mHandler.removeMessages(MSG_UPDATE);
                        isRecording = false;
                        mRecordListner.onComplete();
                        break;
                }

                return false;
            }
        });
        isRecording = true;
        // Automatic stop: e.g. maxSeconds 30 runs run(), and so stopRecord, 30000 ms later.
        mHandler.postDelayed(this, mMaxMinSecond);
        mConverThread = new ConverThread(new WeakReference<Handler>(mHandler), audioFile);
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE, 100);
        startTime = System.currentTimeMillis();
    }

    /**
     * 停止录制
     */
    public void stopRecord() {
        // The stoped flag lets this body run once per recording, since a Thread can be started
        // only once; a second start would throw IllegalThreadStateException.
        if (!stoped) {
            if (mPcmRecorder != null) {
                mPcmRecorder.stopRecord();
            }

            if (mPcmRecorder != null) {
                mPcmRecorder.relase();
            }

            if (mConverThread != null) {
                mConverThread.start();
            }


            if (mHandler != null) {
                // Cancels the pending automatic stop; progress ticks go on until the conversion's
                // completion message.
                mHandler.removeCallbacks(this);
            }

            stoped = true;
        }

    }

    public boolean isRecording() {
        return isRecording;
    }


    /**
     * 释放监听器和消息处理
     */
    public void relase() {
        // Needs a prior startRecord, because mHandler is only created there.
        mRecordListner = null;
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    @Override
    public void run() {
        stopRecord();
    }

    private static class ConverThread extends Thread {
        WeakReference<Handler> mHandlerWeakReference;
        AudioConvert mConvert;
        /**
         * Must equal Mp3Record.MSG_COMPELTE, the value the handler switches on.
         */
        private static final int MSG_COMPELTE = 2;
        private final String audioFile;

        public ConverThread(WeakReference<Handler> handlerWeakReference, String audioFile) {
            mHandlerWeakReference = handlerWeakReference;
            mConvert = new AudioConvert();
            this.audioFile = audioFile;

        }


        @Override
        public void run() {
            super.run();
            // Blocks this thread for the whole native conversion from the PCM-side file to the MP3
            // path.
            mConvert.convertmp3(audioFile + "ex", audioFile);
            // the handler may already be gone after relase()
            Handler handler = mHandlerWeakReference.get();
            if (handler != null) {
                handler.sendEmptyMessage(MSG_COMPELTE);
            }
        }
    }


}
