package com.dravonia.sgame.widget;

import android.content.Context;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal card carousel. The card nearest the middle is the selected one and settles there
 * when a scroll ends; the listener hears of each new selection. With scaling on, a card's size
 * goes from the base scale a card's width away to full size in the middle (toBig), or the other
 * way round; with alpha on, its opacity goes from the base alpha to opaque in the middle.
 */
public class GalleryRecyclerView extends RecyclerView {

    private boolean mCanAlpha;
    private boolean mCanScale;
    private boolean mToBig;
    private float mBaseScale = 1f;
    private float mBaseAlpha = 1f;
    private int mCurrentPosition;
    private boolean mSelected;
    private OnViewSelectedListener mListener;

    public GalleryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new LinearSnapHelper().attachToRecyclerView(this);
    }

    public void setCanAlpha(boolean canAlpha) {
        mCanAlpha = canAlpha;
    }

    public void setCanScale(boolean canScale) {
        mCanScale = canScale;
    }

    public void setBaseScale(float baseScale) {
        mBaseScale = baseScale;
    }

    public void setBaseAlpha(float baseAlpha) {
        mBaseAlpha = baseAlpha;
    }

    public void setToBig(boolean toBig) {
        mToBig = toBig;
    }

    public void setOnViewSelectedListener(OnViewSelectedListener listener) {
        mListener = listener;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        update();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        update();
    }

    /** Scales and fades the cards by their distance from the middle and selects the nearest. */
    private void update() {
        float middle = getWidth() / 2f;
        View nearest = null;
        float nearestDistance = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float distance = Math.abs((child.getLeft() + child.getRight()) / 2f - middle);
            // 1 in the middle, 0 a card's width away or more.
            float near = Math.max(0f, 1f - distance / Math.max(1, child.getWidth()));
            if (mCanScale) {
                float scale = mToBig ? mBaseScale + (1f - mBaseScale) * near : 1f - (1f - mBaseScale) * near;
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
            if (mCanAlpha) {
                child.setAlpha(mBaseAlpha + (1f - mBaseAlpha) * near);
            }
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = child;
            }
        }
        int position = nearest == null ? NO_POSITION : getChildAdapterPosition(nearest);
        if (position != NO_POSITION && (position != mCurrentPosition || !mSelected)) {
            mCurrentPosition = position;
            mSelected = true;
            if (mListener != null) {
                mListener.onSelected(nearest, position);
            }
        }
    }

    public interface OnViewSelectedListener {
        void onSelected(View view, int position);
    }
}
