/*
 * Records microphone audio into a raw AMR-NB file through one reusable MediaRecorder. An
 * isRecording flag turns repeated start or stop calls into no-ops. Stopping resets the recorder so
 * the next start can configure it again, and relase frees it for good.
 */
package com.brirovio.sina.libcommon.audio;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

public class AmrRecord {
    private static final String TAG = "AmrRecord";
    private boolean isRecording = false;
    MediaRecorder mRecorder = new MediaRecorder();

    public void startRecord(String localFile, int maxSecond) {
        if (!isRecording) {
            isRecording = true;
        } else {
            return;
        }

        // These setters follow MediaRecorder's required order: source, then output format, then
        // encoder.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // The limit is in milliseconds, e.g. maxSecond 60 gives 60000.
        mRecorder.setMaxDuration(maxSecond * 1000);
        mRecorder.setOutputFile(localFile);

        try {
            mRecorder.prepare();
        } catch (IOException e) {
            Log.e(TAG, "prepare() failed");
            // Not recording: the recorder is set up again by the next startRecord.
            isRecording = false;
            mRecorder.reset();
            return;
        }
        mRecorder.start();
        Log.d(TAG, "startRecord");
    }

    public void stopRecord() {
        Log.d(TAG, "stopRecord");
        if (isRecording) {
            isRecording = false;
        } else {
            return;
        }

        mRecorder.stop();
        // reset returns the recorder to its initial state so startRecord can set it up again.
        mRecorder.reset();
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void relase() {
        mRecorder.release();
    }

}
