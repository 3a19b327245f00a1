package dravonia1android.iroom;

/**
 * Callbacks of the room kernel: raw video, audio and message frames.
 */
public interface IMedia {
    int video_data_cb(short tidx, Object fpData, int alLen, int width, int height);
    int audio_data_cb(short tidx, byte[] fpData, int alLen);
    int message_cb(short tidx, short type, byte[] fpData, int alLen);
}
