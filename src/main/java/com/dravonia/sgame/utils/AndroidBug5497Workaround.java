/*
 * Watches layout passes of the content view's first child and infers whether the soft keyboard is
 * showing by comparing the bottom of the window's visible frame with the screen height. The
 * activity path registers this object as the listener, which release() can remove. The dialog path
 * registers an anonymous listener and measures against the dialog's owner activity. On each change
 * of the visible bottom, isShowInput is updated, any OnSoftKeyBoardChangeListener gets
 * keyBoardShow or keyBoardHide with the height gap, and the child lays out again. The content view
 * must already be set, since both constructors read child 0 of android.R.id.content.
 */
package com.dravonia.sgame.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.brirovio.sina.libcommon.utils.UIUtils;

import java.lang.ref.WeakReference;

public class AndroidBug5497Workaround implements ViewTreeObserver.OnGlobalLayoutListener {

    // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.

    private WeakReference<Activity> mActivity;
    private View mChildOfContent;
    /**
     * Last visible-frame bottom seen; it starts at 0, so the first layout pass with a nonzero
     * bottom always counts as a change.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    private int firstHight;

    public static AndroidBug5497Workaround assistActivity(Activity activity) {
        return new AndroidBug5497Workaround(activity);
    }

    public static void assistDialog(Dialog dialog) {
        new AndroidBug5497Workaround(dialog);
    }

    private boolean isShowInput = false;

    public boolean isShowInput() {
        return isShowInput;
    }

    private OnSoftKeyBoardChangeListener mKeyBoardChangeListener;

    /**
     * Measures against the screen of the dialog's owner activity.
     */
    private AndroidBug5497Workaround(Dialog dialog) {
        // If the dialog has no owner activity, the reference holds null and
        // possiblyResizeChildOfContent does nothing.
        mActivity = new WeakReference<>(dialog.getOwnerActivity());
        FrameLayout content = dialog.findViewById(android.R.id.content);
        this.mChildOfContent = content.getChildAt(0);
        this.mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private AndroidBug5497Workaround(Activity activity) {
        mActivity = new WeakReference<>(activity);
        FrameLayout content = activity.findViewById(android.R.id.content);
        this.mChildOfContent = content.getChildAt(0);
        firstHight=UIUtils.getScreenHeight(activity);
        this.mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this);
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        if (mActivity != null && mActivity.get() != null) {
            int usableHeightNow = this.computeUsableHeight();
            if (usableHeightNow != usableHeightPrevious) {
                int usableHeightSansKeyboard = UIUtils.getScreenHeight(mActivity.get());
                int heightDifference = usableHeightSansKeyboard - usableHeightNow;
                // A gap over a quarter of the screen counts as the keyboard being shown. On a
                // 1920-pixel screen with a visible bottom of 1100, the gap is 820, which exceeds
                // 480, so it reports shown. A bottom of 1920 gives a gap of 0 and reports hidden.
                if (heightDifference > (usableHeightSansKeyboard / 4)) {
                    // keyboard probably just became visible
                    isShowInput = true;
                    if (mKeyBoardChangeListener != null) {
                        mKeyBoardChangeListener.keyBoardShow(heightDifference);
                    }
                } else {
                    // keyboard probably just became hidden
                    isShowInput = false;
                    if (mKeyBoardChangeListener != null) {
                        mKeyBoardChangeListener.keyBoardHide(heightDifference);
                    }
                }
                mChildOfContent.requestLayout();
                usableHeightPrevious = usableHeightNow;
            }
        }

    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Only the bottom edge is returned rather than the height, so a status bar at the top does
        // not reduce the value.
        return (r.bottom);

    }

    public void release() {
        // Removes this object, which is the listener the activity constructor registered.
        this.mChildOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        possiblyResizeChildOfContent();
    }

    public void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
        mKeyBoardChangeListener = listener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
