/*
 * Binds PhoneLoginActivity's number field, next button and toolbar from the given root, and routes
 * next-button taps through a debouncing listener to onClick with the tapped view. unbind clears
 * the three fields and the listener, and it can run only once.
 */
package com.dravonia.sgame.login.phonelogin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravonia.sgame.R;

/**
 * ButterKnife binding for PhoneLoginActivity: the number field, the toolbar and the next button.
 */
public class PhoneLoginActivity_ViewBinding implements Unbinder {
    private PhoneLoginActivity target;

    private View view2131296552;

    @UiThread
    public PhoneLoginActivity_ViewBinding(PhoneLoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PhoneLoginActivity_ViewBinding(final PhoneLoginActivity target, View source) {
        this.target = target;

        View view;
        target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
        // iv_next is both a field and a click target, so the view is found once, cast to ImageView
        // for the field, and kept for unbind.
        view = Utils.findRequiredView(source, R.id.iv_next, "field 'iv_next' and method 'onClick'");
        target.iv_next = Utils.castView(view, R.id.iv_next, "field 'iv_next'", ImageView.class);
        view2131296552 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        PhoneLoginActivity target = this.target;
        // target doubles as the bound flag: it is null after the first unbind, so a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.et_phone = null;
        target.iv_next = null;
        target.toolbar = null;

        // Removes the listener so the button no longer refers to the activity.
        view2131296552.setOnClickListener(null);
        view2131296552 = null;
    }
}
