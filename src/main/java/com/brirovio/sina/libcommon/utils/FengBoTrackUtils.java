/*
 * Holds a lazily created singleton with tracking methods and a string helper. getInstance stores
 * the application context on every call, and each track method formats the current time with the
 * shared formatter, logging any exception under TAG.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;

import com.tencent.open.utils.HttpUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FengBoTrackUtils {

    private static final String TAG = "FengBoTrackUtils";
    private static Context mContext;
    /**
     * A single static formatter shared by every track method.
     */
    public static DateFormat FORMATTER = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    private HttpUtils httpUtils;
    private static FengBoTrackUtils fengBoTrackUtils;

    private FengBoTrackUtils() {
    }

    /**
     * Replaces mContext with the latest caller's application context, even when the instance
     * already exists.
     */
    public static FengBoTrackUtils getInstance(Context context) {
        mContext = context.getApplicationContext();
        if (fengBoTrackUtils == null) {
            fengBoTrackUtils = new FengBoTrackUtils();
        }
        return fengBoTrackUtils;
    }

    public static String getStrings(String str) {
        // Example: "ab_c12345" matches four letters or underscores followed by five digits and
        // returns "12345". Because matches() needs the whole string, anything longer falls through
        // to the else branch.
        Pattern p = Pattern.compile("^[a-zA-Z_]{4}[0-9]{5}");
        Matcher m = p.matcher(str);
        if (m.matches()) {
            return str.substring(4);
        } else {
            // Returns the last five characters, so "x123456" gives "23456". A string shorter than
            // five characters throws here.
            return str.substring(str.length() - 5, str.length());
        }
    }

    public void fengBoLoginTrack(Context context, String uid) {
        try {
            FORMATTER.format(new Date());
        } catch (Exception e) {
            UtilLog.error(TAG, e.toString());
        }
    }

    public void fengBoOpenTrack(Context context) {
        try {
            FORMATTER.format(new Date());
        } catch (Exception e) {
            UtilLog.error(TAG, e.toString());
        }
    }

    public void fengBoInstallTrack() {
        try {
            FORMATTER.format(new Date());
        } catch (Exception e) {
            UtilLog.error(TAG, e.toString());
        }

    }

    public void fengBoLogoutTrack() {
        try {
            FORMATTER.format(new Date());
        } catch (Exception e) {
            UtilLog.error(TAG, e.toString());
        }
    }
}
