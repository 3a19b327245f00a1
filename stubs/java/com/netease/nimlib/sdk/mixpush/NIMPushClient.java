// Stand-in for the NetEase IM SDK's NIMPushClient: keeps the app's push handler, which gets the
// payload of every tapped message notification (see com.netease.nimlib.server.MessageNotifier).
package com.netease.nimlib.sdk.mixpush;

public class NIMPushClient {

    private static MixPushMessageHandler handler;

    public static void registerMixPushMessageHandler(MixPushMessageHandler h) {
        handler = h;
    }

    public static MixPushMessageHandler getMixPushMessageHandler() {
        return handler;
    }
}
