/*
 * Plays one audio source at a time, from a local path or a remote URL, on a single MediaPlayer,
 * and reports to one IAudioPlayLisnter when a source is ready or ends. Starting a new source, or
 * calling stop, first reports onPlayEnd for the source still playing, with mCurUrl remembering
 * which one that is. setPlayListner installs the player callbacks, so natural completion reaches
 * the listener only after it has been called. openSensor registers an accelerometer listener that,
 * while audio plays, switches output between speaker and earpiece by how the device is held; stop
 * or clearListener unregisters it.
 */
package com.brirovio.sina.libcommon.audio;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;

import com.brirovio.sina.libcommon.utils.UtilLog;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class AudioPlayer {
    private final MediaPlayer mMediaPlayer = new MediaPlayer();
    private IAudioPlayLisnter mPlayLisnter;
    private SensorEventListenerEx mSensorEventListenerEx;
    private SensorManager mSensorManager;
    private String mCurUrl;


    /**
     * Prepares synchronously, blocking until the file is ready, and calls onPrepared only after
     * playback has started; an IOException is printed and leaves nothing playing.
     */
    public void playLocal(String audioFile) {
        try {
            // Reports the interrupted source as ended before reset discards it.
            if (isPlaying() && this.mCurUrl != null && mPlayLisnter != null) {
                mPlayLisnter.onPlayEnd(mCurUrl);
            }
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(audioFile);
            mCurUrl = audioFile;
            mMediaPlayer.prepare();
            mMediaPlayer.start();


            if (mPlayLisnter != null) {
                mPlayLisnter.onPrepared();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Prepares asynchronously: the call returns at once and playback starts in the prepared
     * callback, which calls onPrepared before start, the reverse of playLocal's order.
     */
    public void playRemote(Context context, String url) {
        try {
            if (isPlaying() && this.mCurUrl != null && mPlayLisnter != null) {
                mPlayLisnter.onPlayEnd(mCurUrl);
            }
            mMediaPlayer.reset();

            mMediaPlayer.setDataSource(context, Uri.parse(url));
            mCurUrl = url;
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mPlayLisnter != null) {
                        mPlayLisnter.onPrepared();
                    }
                    mMediaPlayer.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the completion callback reaches the listener; the info, error and buffering callbacks
     * just log. Because onError returns false, MediaPlayer follows an error with the completion
     * callback, so the listener gets onPlayEnd then too.
     */
    public void setPlayListner(IAudioPlayLisnter listner) {
        mPlayLisnter = listner;
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mPlayLisnter != null) {
                    mPlayLisnter.onPlayEnd(mCurUrl);
                }
            }
        });

        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                UtilLog.error("auido", "waht" + what + " extra:" + extra);
                return false;
            }
        });


        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                UtilLog.error("auido", " err waht" + what + " extra:" + extra);
                return false;
            }
        });


        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                UtilLog.error("auido", " err percent" + percent);

            }
        });

    }

    /**
     * Reports onPlayEnd while isPlaying still returns true, then halts playback; the player is not
     * reset here, so the next play call does that.
     */
    public void stop() {
        if (mMediaPlayer != null) {
            if (isPlaying() && this.mCurUrl != null && mPlayLisnter != null) {
                mPlayLisnter.onPlayEnd(mCurUrl);
            }
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            // The sensor listener is unregistered here or by clearListener; a later openSensor
            // registers a new one.
            if (mSensorManager != null) {
                mSensorManager.unregisterListener(mSensorEventListenerEx);
                mSensorEventListenerEx = null;
                mSensorManager = null;
            }
        }
    }


    /**
     * Drops the listener and the sensor registration without stopping playback, so a sound still
     * playing ends with no onPlayEnd.
     */
    public void clearListener() {
        mPlayLisnter = null;
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mSensorEventListenerEx);
            mSensorManager = null;
        }
        mSensorEventListenerEx = null;
    }


    public boolean isPlaying() {
        return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
    }

    /**
     * 获得音频的长度
     */
    public static long getDuration(String audioFile) {
        // A throwaway player leaves the shared one untouched; the result is in milliseconds, or 0
        // when the file cannot be read, and the temporary player is released after an IOException
        // as well.
        MediaPlayer tmpPlayer = new MediaPlayer();
        long duration = 0;
        try {
            tmpPlayer.setDataSource(audioFile);
            tmpPlayer.prepare();
            duration = tmpPlayer.getDuration();
        } catch (IOException e) {
            e.printStackTrace();
        }
        tmpPlayer.release();
        return duration;
    }

    /**
     * onPlayEnd carries the source that finished or was replaced by a new one.
     */
    public interface IAudioPlayLisnter {
        /**
         * @param url 当前url
         */
        void onPlayEnd(String url);

        void onPrepared();
    }


    public String getCurUrl() {
        return mCurUrl;
    }


    /**
     * 打开加速度传感器
     */
    public void openSensor(Context context) {
        // Each call builds a new listener; it holds the player only weakly and keeps the
        // application context, so the registration does not keep an activity alive.
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerateSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        mSensorEventListenerEx = new SensorEventListenerEx(new WeakReference<AudioPlayer>(this), context);
        mSensorManager.registerListener(mSensorEventListenerEx, accelerateSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }


    /**
     * Static, with a weak player reference, so the sensor registration alone does not hold the
     * AudioPlayer in memory.
     */
    private static class SensorEventListenerEx implements SensorEventListener {
        WeakReference<AudioPlayer> mPlayerWeakReference;
        private AudioManager mAudioManager;
        private Context mContext;


        public SensorEventListenerEx(WeakReference<AudioPlayer> playerWeakReference, Context context) {
            mPlayerWeakReference = playerWeakReference;
            mContext = context.getApplicationContext();
        }


        @Override
        public void onSensorChanged(SensorEvent event) {
            try {
                // values[2] is acceleration along the screen's z axis in m/s². Lying face up, it
                // reads about 9.8, which is above 9, so the speaker is used. Held upright at the
                // ear, it reads near 0, below 0.03, so the earpiece is used. Readings in between
                // leave the route unchanged. If the player has been collected, get() returns null
                // and the resulting NullPointerException lands in the catch.
                if (mPlayerWeakReference.get().isPlaying()) {
                    mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                    if (event.values[2] > 9.0f) {
                        changeToSpeakerMode();
                    } else if (event.values[2] < 0.03) {
                        changeToEarpieceMode();
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        /**
         * 听筒模式
         */
        @SuppressWarnings("deprecation")
        public void changeToEarpieceMode() {
            try {
                // Turns the speaker off, raises the music stream to full volume and enters
                // communication mode, which routes sound to the earpiece. Before HONEYCOMB, the
                // ring stream's maximum is used as the volume value. Failures are ignored.
                mAudioManager.setSpeakerphoneOn(false);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                            0);
                } else
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING),
                            0);
                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            } catch (Exception e) {

            }
        }

        /**
         * 耳机模式
         */
        public void changeToHeadsetMode() {
            try {
                // Only turns the speakerphone off; the audio mode is left as it is.
                mAudioManager.setSpeakerphoneOn(false);
            } catch (Exception e) {
            }
        }

        /**
         * 扬声器模式
         */
        public void changeToSpeakerMode() {
            try {
                // Normal mode is set first, undoing the communication mode that
                // changeToEarpieceMode set, and then the speakerphone is turned on.
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
                mAudioManager.setSpeakerphoneOn(true);
            } catch (Exception e) {
            }
        }
    }


}
