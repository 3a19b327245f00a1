/*
 * Checks with Robolectric's MediaRecorder shadow that AmrRecord sets up AMR-NB capture from the
 * microphone with the given path and limit. It also checks that stopping returns the recorder to
 * its initial state and that the same recorder can record again.
 */
package com.brirovio.sina.libcommon.audio;

import android.media.MediaRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AmrRecordTest {
    @Test
    public void recordsAmrFromTheMicrophoneUntilStopped() {
        AmrRecord record = new AmrRecord();
        // The limit is in seconds: 60 is checked below as a max duration of 60000 ms.
        record.startRecord("/sdcard/voice.amr", 60);
        // The host's recorder writes no audio; it keeps what the app set up.
        ShadowMediaRecorder recorder = shadowOf(record.mRecorder);
        assertTrue(record.isRecording());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.RAW_AMR, recorder.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AMR_NB, recorder.getAudioEncoder());
        assertEquals(60000, recorder.getMaxDuration());
        assertEquals("/sdcard/voice.amr", recorder.getOutputPath());

        record.stopRecord();
        assertFalse(record.isRecording());
        // The shadow is in its initial state rather than released, which is what lets the same
        // instance be set up again.
        assertEquals(ShadowMediaRecorder.STATE_INITIAL, recorder.getState());
        // Set up again, the same recorder records a second clip.
        record.startRecord("/sdcard/voice2.amr", 10);
        // The shadow was taken from the first recorder, so this passes only if startRecord reuses
        // that recorder object.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals("/sdcard/voice2.amr", recorder.getOutputPath());
    }
}
