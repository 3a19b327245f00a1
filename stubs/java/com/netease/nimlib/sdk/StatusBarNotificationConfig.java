// Stand-in for the NetEase IM SDK's StatusBarNotificationConfig: how incoming messages are shown
// in the status bar and which activity a tapped one opens.
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {

    public Class<? extends Activity> notificationEntrance;

    public int notificationSmallIconId;

    public int ledARGB;

    public int ledOnMs;

    public int ledOffMs;

    public boolean showBadge;

    /** True: one notification for all conversations; false: one per conversation. */
    public boolean notificationFolded;
}
