/*
 * Records microphone audio into a WAV file. startRecord opens a mono AudioRecord and starts a
 * worker thread that streams raw PCM into the file after a blank 44-byte header. stopRecord clears
 * the shared volatile flag, joins that thread so the real header gets written, and then stops the
 * AudioRecord. relase frees the recorder afterwards, so the calls go startRecord, stopRecord,
 * relase. The sample rate and encoding given to the constructor drive both the capture and the
 * header fields.
 */
package com.brirovio.sina.libcommon.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records mono PCM from the microphone on its own thread into a WAV file, the input that
 * AudioConvert turns into MP3.
 */
public class PcmRecorder {
    /**
     * Size of a RIFF/WAVE header with one fmt chunk and one data chunk; writeWav reserves this
     * many bytes first and overwrites them at the end.
     */
    private static final int WAV_HEADER_SIZE = 44;
    private final int mSampleRate;
    private final int mAudioFormat;
    private AudioRecord mAudioRecord;
    private Thread mThread;
    /**
     * Volatile because the worker loop reads it while stopRecord writes it from another thread.
     */
    private volatile boolean mRecording;

    /**
     * @param audioFormat AudioFormat.ENCODING_PCM_16BIT (2) or ENCODING_PCM_8BIT (3)
     */
    public PcmRecorder(int sampleRate, int audioFormat) {
        mSampleRate = sampleRate;
        mAudioFormat = audioFormat;
    }

    public void startRecord(final String path) {
        // Uses at least 4096 bytes even when the device minimum is smaller; the same size also
        // sets the worker's read buffer.
        final int bufferSize = Math.max(AudioRecord.getMinBufferSize(mSampleRate,
                AudioFormat.CHANNEL_IN_MONO, mAudioFormat), 4096);
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate,
                AudioFormat.CHANNEL_IN_MONO, mAudioFormat, bufferSize);
        mAudioRecord.startRecording();
        mRecording = true;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                writeWav(path, bufferSize);
            }
        }, "PcmRecorder");
        mThread.start();
    }

    private void writeWav(String path, int bufferSize) {
        RandomAccessFile out = null;
        try {
            out = new RandomAccessFile(path, "rw");
            out.setLength(0);
            // Placeholder header: the data length is only known after recording, so the real
            // header is written over these bytes at the end.
            out.write(new byte[WAV_HEADER_SIZE]);
            byte[] buffer = new byte[bufferSize];
            while (mRecording) {
                // read blocks until audio arrives; zero and negative error codes are skipped, not
                // written.
                int n = mAudioRecord.read(buffer, 0, buffer.length);
                if (n > 0) {
                    out.write(buffer, 0, n);
                }
            }
            // Example: 16-bit mono at 16000 Hz for 2 s gives a 64044-byte file, so dataSize is
            // 64000.
            out.seek(0);
            out.write(wavHeader((int) out.length() - WAV_HEADER_SIZE));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private byte[] wavHeader(int dataSize) {
        // Any encoding other than 8-bit is written as 16 bits per sample.
        int bits = mAudioFormat == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
        int blockAlign = bits / 8;
        byte[] h = new byte[WAV_HEADER_SIZE];
        putAscii(h, 0, "RIFF");
        // The RIFF chunk size counts everything after its first 8 bytes: the remaining 36 header
        // bytes plus the data.
        putInt(h, 4, 36 + dataSize);
        putAscii(h, 8, "WAVEfmt ");
        // fmt chunk length 16, then format tag 1 (PCM) and one channel.
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, 1);
        putInt(h, 24, mSampleRate);
        // Byte rate is sample rate times bytes per frame; with one channel a frame is one sample,
        // e.g. 16000 × 2 = 32000.
        putInt(h, 28, mSampleRate * blockAlign);
        putShort(h, 32, blockAlign);
        putShort(h, 34, bits);
        putAscii(h, 36, "data");
        putInt(h, 40, dataSize);
        return h;
    }

    private static void putAscii(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }

    /**
     * Little-endian, as WAV requires: the low 16 bits first, then the high 16 bits.
     */
    private static void putInt(byte[] b, int off, int v) {
        putShort(b, off, v);
        putShort(b, off + 2, v >>> 16);
    }

    private static void putShort(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >>> 8);
    }

    /**
     * Stops recording and returns once the WAV file is complete.
     */
    public void stopRecord() {
        // Clearing the flag first ends the worker loop after its current read, and the join then
        // waits until the header has been written.
        mRecording = false;
        if (mThread != null) {
            try {
                mThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the recorder is still stopped below even though the
                // worker may not have finished.
                Thread.currentThread().interrupt();
            }
            mThread = null;
        }
        if (mAudioRecord != null) {
            mAudioRecord.stop();
        }
    }

    /**
     * Meant to follow stopRecord, because the worker thread reads mAudioRecord until it is joined.
     */
    public void relase() {
        if (mAudioRecord != null) {
            mAudioRecord.release();
            mAudioRecord = null;
        }
    }
}
