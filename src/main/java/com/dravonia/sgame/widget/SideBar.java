/*
 * Draws a vertical letter index and reports the letter under the finger. rowHeight and top
 * together fix the layout: each row is at most 20dp, and the block is centred vertically. onDraw
 * and onTouchEvent both use these two methods, so the rows drawn and the rows hit always match.
 * mChoose holds the touched row, which is drawn in the accent colour until the finger lifts.
 */
package com.dravonia.sgame.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brirovio.sina.libcommon.utils.UIUtils;
import com.dravonia.sgame.R;

/**
 * The letter index beside a list: the letters given by setIndexAZ, one row each, centred
 * vertically. Touching or sliding over a row reports its letter.
 */
public class SideBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The row height cap in pixels, so that a few letters on a tall bar don't spread out.
     */
    private final int mMaxRowHeight;
    private String[] mIndexAZ = new String[0];
    private OnTouchingLetterChangedListener mListener;
    /**
     * The index of the highlighted row, or -1 when none is touched.
     */
    private int mChoose = -1;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxRowHeight = UIUtils.dip2px(context, 20);
        mPaint.setTextSize(UIUtils.dip2px(context, 12));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIndexAZ(String[] letters) {
        mIndexAZ = letters;
        mChoose = -1;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    private int rowHeight() {
        // Example: a height of 520 with 26 letters gives 20-pixel rows; a height of 260 gives 10.
        // No letters gives 0.
        return mIndexAZ.length == 0 ? 0 : Math.min(mMaxRowHeight, getHeight() / mIndexAZ.length);
    }

    private int top() {
        // Example: a height of 600 with 26 rows of 20 leaves 80 pixels, so the block starts at 40.
        return (getHeight() - rowHeight() * mIndexAZ.length) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int row = rowHeight();
        for (int i = 0; i < mIndexAZ.length; i++) {
            mPaint.setColor(getResources().getColor(i == mChoose ? R.color.app_accent : R.color.app_text_light));
            // The baseline sits at the row's middle plus half the text size, so each letter is
            // centred in its row.
            canvas.drawText(mIndexAZ[i], getWidth() / 2f, top() + row * i + (row + mPaint.getTextSize()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int row = rowHeight();
        // With no letters there is nothing to hit, so the touch is not consumed.
        if (row == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
        } else {
            // Example: y 85 with top 40 and rows of 20 gives floor(2.25), which is row 2.
            int index = (int) Math.floor((event.getY() - top()) / row);
            // Touches above or below the rows are ignored, and staying on the same row doesn't
            // report it again.
            if (index >= 0 && index < mIndexAZ.length && index != mChoose) {
                mChoose = index;
                if (mListener != null) {
                    mListener.onTouchingLetterChanged(mIndexAZ[index]);
                }
            }
        }
        invalidate();
        return true;
    }
}
