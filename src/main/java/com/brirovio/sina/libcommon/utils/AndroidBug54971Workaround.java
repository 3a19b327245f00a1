package com.brirovio.sina.libcommon.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * For full-screen windows, where adjustResize does nothing: keeps the given view as tall as the
 * visible part of the window, so the keyboard does not cover its lower part.
 */
public class AndroidBug54971Workaround implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View mContent;
    private int usableHeightPrevious;

    private AndroidBug54971Workaround(View content) {
        mContent = content;
        content.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public static void assistActivity(View content) {
        new AndroidBug54971Workaround(content);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        mContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        if (usableHeightNow > 0 && usableHeightNow != usableHeightPrevious) {
            ViewGroup.LayoutParams params = mContent.getLayoutParams();
            params.height = usableHeightNow;
            mContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
