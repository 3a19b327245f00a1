package com.dravonia.sgame.data;

import com.brirovio.sina.libcommon.dataUtil.MD5;

import java.nio.charset.Charset;

/**
 * The app's identity towards its servers: channels, client and platform ids, and the public
 * request signature.
 */
public class GameContext {

    /** Main channel ("ch1"); App sets it from the manifest's QID at start. */
    public static String CHANLE_MAIN = "0";

    /** Sub channel ("ch2"). */
    public static String CHANLE_SUB = "0";

    /** This client's app id at the game platform. */
    public static int CLIENT_ID = 1;

    /** Game platform id. */
    public static int pid = 1;

    private static final String PUBLIC_SIGN_KEY = "sgame-public-sign-key";

    /**
     * The "sign" of a request: lower-case hex MD5 of the concatenated parameters and the key.
     */
    public static String getPublicSign(String src) {
        return MD5.getMD5((src + PUBLIC_SIGN_KEY).getBytes(Charset.forName("UTF-8"))).toLowerCase();
    }
}
