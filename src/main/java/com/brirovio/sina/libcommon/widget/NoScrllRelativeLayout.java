/*
 * RelativeLayout that lets its children see only the start of each gesture.
 */
package com.brirovio.sina.libcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class NoScrllRelativeLayout extends RelativeLayout {
    public NoScrllRelativeLayout(Context context) {
        super(context);
    }
    public NoScrllRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrllRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children receive ACTION_DOWN, but every later event is intercepted. The child then gets
        // ACTION_CANCEL and this layout's onTouchEvent handles the rest, so child scrolls and
        // clicks never complete.
        if (ev.getAction() == MotionEvent.ACTION_DOWN){
            Log.e("noscroll","action move");
            return false;
        }
        return true;
    }
}
