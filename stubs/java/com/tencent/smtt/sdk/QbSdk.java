// Stand-in for the X5 SDK's QbSdk: there is no X5 core to load, so the system web view is used
// and the callback hears at once that initialising is over without X5.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public interface PreInitCallback {

        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }
}
