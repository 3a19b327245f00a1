package com.brirovio.sina.libcommon.utils;

import android.util.Log;

/**
 * Debug and error logging; a null message is logged as "null".
 */
public class UtilLog {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
