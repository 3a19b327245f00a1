/*
 * Edit text that reports a released back key, seen before the input method handles it, to an
 * optional OnSoftKeyboardDownListener.
 */
package com.dravonia.sgame.user;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class SoftKeyboardListenEditText extends AppCompatEditText {

    private OnSoftKeyboardDownListener listener;

    public SoftKeyboardListenEditText(Context context) {
        super(context);
    }

    public SoftKeyboardListenEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoftKeyboardListenEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        boolean result;
        // Only the ACTION_UP half of a back press fires, so one press calls down once; super still
        // runs so the keyboard closes as usual, but false is returned whatever super answers.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (listener != null) {
                listener.down();
            }
            super.onKeyPreIme(keyCode, event);
            result = false;
        } else {
            result = super.onKeyPreIme(keyCode, event);
        }
        return result;
    }

    /**
     * Passing null turns the callback off; only the latest listener is kept.
     */
    public void setListener(OnSoftKeyboardDownListener listener) {
        this.listener = listener;
    }

    public interface OnSoftKeyboardDownListener {
        void down();
    }
}
