package com.dravonia.sgame.eventbus;

/**
 * A picture chosen to be sent in the chat: its file path and where it came from (0 camera,
 * 1 album).
 */
public class EventImageUpload {

    private String realFilePath;
    private int type;

    public EventImageUpload(String realFilePath, int type) {
        this.realFilePath = realFilePath;
        this.type = type;
    }

    public String getRealFilePath() {
        return realFilePath;
    }
}
