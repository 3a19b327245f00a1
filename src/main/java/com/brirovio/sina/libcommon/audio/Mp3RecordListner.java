/*
 * Callbacks from Mp3Record: elapsed-time progress while recording, then completion after
 * conversion.
 */
package com.brirovio.sina.libcommon.audio;

public interface Mp3RecordListner {
    /**
     * 录音进度
     */
    void onProgress(long elapsedMs);

    /**
     * 录制并转换完成
     */
    void onComplete();
}
