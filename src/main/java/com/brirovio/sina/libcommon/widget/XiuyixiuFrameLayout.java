/*
 * Draws an animated red ripple behind its children: a base circle that grows and fades, plus extra
 * rings added by addChildView that spread outward the same way. dispatchDraw paints the circles
 * and, while running, reposts a redraw every 10 ms. Each frame, computeScroll, which the framework
 * calls as part of drawing, advances all radii and alphas. The two paints are shared, so the alpha
 * set for one circle carries over to the next until it is set again.
 */
package com.brirovio.sina.libcommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.brirovio.sina.libcommon.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 秀一秀袋子
 */
public class XiuyixiuFrameLayout extends FrameLayout {

    private Paint mFillPaint;
    private Paint mStrokePaint;
    /**
     * Radius of the base circle. It starts at half of 96dp and grows by 8 px per frame until the
     * alpha cycle resets it.
     */
    private int radius = 0;
    private int maxAlpha = 250;
    private int minAlpha = 0;
    /**
     * Falls by 3 each frame. From 250 it takes 84 frames to reach a value ≤ 0 (250 − 252 = −2), so
     * the base circle grows by 672 px before it snaps back.
     */
    private int currentAlpha = 250;
    private List<Circle> circles = new ArrayList<>();
    private boolean running = true;
    private Context mContext;
    /**
     * Number of rings still visible in the current dispatchDraw pass; it is reset at the start of
     * each pass.
     */
    int index = 0;

    public XiuyixiuFrameLayout(Context context) {
        this(context,null);
    }

    public XiuyixiuFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public XiuyixiuFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        radius = UIUtils.dip2px(mContext,96) /2;
        // Turns off the ViewGroup default that skips this view's own drawing.
        setWillNotDraw(false);
        mFillPaint = new Paint();
        mFillPaint.setAntiAlias(true);
        mFillPaint.setStyle(Paint.Style.FILL);
        //fill 填充颜色 #f5525c
        mFillPaint.setColor(Color.parseColor("#f5525c"));

        mStrokePaint = new Paint();
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setStrokeWidth(UIUtils.dip2px(mContext, 1));
        mStrokePaint.setStyle(Paint.Style.STROKE);
        //stroke 路径颜色 #feb6b6
        mStrokePaint.setColor(Color.rgb(254, 182, 182));

    }

    /**
     * Each new ring starts at the base radius with full alpha. A stopped animation is restarted so
     * that the ring is actually drawn.
     */
    public void addChildView(){
        circles.add(new Circle(UIUtils.dip2px(mContext,96) /2,maxAlpha));
        if (!isRunning()){
            startAnim();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        index = 0;
        if (running) {
            int pointX = canvas.getWidth() / 2;
            int pointY = canvas.getHeight() / 2;
            //画背景
            canvas.drawCircle(pointX, pointY, radius, mFillPaint);
            canvas.drawCircle(pointX, pointY, radius + UIUtils.dip2px(mContext, 1), mStrokePaint);
            //画扩散的圆圈
            for (Circle circle : circles) {
                if (!circle.out){
                    index++;
                    // The fill is drawn at a tenth of the ring's alpha, e.g. 25 for a new ring, so
                    // the inside stays faint while the outline stays strong.
                    mFillPaint.setAlpha(circle.alpha / 10);
                    mStrokePaint.setAlpha(circle.alpha);
                    canvas.drawCircle(pointX, pointY, circle.radius, mFillPaint);
                    canvas.drawCircle(pointX, pointY, circle.radius + UIUtils.dip2px(mContext, 1), mStrokePaint);
                }
            }
            // Once every ring has faded out, the list is emptied so that it does not keep growing.
            if (circles.size() != 0 && index ==0){
                circles.clear();
            }
            // This self-scheduled redraw keeps the animation going. Once running is false, no
            // further frames are posted from here.
            postInvalidateDelayed(10);
        }
    }

    @Override
    public void computeScroll() {
        radius += 8;
        currentAlpha -= 3;
        if (currentAlpha <= minAlpha){
            currentAlpha = maxAlpha;
            radius = UIUtils.dip2px(mContext,96) /2;
        }
        mFillPaint.setAlpha(currentAlpha / 10);
        mStrokePaint.setAlpha(currentAlpha);

        // Rings follow the same step as the base circle but are never reset: after 84 frames they
        // are marked out and are no longer drawn.
        for (Circle circle : circles) {
            circle.radius += 8;
            circle.alpha-= 3 ;
            if (circle.alpha <= minAlpha){
                circle.out = true;
            }
        }
        invalidate();
    }

    /**
     * Only clears the flag; dispatchDraw then stops painting circles and stops reposting.
     */
    public void stopAnimation() {
        if (running){
            running = false;
        }
    }

    public void startAnim() {
        if (!running){
            running = true;
            radius = UIUtils.dip2px(mContext,96) /2;
            currentAlpha = maxAlpha;
            invalidate();
        }
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only hiding stops the animation. Becoming visible again does not restart it; that needs
        // startAnim or addChildView.
        switch (visibility){
            case View.GONE:
            case View.INVISIBLE:
                stopAnimation();
                break;
        }
    }


    private class Circle{
        int radius;
        int alpha;
        boolean out;

        public Circle(int radius, int alpha) {
            this.radius = radius;
            this.alpha = alpha;
        }
    }
}
