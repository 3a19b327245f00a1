/*
 * Notification-permission helpers. One overload reads the system setting through
 * NotificationManagerCompat. The other limits a negative answer to once per day, using a date
 * stored in ACache. requestPermission opens system settings so the user can turn notifications on.
 */
package com.dravonia.sgame.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.time_date.DateTimeUtil;

public class NotificationsUtils {
    public static final String NOTIFICATION_IF_OPEN_TIME_RECORD="NOTIFICATION_IF_OPEN_TIME_RECORD";
    public static boolean isNotificationEnabled(Context context) {

        NotificationManagerCompat notification = NotificationManagerCompat.from(context);
        return notification.areNotificationsEnabled();
    }

    public static boolean isNotificationEnabled(Context context,boolean isClose) {
        ACache aCache=ACache.get(context);
        String time=aCache.getAsString(NOTIFICATION_IF_OPEN_TIME_RECORD);
        String currentDate=DateTimeUtil.timeStampToDate_yMd(System.currentTimeMillis());
        // Today's date is stored on every call, before the result is chosen.
        aCache.put(NOTIFICATION_IF_OPEN_TIME_RECORD,currentDate);
        if(isClose)
            return !currentDate.equals(time)?isNotificationEnabled(context):true;
        return isNotificationEnabled(context);
    }

    public static void requestPermission(Activity mContext, int requestCode) {
        // BASE is API level 1, so on every device this opens the app-details settings page for
        // this package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE) {
            // 跳转AppInfo页面，去打开App通知权限
            Uri packageURI = Uri.parse("package:" + mContext.getPackageName());
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
            mContext.startActivity(intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //5.0
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            mContext.startActivity(intent);
        }
    }

}
