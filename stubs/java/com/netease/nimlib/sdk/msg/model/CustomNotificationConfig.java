// Stand-in for the NetEase IM SDK's CustomNotificationConfig, carried with the notification.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomNotificationConfig implements Serializable {

    public boolean enablePush = true;

    public boolean enableUnreadCount = true;
}
