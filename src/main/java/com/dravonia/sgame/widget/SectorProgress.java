package com.dravonia.sgame.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pie progress over a game tile while its game downloads (a small version: the pie, and a
 * disappearance that tells its listener on the next frame).
 */
public class SectorProgress extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mPercent;

    public SectorProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0x99000000);
    }

    public void setCurrentPogress(int percent) {
        mPercent = percent;
        invalidate();
    }

    public void startDisappearAnimation(final DisappearListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDisappear();
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mOval.set(0, 0, getWidth(), getHeight());
        // The part still to load stays dark.
        canvas.drawArc(mOval, -90 + 360 * mPercent / 100f, 360 * (100 - mPercent) / 100f, true, mPaint);
    }

    public interface DisappearListener {
        void onDisappear();
    }
}
