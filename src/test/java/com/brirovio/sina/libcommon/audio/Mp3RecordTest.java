/*
 * Records real-time synthetic audio through Mp3Record, with Robolectric's AudioRecord shadow fed a
 * generated tone. MainLooper is pumped until the completion callback arrives. The first test
 * checks progress reports, the raw recording kept beside the output and the MPEG frame sync of the
 * mp3. The second checks that a conversion finishing after release posts nothing that fails on the
 * main looper.
 */
package com.brirovio.sina.libcommon.audio;

import com.brirovio.sina.libcommon.MainLooper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// The screens' graphics mode: recording screens load the JNI converter too, and one class loader
// (Robolectric's sandbox of a mode) can hold it.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Mp3RecordTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        // The source is static in the shadow, so clearing it keeps the tone from leaking into
        // later tests.
        ShadowAudioRecord.clearSource();
    }

    /** A microphone hearing a 440 Hz tone, delivering 16-bit mono at 44.1 kHz in real time. */
    public static ShadowAudioRecord.AudioRecordSource tone() {
        return new ShadowAudioRecord.AudioRecordSource() {
            // Counts samples across reads, so the wave stays continuous from one buffer to the
            // next.
            long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Writes little-endian 16-bit samples; an odd trailing byte is left unwritten but
                // still counted in the returned size.
                for (int i = 0; i + 1 < size; i += 2, sample++) {
                    // Amplitude 8000 stays well inside the 16-bit range of ±32767.
                    short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 44100.0));
                    data[offset + i] = (byte) v;
                    data[offset + i + 1] = (byte) (v >> 8);
                }
                try {
                    // Sleeps as long as the bytes last at 88200 bytes per second; for example,
                    // 4410 bytes take 50 ms. Recording therefore runs at real speed.
                    Thread.sleep(size * 1000L / (44100 * 2));
                } catch (InterruptedException ignored) {
                }
                return size;
            }
        };
    }

    @Test
    public void recordsAnMp3UntilTheTimeLimit() throws Exception {
        ShadowAudioRecord.setSource(tone());
        final List<Long> progress = new ArrayList<>();
        final boolean[] complete = new boolean[1];
        Mp3Record record = new Mp3Record();
        record.setRecordListner(new Mp3RecordListner() {
            @Override
            public void onProgress(long ms) {
                progress.add(ms);
            }

            @Override
            public void onComplete() {
                complete[0] = true;
            }
        });
        File mp3 = new File(tmp.getRoot(), "clip.mp3");
        // A limit of 1 keeps the test to about a second of wall time.
        record.startRecord(mp3.getPath(), 1);
        MainLooper.runUntil(() -> complete[0]);

        // Progress must be reported at least five times and rise from first to last.
        assertTrue(progress.size() >= 5);
        assertTrue(progress.get(progress.size() - 1) > progress.get(0));
        // The raw capture sits at the mp3 path with "ex" appended; more than 44100 bytes is over
        // half a second at 88200 bytes per second.
        File wav = new File(mp3.getPath() + "ex");
        assertTrue(wav.length() > 44100 * 2 / 2);
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(mp3)) {
            assertEquals(2, in.read(head));
        }
        // An MPEG audio frame header: eleven set sync bits.
        assertEquals(0xFF, head[0] & 0xFF);
        assertEquals(0xE0, head[1] & 0xE0);
        assertTrue(mp3.length() > 1000);
    }

    @Test
    public void aConversionEndingAfterReleaseIsDropped() throws Exception {
        ShadowAudioRecord.setSource(tone());
        Mp3Record record = new Mp3Record();
        record.startRecord(new File(tmp.getRoot(), "gone.mp3").getPath(), 60);
        // Lets capture run for 200 ms, so there is data still being converted when recording
        // stops.
        Thread.sleep(200);
        record.stopRecord();
        record.relase();
        // The conversion thread is private, so reflection is the only way to join it.
        Field thread = Mp3Record.class.getDeclaredField("mConverThread");
        thread.setAccessible(true);
        ((Thread) thread.get(record)).join();
        // Runs whatever the finished conversion posted; the test passes if nothing throws.
        ShadowLooper.idleMainLooper();
    }
}
