package com.dravonia.sgame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The login screen's background video: fills its whole frame instead of keeping the video's
 * aspect ratio.
 */
public class SViedioView extends VideoView {

    public SViedioView(Context context) {
        super(context);
    }

    public SViedioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SViedioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
