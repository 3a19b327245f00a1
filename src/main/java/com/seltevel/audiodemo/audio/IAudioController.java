package com.seltevel.audiodemo.audio;

/**
 * audio interface, for audio manage unit
 */
public interface IAudioController {

    void setAudioRecordListener(OnAudioRecordListener listener);

    void start();

    void stop();

    /**
     * NormalAudioController returns -1 when no AudioRecord exists.
     */
    int getSessionId();
}
