package com.dravonia.sgame.yunxinim.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravonia.sgame.app.App;

/**
 * The user's settings on this device: IM notifications, the closed notification tip, and which
 * games' pages have been preloaded.
 */
public class UserPreferences {

    private static final String SP_NAME = "user_preferences";
    private static final String KEY_NOTIFICATION_TOGGLE = "notification_toggle";
    private static final String KEY_NOTIFICATION_CLOSED = "notification_tip_closed";
    private static final String KEY_GAME_LOADED = "game_loaded_";

    private static SharedPreferences sp() {
        return App.sApp.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** Whether the IM shows incoming messages in the status bar; on unless turned off. */
    public static boolean getNotificationToggle() {
        return sp().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    public static void setNotificationCloseState(boolean closed) {
        sp().edit().putBoolean(KEY_NOTIFICATION_CLOSED, closed).commit();
    }

    public static boolean getNotificationCloseState() {
        return sp().getBoolean(KEY_NOTIFICATION_CLOSED, false);
    }

    public static boolean isGameLoaded(String sId) {
        return sp().getBoolean(KEY_GAME_LOADED + sId, false);
    }

    public static void setGameLoaded(String sId) {
        sp().edit().putBoolean(KEY_GAME_LOADED + sId, true).commit();
    }
}
