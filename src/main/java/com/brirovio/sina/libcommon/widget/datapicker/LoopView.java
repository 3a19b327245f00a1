/*
 * Draws a wheel of items with the centred row in black and its neighbours in gray, wrapping around
 * unless setNotLoop was called. totalScrollY is a pixel offset from the positon item. Drags change
 * it directly, while flings and taps hand it to timer tasks. onScrollEnd rounds it to a whole row,
 * and getSelectItem turns it back into an index for the listener.
 */
package com.brirovio.sina.libcommon.widget.datapicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.brirovio.sina.libcommon.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Wheel picker. Item i is centred when totalScrollY is (i - positon) rows; a fling runs
 * LoopTimerTask, a tap on another row runs MyTimerTask, and every scroll ends snapped to a row
 * with the centred item reported to the LoopListener.
 */
public class LoopView extends View {
    private static final int VISIBLE_ITEMS = 5;
    /**
     * The timer tasks move the wheel by velocity x 10 / 1000 on each run.
     */
    private static final long TIMER_PERIOD_MS = 10;

    Handler handler;
    /**
     * Pixels scrolled past the positon item; a positive value shows later items.
     */
    int totalScrollY;
    boolean isLoop = true;
    int positon;
    float lineSpacingMultiplier = 2.0F;
    /**
     * Height of one line of text, ascent to descent; a row is lineSpacingMultiplier times this.
     */
    int maxTextHeight;
    List<?> arrayList = new ArrayList<>();

    private LoopListener loopListener;
    private Timer timer;
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new MessageHandler(this);
        paintCenter.setTextSize(UIUtils.dip2px(context, 16));
        paintCenter.setColor(Color.BLACK);
        paintCenter.setTextAlign(Paint.Align.CENTER);
        paintOuter.set(paintCenter);
        paintOuter.setColor(Color.GRAY);
        Paint.FontMetrics fm = paintCenter.getFontMetrics();
        maxTextHeight = (int) Math.ceil(fm.descent - fm.ascent);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Any new touch stops a running fling or tap scroll.
                cancelTimer();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                totalScrollY += (int) distanceY;
                if (!isLoop) {
                    // Example: positon 2, 5 items and 40px rows give a range of -80..80, so the
                    // centred index stays within 0..4.
                    int min = (int) (-positon * itemHeight());
                    int max = (int) ((arrayList.size() - 1 - positon) * itemHeight());
                    totalScrollY = Math.max(min, Math.min(max, totalScrollY));
                }
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                Timer t = startTimer();
                t.schedule(new LoopTimerTask(LoopView.this, velocityY, t), 0, TIMER_PERIOD_MS);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Counts rows from the middle: a height of 200, 40px rows and a tap at y 170 give
                // round(1.75) = 2 rows down.
                int rows = Math.round((e.getY() - getHeight() / 2f) / itemHeight());
                int target = getSelectItem(LoopView.this) + rows;
                if (!isLoop) {
                    target = Math.max(0, Math.min(arrayList.size() - 1, target));
                }
                Timer t = startTimer();
                t.schedule(new MyTimerTask(LoopView.this, target, t), 0, TIMER_PERIOD_MS);
                return true;
            }
        });
    }

    public void setArrayList(List<?> list) {
        arrayList = list;
        // New items start again with the positon item centred.
        totalScrollY = 0;
        invalidate();
    }

    /**
     * The item centred before any scrolling.
     */
    public void setPosition(int position) {
        positon = position;
        totalScrollY = 0;
        invalidate();
    }

    public void setNotLoop() {
        isLoop = false;
    }

    public void setListener(LoopListener listener) {
        loopListener = listener;
    }

    private float itemHeight() {
        return lineSpacingMultiplier * maxTextHeight;
    }

    static int getSelectItem(LoopView view) {
        int size = view.arrayList.size();
        if (size == 0) {
            return 0;
        }
        int index = view.positon + Math.round(view.totalScrollY / view.itemHeight());
        if (view.isLoop) {
            // Java % keeps the sign, so index -1 with 5 items stays -1 here and the next line
            // shifts it to 4.
            index %= size;
            return index < 0 ? index + size : index;
        }
        return Math.max(0, Math.min(size - 1, index));
    }

    static void onScrollEnd(LoopView view) {
        float h = view.itemHeight();
        // Snaps to the nearest row: 40px rows and an offset of 57 give round(1.425) = 1 row, so
        // the offset becomes 40.
        view.totalScrollY = (int) (Math.round(view.totalScrollY / h) * h);
        view.invalidate();
        // Hands the handler message 3000 once the offset sits on a whole row.
        view.handler.sendEmptyMessage(3000);
    }

    void itemSelected() {
        if (loopListener != null) {
            loopListener.onItemSelect(getSelectItem(this));
        }
    }

    private Timer startTimer() {
        // Only one timer runs at a time; starting a new scroll cancels the old one.
        cancelTimer();
        timer = new Timer();
        return timer;
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // An up or cancel that the detector did not handle as a fling or tap ends a plain drag, so
        // the wheel snaps here.
        if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            onScrollEnd(this);
        }
        // Always returns true so the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is five rows tall unless the parent's spec limits it.
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = arrayList.size();
        if (size == 0) {
            return;
        }
        float h = itemHeight();
        // centred is the number of whole rows scrolled and shift the remainder, within half a row.
        // Example: 40px rows and an offset of 50 give 1 and 10, so every row is drawn 10px higher.
        int centred = Math.round(totalScrollY / h);
        float shift = totalScrollY - centred * h;
        Paint.FontMetrics fm = paintCenter.getFontMetrics();
        // Moves the baseline so the text is centred vertically on y.
        float baseline = -(fm.ascent + fm.descent) / 2;
        // k runs from -3 to 3: the five visible rows plus one at each edge for rows that are half
        // scrolled in.
        for (int k = -VISIBLE_ITEMS / 2 - 1; k <= VISIBLE_ITEMS / 2 + 1; k++) {
            int index = positon + centred + k;
            if (isLoop) {
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            float y = getHeight() / 2f + k * h - shift;
            canvas.drawText(String.valueOf(arrayList.get(index)), getWidth() / 2f, y + baseline,
                    k == 0 ? paintCenter : paintOuter);
        }
    }
}
