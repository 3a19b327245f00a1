// Stand-in for the NetEase IM UI kit's ScreenUtil.
package com.netease.nim.imbusiness.common.util.sys;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

    /** The shorter side of the screen in pixels, set by YxNimkit.init. */
    public static int screenMin;

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenMin = Math.min(dm.widthPixels, dm.heightPixels);
    }
}
