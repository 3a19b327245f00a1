// Stand-in for the Weibo SDK's WbShareHandler. No Weibo runs here: a post is shared at once and
// nothing comes back, which is how the app treats a Weibo share.
package com.sina.weibo.sdk.share;

import android.app.Activity;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
    }
}
