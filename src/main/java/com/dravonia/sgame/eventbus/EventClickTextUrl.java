package com.dravonia.sgame.eventbus;

/**
 * A tapped link in a chat message.
 */
public class EventClickTextUrl {
    private final String url;

    public EventClickTextUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
