// Stand-in for the WebRTC audio preprocessing library (WebRtcUtil): a plain echo canceller
// that cancels nothing; each captured frame is passed through unchanged.
#include <jni.h>

JNIEXPORT jboolean JNICALL
Java_com_seltevel_audiodemo_audio_WebRtcUtil_nativeCreateApmInstance(JNIEnv *env, jclass cls) {
    return JNI_TRUE;
}

JNIEXPORT void JNICALL
Java_com_seltevel_audiodemo_audio_WebRtcUtil_nativeFreeApmInstance(JNIEnv *env, jclass cls) {
}

JNIEXPORT jint JNICALL
Java_com_seltevel_audiodemo_audio_WebRtcUtil_nativeSetStreamDelayMS(JNIEnv *env, jclass cls, jint delay) {
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_seltevel_audiodemo_audio_WebRtcUtil_natvieProcessReverseStream(JNIEnv *env, jclass cls, jbyteArray far) {
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_seltevel_audiodemo_audio_WebRtcUtil_nativeProcessStream(JNIEnv *env, jclass cls,
                                                                jbyteArray capture, jbyteArray processed) {
    jsize n = (*env)->GetArrayLength(env, capture);
    jsize m = (*env)->GetArrayLength(env, processed);
    jbyte *in = (*env)->GetByteArrayElements(env, capture, NULL);
    (*env)->SetByteArrayRegion(env, processed, 0, n < m ? n : m, in);
    (*env)->ReleaseByteArrayElements(env, capture, in, JNI_ABORT);
    return 0;
}
