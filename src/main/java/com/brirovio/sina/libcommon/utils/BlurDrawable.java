package com.brirovio.sina.libcommon.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.facebook.imagepipeline.filter.IterativeBoxBlurFilter;

/**
 * Background that shows, blurred and tinted, the part of another view lying behind the view it
 * is set on (for a bar floating over a list). The host redraws it when that view scrolls.
 */
public class BlurDrawable extends Drawable {
    private final View mBlurredView;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int mBlurRadius = 1;
    private int mDownsampleFactor = 1;
    private int mOverlayColor = Color.TRANSPARENT;
    private int mOffsetX;
    private int mOffsetY;
    private Bitmap mBitmap;

    public BlurDrawable(View blurredView) {
        mBlurredView = blurredView;
    }

    /**
     * Box-blur radius in pixels of the downsampled copy.
     */
    public void setBlurRadius(int radius) {
        mBlurRadius = radius;
        invalidateSelf();
    }

    public void setDownsampleFactor(int factor) {
        mDownsampleFactor = Math.max(1, factor);
        invalidateSelf();
    }

    public void setOverlayColor(int color) {
        mOverlayColor = color;
        invalidateSelf();
    }

    /**
     * Extra shift of the blurred view's picture, in px.
     */
    public void setDrawOffset(int x, int y) {
        mOffsetX = x;
        mOffsetY = y;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (!bounds.isEmpty() && mBlurredView.getWidth() > 0) {
            int w = Math.max(1, bounds.width() / mDownsampleFactor);
            int h = Math.max(1, bounds.height() / mDownsampleFactor);
            if (mBitmap == null || mBitmap.getWidth() != w || mBitmap.getHeight() != h) {
                mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            mBitmap.eraseColor(Color.TRANSPARENT);
            // Where the blurred view lies relative to the view this drawable belongs to.
            int[] source = new int[2];
            int[] target = new int[2];
            mBlurredView.getLocationInWindow(source);
            if (getCallback() instanceof View) {
                ((View) getCallback()).getLocationInWindow(target);
            }
            Canvas small = new Canvas(mBitmap);
            small.scale(1f / mDownsampleFactor, 1f / mDownsampleFactor);
            small.translate(source[0] - target[0] - bounds.left + mOffsetX,
                    source[1] - target[1] - bounds.top + mOffsetY);
            mBlurredView.draw(small);
            int radius = Math.min(mBlurRadius, Math.min(w, h) / 2);
            if (radius > 0) {
                IterativeBoxBlurFilter.boxBlurBitmapInPlace(mBitmap, 2, radius);
            }
            canvas.drawBitmap(mBitmap, null, bounds, mPaint);
        }
        Paint overlay = new Paint();
        overlay.setColor(mOverlayColor);
        canvas.drawRect(bounds, overlay);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
