/*
 * Thin wrappers over InputMethodManager that show, hide or toggle the soft keyboard. Each call
 * fetches the service from the given context or view, so no state is kept between calls. The
 * view-based methods act through the view or its window token. The context-only methods rely on
 * isActive and toggleSoftInput.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 键盘相关操作
 */
public class UtilSoftInput {

    public static void hideInput(Context context,View mParent) {

        InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs the token of the window that holds mParent, so the view must be attached
        // for this to take effect.
        inputMgr.hideSoftInputFromWindow(mParent.getWindowToken(), 0);

    }


    public static void showInput(View v) {
        InputMethodManager inputMgr = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks for the keyboard on v even when it would otherwise not be shown.
        inputMgr.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }


    public static void showInput(Context context) {
        InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Toggles only when isActive is false, so an already active input method is not flipped
        // closed.
        boolean isOpen = inputMgr.isActive();
        if (!isOpen) {
            inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    public static void hideInput(Context context) {
        InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        boolean isOpen = inputMgr.isActive();
        if (isOpen) {
            inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);// 关键代码，隐藏软键盘
        }

    }
    public static void toggleInput(Context context) {
        InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flips the keyboard without checking its current state.
        inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }




}
