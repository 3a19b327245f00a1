package com.dravonia.sgame.yunxinim.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravonia.sgame.app.App;

/**
 * The IM account (the app uid as a decimal string) and IM token of the signed-in user; App hands
 * them to the IM SDK for its auto-login at start.
 */
public class YXLoginSP {

    private static final String SP_NAME = "yx_login";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_TOKEN = "token";

    private static SharedPreferences sp() {
        return App.sApp.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void save(String account, String token) {
        sp().edit().putString(KEY_ACCOUNT, account).putString(KEY_TOKEN, token).commit();
    }

    public static String getUserAccount() {
        return sp().getString(KEY_ACCOUNT, null);
    }

    public static String getUserToken() {
        return sp().getString(KEY_TOKEN, null);
    }

    public static void clear() {
        sp().edit().clear().commit();
    }
}
