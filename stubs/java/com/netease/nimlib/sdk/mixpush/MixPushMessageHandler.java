// Stand-in for the NetEase IM SDK's MixPushMessageHandler, implemented by the app.
package com.netease.nimlib.sdk.mixpush;

import android.content.Context;

import java.util.Map;

public interface MixPushMessageHandler {

    /**
     * A tapped notification's payload. True: the app opened what it needed; false: the IM opens
     * the notification entrance itself.
     */
    boolean onNotificationClicked(Context context, Map<String, String> payload);

    boolean cleanMixPushNotifications(int pushType);
}
