// Stand-in for the NetEase IM SDK's CustomMessageConfig: per-message switches. The in-process IM
// reads enablePush (status bar notification) and enableUnreadCount (counted as unread).
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomMessageConfig implements Serializable {

    public boolean enablePush = true;

    public boolean enableRoaming = true;

    public boolean enableRoute = true;

    public boolean enableUnreadCount = true;
}
