// Stand-in for the NetEase IM UI kit's UIKitOptions: the app sets appCacheDir and reads the rest.
package com.netease.nim.imbusiness.api;

public class UIKitOptions {

    public String appCacheDir;

    /** Longest voice message, in seconds. */
    public int audioRecordMaxTime = 60;

    /** Milliseconds between two time labels in a chat. */
    public long displayMsgTimeWithInterval = 5 * 60 * 1000;

    /** Page size of the chat's history queries. */
    public int messageCountLoadOnce = 20;

    public boolean shouldHandleReceipt = true;
}
