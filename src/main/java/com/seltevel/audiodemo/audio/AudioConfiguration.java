package com.seltevel.audiodemo.audio;

import android.media.AudioFormat;
import android.media.MediaRecorder;

/**
 * Capture format of the voice chat: 16 kHz mono 16-bit PCM, whose 10 ms frame of 320 bytes is
 * what the echo canceller and the AudioProcessor work on.
 */
public class AudioConfiguration {
    public static final int DEFAULT_FREQUENCY = 16000;
    public final int frequency;
    public final int channelConfig;
    public final int encoding;
    public final int audioSource;

    public AudioConfiguration(int frequency, int channelConfig, int encoding, int audioSource) {
        this.frequency = frequency;
        this.channelConfig = channelConfig;
        this.encoding = encoding;
        this.audioSource = audioSource;
    }

    public static AudioConfiguration createDefault() {
        return new AudioConfiguration(DEFAULT_FREQUENCY, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, MediaRecorder.AudioSource.VOICE_COMMUNICATION);
    }
}
