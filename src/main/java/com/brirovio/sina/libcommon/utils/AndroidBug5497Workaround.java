/*
 * Lifts a content view above the soft keyboard by watching global layout passes. On each pass it
 * compares the bottom of the window's visible frame with the screen height recorded at
 * construction. When the gap is more than 10 pixels it scrolls the view up by that gap and reports
 * true to the IsOftInputState listener; when the gap closes it scrolls back and reports false.
 * isShowInput and usableHeightPrevious carry this state from one pass to the next.
 */
package com.brirovio.sina.libcommon.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround implements ViewTreeObserver.OnGlobalLayoutListener {

    // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.
    private int firstHight = 0;

    public static AndroidBug5497Workaround assistActivity(Activity activity) {
        return new AndroidBug5497Workaround(activity);
    }

    /**
     * An nChildId of 0 targets the first child of the content frame; any other value is looked up
     * by id.
     */
    public static AndroidBug5497Workaround assistActivity(Activity activity,int nChildId) {
        return new AndroidBug5497Workaround(activity,nChildId);
    }

    /**
     * The instance is not returned, so the caller cannot call release or setInputState on it.
     */
    public static void assistDialog(final Dialog activity){
        new AndroidBug5497Workaround(activity);
    }

    public interface IsOftInputState{
        void onInputState(boolean show);
    }
    private IsOftInputState inputState;

    public void setInputState(IsOftInputState inputState) {
        this.inputState = inputState;
    }

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass is always handled.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    public boolean isShowInput() {
        return isShowInput;
    }

    private boolean isShowInput = false;

    public void setShowInput(boolean showInput) {
        isShowInput = showInput;
    }

    /**
     * Registers an anonymous listener that forwards to possiblyResizeChildOfContent, not this
     * object.
     */
    private AndroidBug5497Workaround(final Dialog activity){
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        firstHight = UIUtils.getScreenHeight(activity.getContext());
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        possiblyResizeChildOfContent();
                    }
                });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private AndroidBug5497Workaround(Activity activity) {
        this(activity,0);
    }

    /**
     * The activity must already have its content view set, and the target view's layout params
     * must be FrameLayout.LayoutParams or the cast throws.
     */
    private AndroidBug5497Workaround(Activity activity,int nChildId) {
        // 找到activity中的content
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        if (0 == nChildId) {
            mChildOfContent = content.getChildAt(0);
        } else {
            mChildOfContent = content.findViewById(nChildId);
        }
        firstHight = UIUtils.getScreenHeight(activity);

        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this);
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    /*是否需要重置键盘弹起输入框位置*/
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        int usableHeightSansKeyboard = firstHight;
        if (usableHeightNow != usableHeightPrevious) {
            // Example: a screen height of 1920 and a visible bottom of 1200 give a difference of
            // 720, so the view scrolls up by 720.
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            int quarterHeight = usableHeightSansKeyboard / 4;
            //可视区域比屏幕高度小10像素以上，说明键盘已弹出
            if (heightDifference > 10) {
                // keyboard probably just became visible
                if(isShowInput){
                    // Returns before usableHeightPrevious is updated, so the first scroll offset
                    // stays while the keyboard is up.
                    return;
                }
                mChildOfContent.scrollTo(0, heightDifference);
                isShowInput = true;
                if(null != inputState){
                    inputState.onInputState(isShowInput);
                }
            } else {
                // Scrolls back only if a scroll up happened, so the listener gets one false for
                // each true.
                if(isShowInput){
                    mChildOfContent.scrollTo(0, 0);
                    isShowInput = false;
                    if(null != inputState){
                        inputState.onInputState(isShowInput);
                    }
                }
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }

    }

    // 获取窗口可视区域的底部坐标
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Returns a bottom coordinate, not a height, and it is compared directly with the screen
        // height.
        return r.bottom;
    }

    /**
     * Removes this object as a listener, which matches what the Activity constructors register.
     */
    public void release() {
        mChildOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        possiblyResizeChildOfContent();
    }
}
