/*
 * Vibrates the device once for a given time.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.os.Vibrator;

public class UtilVibrator {

    /**
     * Vibrates for ms milliseconds; needs the VIBRATE permission.
     */
    public static void Vibrate(Context context, long ms) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Does nothing when the device offers no vibrator service.
        if (vibrator != null) {
            vibrator.vibrate(ms);
        }
    }
}
