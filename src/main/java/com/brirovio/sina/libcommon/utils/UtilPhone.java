/*
 * Reports device and install facts through one process-wide instance: the Wi-Fi MAC, the version
 * name, the channel id from manifest meta-data and the status bar height. i creates the instance
 * on its first call and keeps that first context, so contexts passed to later calls are ignored.
 * Each lookup returns a fallback ("", "0" or 0) instead of null when the value can't be found.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

/**
 * Device and install facts sent with the app's requests.
 */
public class UtilPhone {
    /**
     * Manifest meta-data key of the release channel id.
     */
    public static final String META_QID = "QID";
    private static UtilPhone sPhone;
    private final Context mContext;

    private UtilPhone(Context context) {
        // Keeps the application context when there is one, so the singleton does not hold an
        // Activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized UtilPhone i(Context context) {
        if (sPhone == null) {
            sPhone = new UtilPhone(context);
        }
        return sPhone;
    }

    /**
     * The Wi-Fi MAC address, or "" when there is none.
     */
    public String getMac() {
        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm != null ? wm.getConnectionInfo() : null;
        String mac = info != null ? info.getMacAddress() : null;
        return mac != null ? mac : "";
    }

    public String getVersionName() {
        return AppUtils.getVersionName(mContext);
    }

    /**
     * The channel id from the manifest's meta-data QID; "0" when the build names none.
     */
    public String getQId() {
        try {
            ApplicationInfo ai = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            // Uses meta.get rather than getString because a numeric manifest value is stored as an
            // Integer, e.g. 1001 becomes "1001".
            Object qid = meta != null ? meta.get(META_QID) : null;
            if (qid != null) {
                return String.valueOf(qid);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "0";
    }

    public int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimen by name; when the resource is absent the
        // id is 0 and the height is 0.
        int id = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? mContext.getResources().getDimensionPixelSize(id) : 0;
    }
}
