// Stand-in for the NetEase IM SDK's SDKOptions: kept by NIMClient.init; the in-process IM reads
// statusBarNotificationConfig for its message notifications.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.mixpush.MixPushConfig;

public class SDKOptions {

    public StatusBarNotificationConfig statusBarNotificationConfig;

    public String sdkStorageRootPath;

    public boolean preloadAttach;

    public int thumbnailSize;

    public boolean sessionReadAck;

    public boolean animatedImageThumbnailEnabled;

    public boolean asyncInitSDK;

    public boolean reducedIM;

    public boolean checkManifestConfig;

    public MixPushConfig mixPushConfig;
}
