/*
 * Mutable record of one image send: local path, small and big URLs, byte-free size value, progress
 * percent and an integer state. The state is meant to hold one of the STATE_ codes, which run from
 * waiting through begin and uploading to uploaded or failed, but setState accepts any int. All
 * fields are plain values with matching getters and setters.
 */
package com.dravonia.sgame.eventbus;

public class EventImageSend {
    /**
     * State codes used with getState and setState; the state field starts at 0, which is
     * STATE_WAIT.
     */
    public static final int STATE_WAIT = 0;
    public static final int STATE_BEGIN = 1;
    public static final int STATE_UPLOADING = 2;
    public static final int STATE_UPLOADED = 3;
    public static final int STATE_FAILED = 4;

    private String localPath;
    String mSmallUrl;
    String mBigUrl;
    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getmSmallUrl() {
        return mSmallUrl;
    }

    public void setmSmallUrl(String mSmallUrl) {
        this.mSmallUrl = mSmallUrl;
    }

    public String getmBigUrl() {
        return mBigUrl;
    }

    public void setmBigUrl(String mBigUrl) {
        this.mBigUrl = mBigUrl;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    /**
     * Both start at zero, so a new object reads as waiting with no progress.
     */
    int state = 0;
    float percent = 0;

    public int getSize() {
        return mSize;
    }

    public void setSize(int size) {
        mSize = size;
    }

    int mSize;
}
