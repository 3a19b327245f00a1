// Stand-in for ImmersionBar (com.gyf.barlibrary): collects bar settings and, on init(), applies
// them to the activity's window: a transparent (or the given) status bar that the content is
// laid out under, dark status bar icons when asked, the navigation bar colour. With a keyboard
// listener or keyboardEnable it watches the decor view's visible frame: a gap of more than a
// quarter of the decor height below it counts as the keyboard, reported to the listener on each
// change; keyboardEnable also pads the content's bottom by that height.
package com.gyf.barlibrary;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {

    private final Activity mActivity;
    private final Window mWindow;
    private int mStatusBarColor = Color.TRANSPARENT;
    private int mNavigationBarColor;
    private boolean mDarkFont;
    private boolean mKeyboardEnable;
    private OnKeyboardListener mKeyboardListener;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    private boolean mKeyboardShown;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
        mWindow = activity.getWindow();
        mNavigationBarColor = mWindow.getNavigationBarColor();
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    // Pads the view's top (and grows a fixed height) by the status bar height, for a title bar
    // that lies under the transparent status bar.
    public static void setTitleBar(Activity activity, View view) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = id > 0 ? res.getDimensionPixelSize(id) : 0;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            view.setLayoutParams(params);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        mDarkFont = isDarkFont;
        return this;
    }

    // Colour of both bars.
    public ImmersionBar barColorInt(int barColor) {
        mStatusBarColor = barColor;
        mNavigationBarColor = barColor;
        return this;
    }

    public ImmersionBar navigationBarColor(int navigationBarColorRes) {
        mNavigationBarColor = ContextCompat.getColor(mActivity, navigationBarColorRes);
        return this;
    }

    // Only Android 4.4 draws its own navigation bar background; nothing to do on later versions.
    public ImmersionBar navigationBarWithKitkatEnable(boolean navigationBarWithKitkatEnable) {
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        mKeyboardEnable = enable;
        return this;
    }

    public ImmersionBar setOnKeyboardListener(OnKeyboardListener onKeyboardListener) {
        mKeyboardListener = onKeyboardListener;
        return this;
    }

    public void init() {
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        mWindow.setStatusBarColor(mStatusBarColor);
        mWindow.setNavigationBarColor(mNavigationBarColor);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (mDarkFont) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        mWindow.getDecorView().setSystemUiVisibility(flags);
        if (mKeyboardEnable) {
            mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if ((mKeyboardEnable || mKeyboardListener != null) && mLayoutListener == null) {
            watchKeyboard();
        }
    }

    public void destroy() {
        if (mLayoutListener != null) {
            mWindow.getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
            mLayoutListener = null;
        }
    }

    private void watchKeyboard() {
        final View decor = mWindow.getDecorView();
        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                decor.getWindowVisibleDisplayFrame(frame);
                int gap = decor.getHeight() - frame.bottom;
                boolean shown = gap > decor.getHeight() / 4;
                if (shown == mKeyboardShown) {
                    return;
                }
                mKeyboardShown = shown;
                int keyboardHeight = shown ? gap : 0;
                if (mKeyboardEnable) {
                    View content = mActivity.findViewById(android.R.id.content);
                    content.setPadding(content.getPaddingLeft(), content.getPaddingTop(),
                            content.getPaddingRight(), keyboardHeight);
                }
                if (mKeyboardListener != null) {
                    mKeyboardListener.onKeyboardChange(shown, keyboardHeight);
                }
            }
        };
        decor.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }
}
