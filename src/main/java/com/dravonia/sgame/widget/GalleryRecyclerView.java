package com.dravonia.sgame.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal card carousel (a small version: the scale and alpha settings are kept but not
 * drawn yet). The selected card is the first one fully shown; the listener hears of each change.
 */
public class GalleryRecyclerView extends RecyclerView {

    private boolean mCanAlpha;
    private boolean mCanScale;
    private boolean mToBig;
    private float mBaseScale = 1f;
    private float mBaseAlpha = 1f;
    private int mCurrentPosition;
    private OnViewSelectedListener mListener;

    public GalleryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && getLayoutManager() instanceof LinearLayoutManager) {
            int position = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            View view = getLayoutManager().findViewByPosition(position);
            if (view != null && position != mCurrentPosition) {
                mCurrentPosition = position;
                if (mListener != null) {
                    mListener.onSelected(view, position);
                }
            }
        }
    }

    public interface OnViewSelectedListener {
        void onSelected(View view, int position);
    }
}
