/*
 * Shows toasts in two forms. The long form uses a custom layout and one cached Toast placed above
 * screen center. The short form is a plain platform toast that is never cached.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brirovio.sina.libcommon.R;

/**
 * toast 的工具类
 */
public class ToastEx {
    /**
     * Every showLong call reuses this toast and cancelToast clears it; short toasts never touch
     * it.
     */
    static Toast toast = null;
    private static int nOffset;

    public static void showLong(Context mContext, int mID) {
        String msg = mContext.getApplicationContext().getResources().getString(mID);
        showLong(mContext, msg);
    }

    public static void showLong(Context mContext, String msg) {
        try {
            LayoutInflater inflater = LayoutInflater.from(mContext.getApplicationContext());
            View view = inflater.inflate(R.layout.zhibo_custom_toast, null);
            TextView toastContent = (TextView) view.findViewById(R.id.tvTextToast);
            // An empty message returns without showing anything, and the inflated view is dropped.
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            toastContent.setText(msg);
            if (null == toast) {
                toast = new Toast(mContext.getApplicationContext());
            }
            toast.setGravity(Gravity.CENTER, 0, getTopOffset(mContext));
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(view);
            toast.show();
        } catch (Exception e) {
            // On failure, a long toast that is already showing is cancelled but stays cached for
            // reuse.
            if (null != toast) {
                toast.cancel();
            }
        }
    }

    /**
     * @param mContext 上下文
     * @param message  提示内容
     */
    public static void showShort(Context mContext, String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context mContext, int mID) {
        String msg = mContext.getApplicationContext().getResources().getString(mID);
        showShort(mContext, msg);
    }

    public static void cancelToast() {
        if (null != toast) {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * Computed once and cached as the negated dip2px result for 100, so the toast sits that far
     * above center. The value 0 marks "not yet computed".
     */
    public static int getTopOffset(Context c) {
        if (nOffset == 0) {
            nOffset = 0 - UIUtils.dip2px(c, 100.0F);
        }
        return nOffset;
    }

}
