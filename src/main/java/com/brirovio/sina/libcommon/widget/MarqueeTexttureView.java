/*
 * Draws one line of text on a TextureView and, when the text is wider than the view, scrolls it
 * from right to left. When the SurfaceTexture becomes available, a MyThread HandlerThread starts
 * and is given a draw message that posts itself again. Each message locks the canvas, calls
 * handlerDrawInternal to clear the canvas, draw the text and move it one pixel, then schedules the
 * next frame. The view and the thread share xOffset, canRun and isStarting: canRun stops the loop
 * and isStarting marks it as running. Scrolling can only happen between onSurfaceTextureAvailable
 * and onSurfaceTextureDestroyed.
 */
package com.brirovio.sina.libcommon.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.utils.UIUtils;
import com.brirovio.sina.libcommon.utils.UtilLog;

import java.lang.ref.WeakReference;

public class MarqueeTexttureView extends TextureView implements TextureView.SurfaceTextureListener {
    static final String TAG = "MarqueeTextSurfaceView";

    private static final int ALIGN_LEFT = 0;
    private static final int ALIGN_CENTER = 1;

    private OnMarqueeCompleteListener marqueeCompleteListener;
    private android.graphics.Paint paint;
    private String mText = "";
    private int xOffset = 0;
    private int nAlign = ALIGN_LEFT;
    private float textSize = 12f;
    private int textColor = Color.WHITE;
    private boolean isSurfaceValid = false;
    private boolean isTextBeyondSurfaceWidth = true;
    private boolean isForever = true;
    /**
     * Remaining passes when the marquee is not forever. It is decremented in place each time the
     * text leaves the left edge, so it must be set again before another limited run.
     */
    private int mMarqueeRepeatLimit = 1;
    int mSurfaceViewHeight = 0;
    int mSurfaceViewWidth = 0;
    private int mpAlpha;
    /**
     * 透明度设置
     * @param mpAlpha
     */
    public void setMpAlpha(int mpAlpha){
        this.mpAlpha = mpAlpha;
    }

    /**
     * Pixel width of mText, measured in setText with the paint's text size at that moment.
     */
    int textWidth;
    /**
     * textWidth * REFRESHTIME. At one pixel per 10 ms frame, a 300 px text gives 3000, the
     * milliseconds it takes to scroll its own width.
     */
    float showingTimeOnce;
    /**
     * Delay in ms between scrolling frames; each frame moves the text one pixel.
     */
    private static int REFRESHTIME = 10;
    private MyThread myThread;

    public MarqueeTexttureView(Context context) {
        super(context);
        init(context, null);
    }

    public MarqueeTexttureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MarqueeTexttureView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MarqueeTexttureView(Context context, AttributeSet attrs, int defStyleAttr, int

            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Reads the MarqueeText attributes into the paint: align, mTextSize (default 12sp converted to
     * pixels) and mTextColor (default white). It then makes the view non-opaque so that only the
     * drawn text covers what is behind it, and registers the view for its own surface callbacks.
     */
    public void init(Context context, AttributeSet attrs) {
        if (!isForever())
            mMarqueeRepeatLimit = getmMarqueeRepeatLimit();

        UtilLog.log(TAG, "init");
        try {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable
                    .MarqueeText);
            nAlign = a.getInteger(R.styleable.MarqueeText_align, 0);
            float defalutSize = spToPixel(this.getContext(), 12f);
            textSize = a.getDimension(R.styleable.MarqueeText_mTextSize, defalutSize);
            textColor = a.getColor(R.styleable.MarqueeText_mTextColor, textColor);
            a.recycle();
        } catch (Exception e) {
        }
        mpAlpha=255;
        setOpaque(false);
        setSurfaceTextureListener(this);
        paint = new android.graphics.Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
       setClickable(false);
    }

    /**
     * The size passes through UIUtils.dip2px. textWidth is not remeasured here, so setText must
     * follow for scrolling and centring to use the new width.
     */
    public void setTextSize(float fontSize) {
        paint.setTextSize(UIUtils.dip2px(getContext(),fontSize));
    }
    /**
     * Null or empty text becomes "", which gives textWidth 0. The offset returns to 0, where the
     * draw loop waits 2000 ms before the next frame.
     */
    public void setText(String str) {
        if (TextUtils.isEmpty(str))
            str = "";
        mText = str;
        xOffset = 0;

        Rect rect = new Rect();
        paint.getTextBounds(mText.toCharArray(), 0, mText.length(), rect);
        textWidth = rect.width();
        showingTimeOnce = textWidth * REFRESHTIME;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        isSurfaceValid = true;
        mSurfaceViewHeight = height;
        mSurfaceViewWidth = width;
        // start must come before init, because init calls getLooper, which returns null until the
        // thread is running and otherwise waits for its looper.
        myThread = new MyThread(this, TAG,this);
        myThread.start();
        UtilLog.log("MarqueeTexttrueView", "myThreadStart");
        myThread.init();
        UtilLog.log(TAG, "surfaceCreated + ");
        startScroll();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        mSurfaceViewHeight = height;
        mSurfaceViewWidth = width;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        isSurfaceValid = false;
        // quitSafely drops draw messages that are still delayed, so the loop ends. Clearing
        // isStarting lets a new thread start scrolling when the surface comes back.
        myThread.quitSafely();
        myThread.isStarting=false;
        UtilLog.log("MarqueeTexttrueView", "myThreadquit");
        myThread=null;
        UtilLog.log(TAG, "surfaceDestroyed");
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public boolean startScroll() {
        UtilLog.log("MarqueeTexttrueView", "startScroll");
        boolean b = false;
        // Only starts while the surface exists and no draw loop runs. Once the loop has drawn a
        // frame, later calls return false until stopScroll has ended it.
        if (isSurfaceValid && myThread != null&&!myThread.isStarting) {
            myThread.canRun = true;
            b = myThread.startScroll();
        }
        return b;
    }

    public void stopScroll() {
        // The draw loop ends at its next frame, after which startScroll can start it again. The
        // text returns to its start position.
        myThread.canRun = false;
        xOffset = 0;
    }
    private void handlerDrawInternal(Canvas canvas) {
        if (canvas == null || !isSurfaceValid) return;
       // 计算当前字符串部分显示区域,决定绘制起点比例, 滚动时随时间变化,不滚动时根据起点设置
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);

        //x,y轴居中对齐
        if (textWidth <= mSurfaceViewWidth - 2 && nAlign == ALIGN_CENTER)
            xOffset = (mSurfaceViewWidth - textWidth) / 2;
        Paint.FontMetricsInt fontMetrics = this.paint.getFontMetricsInt();
        // Uses integer maths. Height 40, top -30 and bottom 8 give (40+30-8)/2 = 31, which puts
        // the midpoint of top and bottom at the view's vertical centre.
        float baseLineY = (mSurfaceViewHeight - fontMetrics.top - fontMetrics.bottom) / 2;
        // Text must exceed the width minus 2 px to scroll: a width of 400 scrolls only when
        // textWidth is above 398.
        this.isTextBeyondSurfaceWidth = textWidth - (mSurfaceViewWidth - 2) > 0;
        //文字是否足够绘制,不够直接不显示动画,
        if (!this.isTextBeyondSurfaceWidth) {
            canvas.drawText(mText, xOffset, baseLineY, paint);
            return;
        } else {
            canvas.drawText(mText, xOffset, baseLineY, paint);
            //对 右滑并且 已绘制的文字完全不可见状态判定,跳出并抛出滚动完成通知
            if (xOffset < textWidth * (-1)) {
                //非无限重复 && 重复次数限制
                if (!isForever()) {
                    // One pass of the repeat limit is used up each time the text leaves the view.
                    // At zero the listener is notified and the draw loop ends.
                    mMarqueeRepeatLimit--;
                    if (mMarqueeRepeatLimit <= 0) {
                        // The listener runs on the drawing thread, not the UI thread. Clearing
                        // canRun makes the next drawex end the loop.
                        if (marqueeCompleteListener != null)
                            marqueeCompleteListener.onMarqueeComplete();
                        myThread.canRun = false;
                        return;
                    } else {
                        // Restarts just outside the right edge. On its way left the text reaches
                        // offset 0 and pauses there for 2000 ms.
                        xOffset = mSurfaceViewWidth + 2;
                    }
                } else {
                    xOffset = mSurfaceViewWidth + 2;
                }
            } else {
                // Moves one pixel left per frame, about 100 px per second at 10 ms per frame.
                xOffset -= 1;
            }
        }
    }

    public OnMarqueeCompleteListener getMarqueeCompleteListener() {
        return marqueeCompleteListener;
    }

    public void setOnMarqueeCompleteListener(OnMarqueeCompleteListener
                                                     marqueeCompleteListener) {
        this.marqueeCompleteListener = marqueeCompleteListener;
    }

    /**
     * Looper thread that runs the draw loop. It holds the view only weakly, and the loop stops
     * once drawex finds the view gone.
     */
    static class MyThread extends HandlerThread{
        /**
         * Set after each frame and cleared when canRun is found false. The view's startScroll
         * reads it to refuse a second start.
         */
        public boolean isStarting=false;
        private WeakReference<TextureView> holder;
        private WeakReference<MarqueeTexttureView> pThis;
        private final static int MSG_DRAW = 1;
        private Handler mHandler;
        /**
         * Cleared by stopScroll or by the repeat limit; drawex checks it before each frame.
         */
        public boolean canRun;

        public MyThread(MarqueeTexttureView pThis, String name, TextureView holder) {
            super(name);
            this.holder = new WeakReference<>(holder);
            this.pThis = new WeakReference<>(pThis);
            canRun = true;
        }

        /**
         * Must run after start(). The handler dispatches MSG_DRAW on this thread's looper.
         */
        public void init() {
            mHandler = new Handler(getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_DRAW:
                            drawex();
                            break;
                    }
                    return false;
                }
            });
        }

        public boolean startScroll() {
            boolean b = false;
            if (mHandler != null && !isInterrupted()) {
                // Removing pending draws first keeps a single self-repeating chain, so repeated
                // starts do not speed up scrolling.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessage(MSG_DRAW);
                b = true;
            }
            return b;
        }

        private void drawex() {
            Canvas canvas = null;
            if (holder.get() == null)
                return;
            // Stopped: the loop ends and no longer blocks startScroll.
            if (!canRun) {
                isStarting = false;
                return;
            }
            try {
                canvas = holder.get().lockCanvas();
                pThis.get().handlerDrawInternal(canvas);
                isStarting=true;

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (canvas != null) {
                    try {
                        holder.get().unlockCanvasAndPost(canvas);
                    } catch (Exception e) {

                    }
                }
            }

            if (mHandler != null && pThis.get() != null) {
                // Pauses 2000 ms whenever the text sits at offset 0, at the start or while passing
                // through it; otherwise waits REFRESHTIME.
                mHandler.sendEmptyMessageDelayed(MSG_DRAW, pThis.get().xOffset == 0 ? 2000 : REFRESHTIME);
            }
        }
    }

    public Paint getPaint(){
        return paint;
    }



    /**
     * Height of the bounds of one sample glyph under the given paint.
     */
    private static float getFontHeight(Paint p) {
        Rect r = new Rect();
        p.getTextBounds("这", 0, 1, r);
        return r.height();
    }

    /**
     * Bounds width and height of mText under the current paint, packed into a Point.
     */
    private Point getFontSize(){
        Rect r = new Rect();
        paint.getTextBounds(mText.toCharArray(), 0, mText.length(), r);
        Point p=new Point();
        p.set(r.width(),r.height());
        return p;
    }

    /**
     * 像素转换成sp
     *
     * @param context
     * @param px      要转换的像素数
     * @return
     */
    private static float pixelsToSp(Context context, Float px) {
        // Divides by scaledDensity: at 3.0, 36 px gives 12 sp.
        float scaleDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px / scaleDensity;
    }

    /**
     * sp转换成像素
     *
     * @param context
     * @param sp      需要转换的sp
     * @return
     */
    private static float spToPixel(Context context, Float sp) {
        // Multiplies by scaledDensity: at 3.0, the 12 sp default becomes 36 px.
        float scaleDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return sp * scaleDensity;
    }

    /**
     * 让外部设置阴影，外部不接触paint
     *
     * @param textColor           字体主颜色
     * @param shadowLayerRadius   阴影半径
     * @param shadowLayerDx       投影方向位移量
     * @param shadowLayerColor    投影颜色
     */

    public void setMyShadowLayer(int textColor, float shadowLayerRadius, float shadowLayerDx,
                                 float shadowLayerDy, int shadowLayerColor) {
        // Replaces the paint colour with textColor as well as setting the shadow. Both take effect
        // on the next frame, since every frame draws with this paint.
        this.getPaint().setColor(textColor);
        this.getPaint().setShadowLayer(shadowLayerRadius, shadowLayerDx, shadowLayerDy,
                shadowLayerColor);
    }

    /**
     * 返回配置是否是循环跑马灯
     *
     * @return
     */
    public boolean isForever() {
        return isForever;
    }

    /**
     * 设置是否需要循环跑马灯
     *
     * @param forever
     */
    public void setForever(boolean forever) {
        isForever = forever;
        // Marks the text as wider than the view; each drawn frame recomputes this flag from the
        // widths.
        if (!forever)
            isTextBeyondSurfaceWidth = true;
    }

    /**
     * 返回循环重复次限制,只在循环模式不为forever时启作用
     *
     * @return
     */
    public int getmMarqueeRepeatLimit() {
        return mMarqueeRepeatLimit;
    }

    /**
     * 设置循环重复次数限制，只在循环模式不为forever时启作用
     *
     * @param mMarqueeRepeatLimit
     */
    public void setmMarqueeRepeatLimit(int mMarqueeRepeatLimit) {
        // Takes effect only when isForever is false. A value of 1 or less ends the loop after the
        // first pass.
        this.mMarqueeRepeatLimit = mMarqueeRepeatLimit;
    }


    public interface OnMarqueeCompleteListener {
        void onMarqueeComplete();
    }

    // 文字宽度是否超出显示区域
    public boolean isTextBeyondSurfaceWidth() {
        // Reflects the last drawn frame, or setForever(false) if it was called since.
        return isTextBeyondSurfaceWidth;
    }
    public float getShowingTimeOnce() {
        return showingTimeOnce;
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // From API 24 TextureView throws on a background drawable, so the call is ignored there.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
            super.setBackgroundDrawable(background);
        }
    }
}
