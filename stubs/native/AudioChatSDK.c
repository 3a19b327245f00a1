// Stand-in for the voice-chat client library AudioChatSDK (NativeAudioTester). The real one
// talks to a media server and the audio devices; this plain one opens, connects and plays
// nothing: every call succeeds and pushed frames are dropped.
#include <jni.h>

#define NAT(ret, name) JNIEXPORT ret JNICALL Java_com_seltevel_audiodemo_tester_NativeAudioTester_##name

NAT(jboolean, nativeOpen)(JNIEnv *env, jobject self) { return JNI_TRUE; }
NAT(void, nativeClose)(JNIEnv *env, jobject self) {}
NAT(void, nativeSetVerifyInfo)(JNIEnv *env, jobject self, jlong uid, jlong channel, jstring key, jlong time) {}
NAT(void, nativeSetAudioChatRole)(JNIEnv *env, jobject self, jint role, jstring path) {}
NAT(jboolean, nativeQueryConnectAMS)(JNIEnv *env, jobject self, jlong uid, jstring ip, jshort port, jlong server) {
    return JNI_TRUE;
}
NAT(jboolean, nativeOpenSpeaker)(JNIEnv *env, jobject self) { return JNI_TRUE; }
NAT(void, nativeCloseSpeaker)(JNIEnv *env, jobject self) {}
NAT(jboolean, nativeOpenMicrophone)(JNIEnv *env, jobject self) { return JNI_TRUE; }
NAT(void, nativeCloseMicrophone)(JNIEnv *env, jobject self) {}
NAT(void, nativePushAudioData)(JNIEnv *env, jobject self, jobject buffer, jint len, jlong ts) {}
NAT(void, nativeSetConnectStatusCallbackFun)(JNIEnv *env, jobject self, jobject obj) {}
NAT(void, nativeSetJavaObjectToGetCallbackFun)(JNIEnv *env, jobject self, jobject obj) {}
