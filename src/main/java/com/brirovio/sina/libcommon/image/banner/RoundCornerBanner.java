/*
 * Banner that clips all of its drawing, pages included, to a rounded rectangle with a 10 dp
 * radius. draw builds the clip path on its first call from that canvas's width and height, then
 * reuses the same path for every later frame.
 */
package com.brirovio.sina.libcommon.image.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.brirovio.sina.libcommon.utils.UIUtils;
import com.youth.banner.Banner;

public class RoundCornerBanner extends Banner {
    private Path mPath;

    public RoundCornerBanner(Context context) {
        super(context);
    }

    public RoundCornerBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas){
        // mPath is only null before the first draw, so the rectangle always comes from the first
        // canvas's size.
        if(mPath == null){
            mPath = new Path();
            RectF rect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
            mPath.addRoundRect(rect, UIUtils.dip2px(getContext(), 10), UIUtils.dip2px(getContext(), 10), Path.Direction.CW);
        }
        // The clip must be set before super.draw so that the background and every child are cut to
        // the rounded shape.
        canvas.clipPath(mPath);
        super.draw(canvas);
    }
}
