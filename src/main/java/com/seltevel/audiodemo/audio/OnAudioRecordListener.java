/*
 * Callback that receives each processed audio block from the processor thread.
 */
package com.seltevel.audiodemo.audio;

public interface OnAudioRecordListener {
    void onAudioRecord(byte[] data);
}
