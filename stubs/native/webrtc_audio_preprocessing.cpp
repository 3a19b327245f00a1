// Stand-in for the app's native library webrtc_audio_preprocessing (WebRtcUtil): hands the
// frames to Debian's WebRTC audio processing module (libwebrtc-audio-processing), one instance
// with echo cancellation on. Frames are 10 ms of 16-bit mono at 16 kHz (320 bytes); a longer
// array is taken 10 ms at a time.
// link: -DWEBRTC_POSIX -DWEBRTC_AUDIO_PROCESSING_ONLY_BUILD -I/usr/include/webrtc_audio_processing -lwebrtc_audio_processing
#include <jni.h>
#include <mutex>
#include <string.h>
#include <webrtc/modules/audio_processing/include/audio_processing.h>
#include <webrtc/modules/interface/module_common_types.h>

static const int kRate = 16000;
static const size_t kSamples = kRate / 100;

static std::mutex lock;
static webrtc::AudioProcessing *apm;

/* Runs process on each whole 10 ms frame of data, written back when out is set. */
template <typename F>
static jint each_frame(JNIEnv *env, jbyteArray data, jbyteArray out, F process) {
    std::lock_guard<std::mutex> guard(lock);
    if (apm == NULL) {
        return webrtc::AudioProcessing::kNullPointerError;
    }
    jsize n = env->GetArrayLength(data);
    webrtc::AudioFrame frame;
    jint ret = 0;
    for (jsize at = 0; at + (jsize) (kSamples * 2) <= n; at += kSamples * 2) {
        frame.sample_rate_hz_ = kRate;
        frame.num_channels_ = 1;
        frame.samples_per_channel_ = kSamples;
        env->GetByteArrayRegion(data, at, kSamples * 2, (jbyte *) frame.data_);
        int r = process(&frame);
        if (ret == 0) {
            ret = r;
        }
        if (out != NULL && at + (jsize) (kSamples * 2) <= env->GetArrayLength(out)) {
            env->SetByteArrayRegion(out, at, kSamples * 2, (const jbyte *) frame.data_);
        }
    }
    return ret;
}

extern "C" {

JNIEXPORT jboolean JNICALL
Java_com_seltevel_audiodemo_audio_WebRtcUtil_nativeCreateApmInstance(JNIEnv *env, jclass cls) {
    std::lock_guard<std::mutex> guard(lock);
    delete apm;
    apm = webrtc::AudioProcessing::Create();
    if (apm == NULL) {
        return JNI_FALSE;
    }
    return apm->echo_cancellation()->Enable(true) == 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_com_seltevel_audiodemo_audio_WebRtcUtil_nativeFreeApmInstance(JNIEnv *env, jclass cls) {
    std::lock_guard<std::mutex> guard(lock);
    delete apm;
    apm = NULL;
}

JNIEXPORT jint JNICALL
Java_com_seltevel_audiodemo_audio_WebRtcUtil_nativeSetStreamDelayMS(JNIEnv *env, jclass cls, jint delay) {
    std::lock_guard<std::mutex> guard(lock);
    return apm == NULL ? webrtc::AudioProcessing::kNullPointerError : apm->set_stream_delay_ms(delay);
}

JNIEXPORT jint JNICALL
Java_com_seltevel_audiodemo_audio_WebRtcUtil_natvieProcessReverseStream(JNIEnv *env, jclass cls, jbyteArray far) {
    return each_frame(env, far, NULL, [](webrtc::AudioFrame *f) { return apm->ProcessReverseStream(f); });
}

JNIEXPORT jint JNICALL
Java_com_seltevel_audiodemo_audio_WebRtcUtil_nativeProcessStream(JNIEnv *env, jclass cls,
                                                                jbyteArray capture, jbyteArray processed) {
    return each_frame(env, capture, processed, [](webrtc::AudioFrame *f) { return apm->ProcessStream(f); });
}

}
