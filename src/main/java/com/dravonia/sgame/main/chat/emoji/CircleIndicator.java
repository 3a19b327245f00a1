/*
 * Draws one dot for each page of the attached ViewPager, the current page's dot opaque white and
 * the others translucent white, and draws again whenever the pager selects a page.
 */
package com.dravonia.sgame.main.chat.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot a page of a ViewPager, the current page's dot filled.
 */
public class CircleIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setViewPager has been called and the pager has an adapter.
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        int count = mViewPager.getAdapter().getCount();
        // Dot size follows the view's height: a 60 px tall view gives radius 10, so each dot is 20
        // across and centres sit 40 apart, leaving a 20 px space between dots.
        float radius = getHeight() / 6f;
        float gap = radius * 4;
        // Centres the row: with 3 pages in a 200 px wide view the outer centres span 80, so the
        // first centre lands at (200 - 80) / 2 = 60.
        float x = (getWidth() - gap * (count - 1)) / 2;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mViewPager.getCurrentItem() ? 0xFFFFFFFF : 0x66FFFFFF);
            canvas.drawCircle(x + gap * i, getHeight() / 2f, radius, mPaint);
        }
    }
}
