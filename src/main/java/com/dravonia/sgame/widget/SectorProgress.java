package com.dravonia.sgame.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The download progress over a game tile: a dark disc filled clockwise from the top as a pie, up
 * to the percent given. Its visibility is set by the caller.
 */
public class SectorProgress extends View {

    private static final long DISAPPEAR_MS = 300;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mPercent;

    public interface DisappearListener {
        void onDisappear();
    }

    public SectorProgress(Context context) {
        this(context, null);
    }

    public SectorProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentPogress(int percent) {
        mPercent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    /** Fades out, then starts over at 0 and tells l (which hides the view). */
    public void startDisappearAnimation(final DisappearListener l) {
        animate().alpha(0f).setDuration(DISAPPEAR_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                setAlpha(1f);
                mPercent = 0;
                if (l != null) {
                    l.onDisappear();
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        mOval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        mPaint.setColor(Color.argb(153, 0, 0, 0));
        canvas.drawOval(mOval, mPaint);
        mOval.inset(size / 10, size / 10);
        mPaint.setColor(Color.argb(220, 255, 255, 255));
        canvas.drawArc(mOval, -90, 360f * mPercent / 100, true, mPaint);
    }
}
