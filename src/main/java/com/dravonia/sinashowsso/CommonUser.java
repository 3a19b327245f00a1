package com.dravonia.sinashowsso;

/**
 * The signed-in user's account at the game platform, as the platform login answers it (Gson).
 */
public class CommonUser {

    private int code;
    private long platform_id;
    private String platform_token;
    /** URL of the small avatar. */
    private String userHead;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public long getPlatform_id() {
        return platform_id;
    }

    public String getPlatform_token() {
        return platform_token;
    }

    public String getUserHead() {
        return userHead;
    }
}
