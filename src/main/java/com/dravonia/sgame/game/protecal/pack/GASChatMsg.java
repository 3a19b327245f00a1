/*
 * A chat packet between two users, each identified by a uid and a platform uid, whose payload
 * depends on type. Each static factory sets the sender and receiver, stamps one TYPE_* constant,
 * and fills only the fields that kind of message uses. Every other field stays 0 or null. Readers
 * should branch on getType before trusting content, url, the image fields, duration or isMicOpen.
 */
package com.dravonia.sgame.game.protecal.pack;

import com.dravonia.sgame.game.protecal.BaseProtecal;

public class GASChatMsg extends BaseProtecal {

    public static final int MSG = 1101;
    /**
     * getMsg always reports MSG, never MSG_RQ.
     */
    public static final int MSG_RQ = 1011;

    long from_uid;
    long from_plat_uid;
    long to_uid;
    long to_plat_uid;
    long invited_plat_uid;
    long beinvited_plat_uid;
    /**
     * Holds one of the TYPE_* constants below. The factories set it and getType reads it.
     */
    int type;

    public static final int TYPE_TEXT = 5;
    public static final int TYPE_AUDIO = 6;
    public static final int TYPE_IMAGE = 7;
    public static final int TYPE_ADDFRIEDN = 8;
    public static final int TYPE_MIC_STATE = 12;

    @Override
    public int getMsg() {
        return MSG;
    }

    String content;
    String url;
    String small_img_url;
    float width;
    float height;
    long size;
    int duration;
    int small_img_size;

    /**
     * Only getMicState writes this field. On every other kind of message it stays 0, so isMicOpen
     * returns false for them.
     */
    int state;
//    1 开启ACCEPT
//    0 拒绝REFUSE

    public static GASChatMsg getText(long from_uid, long from_plat_uid, long to_uid, long to_plat_uid, String content) {
        GASChatMsg chatMsg = new GASChatMsg();

        chatMsg.from_uid = from_uid;
        chatMsg.from_plat_uid = from_plat_uid;
        chatMsg.to_uid = to_uid;
        chatMsg.to_plat_uid = to_plat_uid;
        chatMsg.type = TYPE_TEXT;
        chatMsg.content = content;

        return chatMsg;
    }

    /**
     * Voice message: it carries a url and a duration and has no text content.
     */
    public static GASChatMsg getAudio(long from_uid, long from_plat_uid, long to_uid, long to_plat_uid, String url, int duration) {
        GASChatMsg chatMsg = new GASChatMsg();

        chatMsg.from_uid = from_uid;
        chatMsg.from_plat_uid = from_plat_uid;
        chatMsg.to_uid = to_uid;
        chatMsg.to_plat_uid = to_plat_uid;
        chatMsg.url = url;
        chatMsg.duration = duration;
        chatMsg.type = TYPE_AUDIO;

        return chatMsg;
    }

    /**
     * Image message. smallUrl is stored as small_img_url, and small_img_size goes with it. width,
     * height and size describe the full image at url.
     */
    public static GASChatMsg getImage(long from_uid, long from_plat_uid, long to_uid, long to_plat_uid, String url, float width, float height, long size, String smallUrl, int small_img_size) {
        GASChatMsg chatMsg = new GASChatMsg();

        chatMsg.from_uid = from_uid;
        chatMsg.from_plat_uid = from_plat_uid;
        chatMsg.to_uid = to_uid;
        chatMsg.to_plat_uid = to_plat_uid;
        chatMsg.url = url;
        chatMsg.width = width;
        chatMsg.height = height;
        chatMsg.size = size;
        chatMsg.type = TYPE_IMAGE;
        chatMsg.small_img_url = smallUrl;
        chatMsg.small_img_size = small_img_size;

        return chatMsg;
    }

    /**
     * Friend request. The sender's platform uid is written to both from_plat_uid and
     * invited_plat_uid. The receiver's platform uid is written to both to_plat_uid and
     * beinvited_plat_uid, so either pair of getters gives the same ids.
     */
    public static GASChatMsg getAddFriend(long from_uid, long from_plat_uid, long to_uid, long to_plat_uid, String url) {
        GASChatMsg chatMsg = new GASChatMsg();

        chatMsg.from_uid = from_uid;
        chatMsg.invited_plat_uid = from_plat_uid;
        chatMsg.from_plat_uid = from_plat_uid;
        chatMsg.to_uid = to_uid;
        chatMsg.beinvited_plat_uid = to_plat_uid;
        chatMsg.to_plat_uid = to_plat_uid;
        chatMsg.type = TYPE_ADDFRIEDN;

        return chatMsg;
    }

    /**
     * Microphone state notice. It mirrors the platform ids the same way getAddFriend does, and it
     * encodes open as state 1 and closed as state 0.
     */
    public static GASChatMsg getMicState(long from_uid, long from_plat_uid, long to_uid, long to_plat_uid, boolean open) {
        GASChatMsg chatMsg = new GASChatMsg();

        chatMsg.from_uid = from_uid;
        chatMsg.invited_plat_uid = from_plat_uid;
        chatMsg.from_plat_uid = from_plat_uid;
        chatMsg.to_uid = to_uid;
        chatMsg.beinvited_plat_uid = to_plat_uid;
        chatMsg.to_plat_uid = to_plat_uid;
        chatMsg.type = TYPE_MIC_STATE;
        chatMsg.state = open ? 1 : 0;

        return chatMsg;
    }

    public long getFrom_uid() {
        return from_uid;
    }

    public long getFrom_plat_uid() {
        return from_plat_uid;
    }

    public long getTo_uid() {
        return to_uid;
    }

    public long getTo_plat_uid() {
        return to_plat_uid;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    public long getSize() {
        return size;
    }

    public int getDuration() {
        return duration;
    }

    public long getInvited_plat_uid() {
        return invited_plat_uid;
    }

    public long getBeinvited_plat_uid() {
        return beinvited_plat_uid;
    }

    public String getSmall_img_url() {
        return small_img_url;
    }

    public int getSmall_img_size() {
        return small_img_size;
    }

    /**
     * True only when state is exactly 1. Any other value, including the default 0, reads as
     * closed.
     */
    public boolean isMicOpen() {
        return state == 1;
    }
}
