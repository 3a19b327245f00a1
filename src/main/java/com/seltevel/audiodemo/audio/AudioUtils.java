package com.seltevel.audiodemo.audio;

import android.media.AudioRecord;

public class AudioUtils {

    /**
     * An AudioRecord in the given format, buffered for at least the platform minimum.
     */
    public static AudioRecord getAudioRecord(AudioConfiguration configuration) {
        int minBufferSize = AudioRecord.getMinBufferSize(configuration.frequency,
                configuration.channelConfig, configuration.encoding);
        return new AudioRecord(configuration.audioSource, configuration.frequency,
                configuration.channelConfig, configuration.encoding, Math.max(minBufferSize, 3200));
    }
}
