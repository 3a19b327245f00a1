/*
 * Wires PhoneVerifyActivity's annotated fields to views in the given view tree and attaches click
 * listeners to the next button and the resend label. The one-argument constructor binds against
 * the window's decor view. unbind clears the same fields and listeners and may run only once; a
 * second call throws IllegalStateException.
 */
package com.dravonia.sgame.login.phonelogin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jkb.vcedittext.VerificationCodeEditText;
import com.dravonia.sgame.R;

public class PhoneVerifyActivity_ViewBinding implements Unbinder {
    private PhoneVerifyActivity target;

    /**
     * Kept so unbind can detach the listener from the next button; the field below does the same
     * for the resend label.
     */
    private View view2131296552;

    private View view2131297078;

    @UiThread
    public PhoneVerifyActivity_ViewBinding(PhoneVerifyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PhoneVerifyActivity_ViewBinding(final PhoneVerifyActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails with an error naming the field when the id is absent or the
        // view has another type, so a layout missing any of these views cannot be bound.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.iv_next, "field 'iv_next' and method 'onViewNextClicked'");
        target.iv_next = Utils.castView(view, R.id.iv_next, "field 'iv_next'", ImageView.class);
        view2131296552 = view;
        // DebouncingOnClickListener ignores further clicks until a posted reset runs, so a quick
        // double tap calls onViewNextClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewNextClicked();
            }
        });
        target.codeEditText = Utils.findRequiredViewAsType(source, R.id.vet_code, "field 'codeEditText'", VerificationCodeEditText.class);
        target.tvVerifyTip = Utils.findRequiredViewAsType(source, R.id.tv_verify_tip, "field 'tvVerifyTip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_time_left, "field 'tvTimeLeft' and method 'onViewLeftClicked'");
        target.tvTimeLeft = Utils.castView(view, R.id.tv_time_left, "field 'tvTimeLeft'", TextView.class);
        view2131297078 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewLeftClicked();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        PhoneVerifyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before anything else makes a repeat call fail the check above.
        this.target = null;

        target.toolbar = null;
        target.iv_next = null;
        target.codeEditText = null;
        target.tvVerifyTip = null;
        target.tvTimeLeft = null;

        // The anonymous listeners capture target, so removing them drops the views' references to
        // the activity.
        view2131296552.setOnClickListener(null);
        view2131296552 = null;
        view2131297078.setOnClickListener(null);
        view2131297078 = null;
    }
}
