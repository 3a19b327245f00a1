/*
 * Plain mutable holder for an uploaded voice message: the three fields start as null, 0 and null,
 * are filled only through the setters, and are never checked or converted.
 */
package com.dravonia.sgame.eventbus;

/**
 * A recorded voice message, uploaded: its text, length in seconds and URL.
 */
public class EventAudioData {
    private String audioContent;
    private int audioDuration;
    private String audioUrl;

    public String getAudioContent() {
        return audioContent;
    }

    public void setAudioContent(String audioContent) {
        this.audioContent = audioContent;
    }

    public int getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(int audioDuration) {
        this.audioDuration = audioDuration;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }
}
