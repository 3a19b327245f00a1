/*
 * Hides the soft keyboard for the window that holds a given EditText.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtils {

    public static void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the view's window token, so this does nothing while the view is not attached to
            // a window.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
