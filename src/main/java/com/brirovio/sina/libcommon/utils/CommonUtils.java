/*
 * Throttles clicks with one static timestamp, and temporarily disables a view's clickability.
 */
package com.brirovio.sina.libcommon.utils;

import android.view.View;

import java.lang.ref.WeakReference;

public class CommonUtils {
    private static final int MIN_CLICK_DELAY_TIME = 200;

    /**
     * Shared by all callers, so clicks on different views throttle each other.
     */
    private static long lastClickTime;

    public static boolean isNotFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        // Updated even on a rejected click. Clicks at 1000, 1150 and 1400 ms return true, then
        // false (150 < 200), then true (250).
        lastClickTime = curClickTime;
        return flag;
    }

    public static void setViewEnablePostDelay(View view, int nDelayTime){
        // Holding the view only weakly means the posted runnable does not keep it alive; it
        // re-enables only if the view still exists.
        final WeakReference<View> weakView = new WeakReference<View>(view);
        if(null == weakView.get()){
            return ;
        }

        weakView.get().setClickable(false);
        weakView.get().postDelayed(new Runnable() {
            @Override
            public void run() {
                View v = weakView.get();
                if (v != null) {
                    v.setClickable(true);
                }
            }
        }, nDelayTime);
    }

}
