/*
 * Static bindings to the native webrtc_audio_preprocessing library, which is loaded when the class
 * is first initialized. Captured blocks are fed through nativeProcessStream.
 */
package com.seltevel.audiodemo.audio;

public class WebRtcUtil {
    public static native boolean nativeCreateApmInstance();
    public static native void nativeFreeApmInstance();
    public static native int nativeSetStreamDelayMS(int streamDelay);
    public static native int natvieProcessReverseStream(byte[] sampleData);
    public static native int nativeProcessStream(byte[] captureData, byte[] processed);

    static {
        System.loadLibrary("webrtc_audio_preprocessing");
    }
}
