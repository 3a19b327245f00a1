/*
 * Draws a gray ring and a red arc from the top whose sweep is mProgress/mMax of a full turn.
 * startProgress drives mProgress down through a tick that reposts itself every FRAME_MS,
 * setProgress sets it directly, and stop ends the tick chain.
 */
package com.brirovio.sina.libcommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.brirovio.sina.libcommon.utils.UIUtils;

/**
 * Ring that shows the time left, in ms, as the share of the largest value it was given.
 * startProgress counts it down from full to 0 in real time.
 */
public class RoundProgressBar extends View {
    private static final int FRAME_MS = 50;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mMax;
    private int mProgress;
    private long mEndTime;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Progress is taken from the fixed end time, not from counting ticks, so late frames
            // cannot make it drift.
            long left = mEndTime - SystemClock.uptimeMillis();
            mProgress = (int) Math.max(0, left);
            invalidate();
            // Checking mRunning lets stop() end a chain whose tick had already started running.
            if (left > 0 && mRunning) {
                postDelayed(this, FRAME_MS);
            } else {
                mRunning = false;
            }
        }
    };

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(UIUtils.dip2px(context, 3));
    }

    /**
     * Fills the ring and counts it down to 0 over durationMs.
     */
    public void startProgress(int durationMs) {
        // Drops any earlier tick so two chains never run at once.
        removeCallbacks(mTick);
        mMax = durationMs;
        mProgress = durationMs;
        mEndTime = SystemClock.uptimeMillis() + durationMs;
        mRunning = true;
        post(mTick);
    }

    public void setProgress(int progress) {
        mProgress = progress;
        if (progress > mMax) {
            mMax = progress;
        }
        invalidate();
    }

    /**
     * Stops the countdown where it is.
     */
    public void stop() {
        mRunning = false;
        removeCallbacks(mTick);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mPaint.getStrokeWidth() / 2;
        // The oval is inset by half the stroke so the ring is not clipped at the view's edges.
        mOval.set(half, half, getWidth() - half, getHeight() - half);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawOval(mOval, mPaint);
        if (mMax > 0) {
            mPaint.setColor(Color.RED);
            // Example: mMax 10000 and mProgress 2500 sweep 90 degrees clockwise from -90, the top.
            // The mMax check keeps this from dividing by zero.
            canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mPaint);
        }
    }
}
