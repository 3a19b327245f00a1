// Stand-in for the app's native library wav2mp3 (AudioConvert): converts a 16-bit or 8-bit PCM
// WAV file to MP3 by handing the samples to Debian's LAME (libmp3lame).
// link: -lmp3lame
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <lame/lame.h>

static unsigned rd16(const unsigned char *p) { return p[0] | (p[1] << 8); }
static unsigned rd32(const unsigned char *p) { return rd16(p) | (rd16(p + 2) << 16); }

JNIEXPORT jstring JNICALL
Java_com_brirovio_sina_libcommon_audio_AudioConvert_getLameVersion(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, get_lame_version());
}

/* Reads the WAV chunks up to "data"; returns 0 on success. */
static int read_header(FILE *in, unsigned *channels, unsigned *rate, unsigned *bits, unsigned *size) {
    unsigned char h[12], ck[8], fmt[16];
    if (fread(h, 1, 12, in) != 12 || memcmp(h, "RIFF", 4) || memcmp(h + 8, "WAVE", 4)) return -1;
    *channels = 0;
    while (fread(ck, 1, 8, in) == 8) {
        unsigned len = rd32(ck + 4);
        if (!memcmp(ck, "fmt ", 4)) {
            if (len < 16 || fread(fmt, 1, 16, in) != 16 || rd16(fmt) != 1) return -1;
            *channels = rd16(fmt + 2);
            *rate = rd32(fmt + 4);
            *bits = rd16(fmt + 14);
            if (fseek(in, len - 16 + (len & 1), SEEK_CUR)) return -1;
        } else if (!memcmp(ck, "data", 4)) {
            *size = len;
            return *channels >= 1 && *channels <= 2 && (*bits == 16 || *bits == 8) ? 0 : -1;
        } else if (fseek(in, len + (len & 1), SEEK_CUR)) {
            return -1;
        }
    }
    return -1;
}

static void convert(const char *src, const char *dst) {
    FILE *in = fopen(src, "rb");
    if (!in) return;
    unsigned channels, rate, bits, size;
    if (read_header(in, &channels, &rate, &bits, &size)) { fclose(in); return; }
    FILE *out = fopen(dst, "wb");
    if (!out) { fclose(in); return; }

    lame_t lame = lame_init();
    lame_set_num_channels(lame, channels);
    lame_set_in_samplerate(lame, rate);
    lame_set_mode(lame, channels == 1 ? MONO : JOINT_STEREO);
    lame_set_quality(lame, 5);
    lame_init_params(lame);

    enum { FRAMES = 4096 };
    short pcm[FRAMES * 2];
    unsigned char raw[FRAMES * 2 * 2];
    unsigned char mp3[FRAMES * 5 / 4 + 7200];
    unsigned frame_bytes = channels * bits / 8, left = size;
    size_t n;
    while (left > 0 && (n = fread(raw, frame_bytes, FRAMES < left / frame_bytes ? FRAMES : left / frame_bytes, in)) > 0) {
        left -= n * frame_bytes;
        for (size_t i = 0; i < n * channels; i++)
            pcm[i] = bits == 16 ? (short) rd16(raw + 2 * i) : (short) ((raw[i] - 128) << 8);
        int len = channels == 1
                  ? lame_encode_buffer(lame, pcm, NULL, n, mp3, sizeof mp3)
                  : lame_encode_buffer_interleaved(lame, pcm, n, mp3, sizeof mp3);
        if (len > 0) fwrite(mp3, 1, len, out);
    }
    int len = lame_encode_flush(lame, mp3, sizeof mp3);
    if (len > 0) fwrite(mp3, 1, len, out);
    lame_close(lame);
    fclose(out);
    fclose(in);
}

JNIEXPORT void JNICALL
Java_com_brirovio_sina_libcommon_audio_AudioConvert_convertmp3(JNIEnv *env, jobject self,
                                                               jstring source, jstring target) {
    const char *src = (*env)->GetStringUTFChars(env, source, NULL);
    const char *dst = (*env)->GetStringUTFChars(env, target, NULL);
    convert(src, dst);
    (*env)->ReleaseStringUTFChars(env, source, src);
    (*env)->ReleaseStringUTFChars(env, target, dst);
}
