/*
 * Receives upload callbacks, each keyed by the local file path being sent.
 */
package com.dravonia.sgame.main.chat.message.upload;

public interface IUploadListner {

    void onNetError(String filePath, String error);

    void onResult(String filePath, int size, String json);

    void onUploading(String filePath);

    void onProgress(String filePath, float percent);

}
