/*
 * Binds LoginActivity to its layout. The constructor looks up the background video view and five
 * clickable views in the given root. Each clickable view gets a debouncing listener that forwards
 * the tap to the activity. Four of them share onViewClicked, which receives the tapped view to
 * tell them apart; the fifth calls onClickPortecal. Each clickable view is kept in a field so that
 * unbind can detach its listener. unbind works once and sets videoView back to null.
 */
package com.dravonia.sgame.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravonia.sgame.R;
import com.dravonia.sgame.widget.SViedioView;

/**
 * ButterKnife binding for LoginActivity: the background video and the five click handlers.
 */
public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    private View view2131361963;

    private View view2131361964;

    private View view2131361965;

    private View view2131361966;

    private View view2131361967;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // Uses the window's decor view as the search root, so the ids are looked up across the
        // whole window content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // quoted text names the field in that error.
        target.videoView = Utils.findRequiredViewAsType(source, R.id.vv_login_back, "field 'videoView'", SViedioView.class);
        view = Utils.findRequiredView(source, R.id.ll_long_phone, "method 'onViewClicked'");
        view2131361963 = view;
        // Debouncing ignores a click that arrives before the main thread has re-enabled clicks
        // after the previous one, so a quick double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_long_wx, "method 'onViewClicked'");
        view2131361964 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_long_qq, "method 'onViewClicked'");
        view2131361965 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_long_weibo, "method 'onViewClicked'");
        view2131361966 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_protocall, "method 'onClickPortecal'");
        view2131361967 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickPortecal();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // A second unbind throws, because the fields below would already be null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.videoView = null;

        // Removing each listener drops the view's reference, through the listener, to the
        // activity.
        view2131361963.setOnClickListener(null);
        view2131361963 = null;
        view2131361964.setOnClickListener(null);
        view2131361964 = null;
        view2131361965.setOnClickListener(null);
        view2131361965 = null;
        view2131361966.setOnClickListener(null);
        view2131361966 = null;
        view2131361967.setOnClickListener(null);
        view2131361967 = null;
    }
}
