/*
 * Runs as a worker thread that keeps reading 320-byte blocks from an AudioRecord. Each block goes
 * through the native WebRTC stage with a fixed 190 ms stream delay, and the processed block is
 * handed to the listener. Stop, pause and mute are volatile flags set from other threads and
 * checked on every pass. Stop ends the loop after the current block, and pause idles in one-second
 * sleeps.
 */
package com.seltevel.audiodemo.audio;

import android.media.AudioRecord;

import java.util.Arrays;

/**
 * A Processor thread which read data from AudioRecord, process the data.
 */
public class AudioProcessor extends Thread {


    private AudioRecord mAudioRecord;
    private OnAudioRecordListener mListener;

    private volatile boolean mStopFlag;
    private volatile boolean mPauseFlag;
    private volatile boolean mMute;

    private int mRecordBufferSize = 320;
    private byte[] mRecordBuffer = new byte[mRecordBufferSize];
    /**
     * The listener gets this same array every time, so its contents are overwritten by the next
     * block.
     */
    private byte[] mProcessedData = new byte[mRecordBufferSize];


    public AudioProcessor(AudioRecord audioRecord, AudioConfiguration configuration) {
        this.mAudioRecord = audioRecord;
    }

    public void setAudioRecordListener(OnAudioRecordListener listener) {
        this.mListener = listener;
    }

    /**
     * Stop read audio data
     */
    public void stopRecord() {
        this.mStopFlag = true;
    }

    /**
     * Pause read audio data, won't release resource
     * @param pause
     */
    public void pauseRecord(boolean pause) {
        this.mPauseFlag = pause;
    }

    /**
     * If mute, will set all sample to 0
     * @param mute
     */
    public void setMute(boolean mute) {
        this.mMute = mute;
    }

    @Override
    public void run() {
        while (!mStopFlag) {
            // Pause is polled once a second, so resuming can take up to a second to take effect.
            while (mPauseFlag) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            int len = mAudioRecord.read(mRecordBuffer, 0, mRecordBufferSize);
            WebRtcUtil.nativeSetStreamDelayMS(190);
            WebRtcUtil.nativeProcessStream(mRecordBuffer, mProcessedData);
            if (len > 0) {
                if (mMute) {
                    // Muting zeroes the output after processing, so the native stage still sees
                    // the real captured input.
                    Arrays.fill(mProcessedData, (byte) 0);
                }
                this.mListener.onAudioRecord(mProcessedData);
            }
        }
    }
}
