/*
 * Pull-to-refresh header for SmartRefreshLayout. The constructor inflates the caller's layout into
 * this FrameLayout, finds the arrow ImageView by id and gives it the animation drawable. The frame
 * animation starts when the header is attached to a window and stops when it is detached, so it
 * runs only while shown.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Pull-to-refresh header: the given layout, whose arrow image plays the given frame animation
 * while the header is on screen.
 */
public class SmartRefreshHead extends FrameLayout implements RefreshHeader {
    private final ImageView mArrow;

    public SmartRefreshHead(Context context, int layoutId, int arrowId, int animDrawableId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutId, this, true);
        // Throws if the layout has no ImageView with arrowId.
        mArrow = (ImageView) findViewById(arrowId);
        mArrow.setImageResource(animDrawableId);
    }

    public View getView() {
        // The header is its own view, and the refresh layout adds whatever this returns.
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Drawable d = mArrow.getDrawable();
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        Drawable d = mArrow.getDrawable();
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).stop();
        }
        // The animation is stopped before super so it no longer runs once the view has left the
        // window.
        super.onDetachedFromWindow();
    }
}
