/*
 * Passes channel-code log calls on to UtilLog, adding a default tag when none is given.
 */
package com.brirovio.sina.libcommon.utils.channel;

import com.brirovio.sina.libcommon.utils.UtilLog;

/**
 * Debug and error logging for the channel code.
 */
public class LogUtils {
    /**
     * Tag used by the one-argument d.
     */
    private static final String TAG = "LogUtils";

    public static void d(String msg) {
        UtilLog.log(TAG, msg);
    }

    public static void d(String tag, String msg) {
        UtilLog.log(tag, msg);
    }

    public static void e(String tag, String msg) {
        UtilLog.error(tag, msg);
    }
}
