/*
 * Owns an AudioRecord built from the default configuration and an AudioProcessor thread that reads
 * it and forwards blocks to the listener. Start creates and starts the recorder, then the
 * processor. Stop signals the processor, waits briefly for it, then stops and releases the
 * recorder. Set the listener before calling start, because start passes the current listener to
 * the new processor.
 */
package com.seltevel.audiodemo.audio;

import android.annotation.TargetApi;
import android.media.AudioRecord;
import android.os.Build;
import android.util.Log;

/**
 * Reads data from AudioRecord through an {@link AudioProcessor} and passes it to the listener.
 */
public class NormalAudioController implements IAudioController {
    private final static String TAG = "NormalAudioController";

    private OnAudioRecordListener mListener;

    private AudioConfiguration mAudioConfiguration;
    private AudioProcessor mAudioProcessor;
    private boolean mMute;
    private AudioRecord mAudioRecord;

    public NormalAudioController() {
        this.mAudioConfiguration = AudioConfiguration.createDefault();
    }

    @Override
    public void setAudioRecordListener(OnAudioRecordListener listener) {
        this.mListener = listener;
    }

    @Override
    public void start() {
        Log.d(TAG, "Audio Recording start");
        mAudioRecord = AudioUtils.getAudioRecord(this.mAudioConfiguration);
        try {
            mAudioRecord.startRecording();
        } catch (Exception e) {
            e.printStackTrace();
            // No processor reads from a recorder that did not start.
            return;
        }
        this.mAudioProcessor = new AudioProcessor(mAudioRecord, mAudioConfiguration);
        // The listener is handed over only here, so a listener set on this controller later does
        // not reach a processor that is already running.
        this.mAudioProcessor.setAudioRecordListener(mListener);
        mAudioProcessor.start();
        this.mAudioProcessor.setMute(false);
    }

    public void setMute(boolean isMute) {
        // Requires start to have created the processor first.
        this.mAudioProcessor.setMute(isMute);
    }

    @Override
    public void stop() {
        Log.d(TAG, "Audio Recording stop");
        if (mAudioProcessor != null) {
            this.mAudioProcessor.stopRecord();
            try {
                // The wait is bounded at 100 ms, so stop returns promptly before the recorder is
                // released.
                this.mAudioProcessor.join(100);
            } catch (Exception ignored) {
            }
        }
        if (this.mAudioRecord != null) {
            try {
                this.mAudioRecord.stop();
                this.mAudioRecord.release();
                this.mAudioRecord = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int getSessionId() {
        if (mAudioRecord != null) {
            return this.mAudioRecord.getAudioSessionId();
        } else {
            // -1 means no recorder exists, either before start or after stop.
            return -1;
        }
    }


}
