package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;

/**
 * Screen sizes, dp conversion and small text helpers.
 */
public class UIUtils {

    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dip2px(Context c, float dp) {
        return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context c) {
        return c.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context c) {
        return c.getResources().getDisplayMetrics().heightPixels;
    }

    public static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * Called from a TextWatcher: cuts the text to maxLen characters, keeps the cursor at the end
     * and shows the tip. The setText it makes fires the watcher again, which then finds the text
     * short enough and does nothing.
     */
    public static void setEditText(CharSequence s, EditText et, int maxLen, int tipStringRes) {
        if (s == null || s.length() <= maxLen) {
            return;
        }
        et.setText(s.subSequence(0, maxLen));
        Editable text = et.getText();
        et.setSelection(text.length());
        ToastEx.showShort(et.getContext(), tipStringRes);
    }
}
