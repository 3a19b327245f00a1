/*
 * Drives AudioPlayer against Robolectric's MediaPlayer shadow, whose clips are given fixed
 * durations and preparation delays. Time is advanced by idling the main looper. One test records
 * the order of prepared and end events for local and remote clips. The other checks that the
 * accelerometer listener from openSensor is unregistered once clearListener and stop have both
 * run.
 */
package com.brirovio.sina.libcommon.audio;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    @Test
    public void reportsPreparedAndTheEndOfEachClip() {
        // Every clip lasts 500 ms and takes 100 ms to prepare asynchronously.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 100));
        final List<String> events = new ArrayList<>();
        AudioPlayer player = new AudioPlayer();
        player.setPlayListner(new AudioPlayer.IAudioPlayLisnter() {
            @Override
            public void onPlayEnd(String url) {
                events.add("end " + url);
            }

            @Override
            public void onPrepared() {
                events.add("prepared");
            }
        });

        player.playLocal("/data/a.mp3");
        // Playing right after playLocal means the local clip was prepared synchronously, which is
        // why its "prepared" event comes first.
        assertTrue(player.isPlaying());
        // Replacing a playing clip ends it first.
        player.playLocal("/data/b.mp3");
        // Clip b started at time 0 and lasts 500 ms, so 600 ms covers its end.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("prepared", "end /data/a.mp3", "prepared", "end /data/b.mp3"), events);
        assertFalse(player.isPlaying());

        events.clear();
        // A remote clip is prepared asynchronously: nothing is reported until its 100 ms
        // preparation passes.
        player.playRemote(RuntimeEnvironment.getApplication(), "http://audio.example/c.mp3");
        assertTrue(events.isEmpty());
        // 150 ms is past the 100 ms preparation but short of the 500 ms clip, so it is still
        // playing.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        assertTrue(player.isPlaying());
        player.stop();
        // Stopping a playing clip reports its end, just like a natural finish.
        assertEquals(Arrays.asList("prepared", "end http://audio.example/c.mp3"), events);
    }

    @Test
    public void clearingTheListenerLetsTheAccelerometerGo() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The shadowed SensorManager starts with no sensors, so an accelerometer is added for
        // openSensor to find.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        AudioPlayer player = new AudioPlayer();
        player.openSensor(RuntimeEnvironment.getApplication());
        assertEquals(1, shadowOf(sensors).getListeners().size());
        player.clearListener();
        player.stop();
        // The assertion is made after both clearListener and stop.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
