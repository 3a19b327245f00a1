/*
 * Binds the profile edit screen's views to the fields of a UserEditActivity and sends taps on nine
 * views to its handler methods, using ButterKnife's Unbinder contract. The constructor finds each
 * view in the given root and stores it in the activity's field. Clickable views are also kept
 * privately and given a debouncing listener that calls the activity. unbind clears the activity's
 * fields and detaches every listener. It must be called at most once, after which taps reach no
 * handler.
 */
package com.dravonia.sgame.user.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dravonia.sgame.R;

public class UserEditActivity_ViewBinding implements Unbinder {
    /**
     * Activity receiving the views. unbind sets it to null, which marks the binding as cleared.
     */
    private UserEditActivity target;

    /**
     * Views with a click listener, held so unbind can remove it. Seven of them also back an
     * activity field; rl_user_audio and iv_back are kept only here.
     */
    private View view2131296768;
    private View view2131296767;
    private View view2131297084;
    private View view2131296626;
    private View view2131297070;
    private View view2131296552;
    private View view2131297062;
    private View view2131296817;
    private View view2131296524;

    /**
     * Uses the window's decor view as the lookup root. The activity's layout must therefore be
     * inflated before this runs, or the first required lookup throws.
     */
    @UiThread
    public UserEditActivity_ViewBinding(UserEditActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * A missing id makes findRequiredView throw IllegalStateException naming the quoted field or
     * method. A view of the wrong type fails the cast the same way. Every id listed here must
     * therefore exist in the layout.
     */
    @UiThread
    public UserEditActivity_ViewBinding(final UserEditActivity target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.etNickname = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'etNickname'", EditText.class);
        // The male and female buttons each report to their own method, rather than sharing one
        // handler that receives the view.
        view = Utils.findRequiredView(source, R.id.rb_male, "field 'rbMale' and method 'onRbMaleClicked'");
        target.rbMale = Utils.castView(view, R.id.rb_male, "field 'rbMale'", RadioButton.class);
        view2131296768 = view;
        // The debouncing listener ignores a repeat tap until the pending one is handled, so a
        // quick double tap invokes the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRbMaleClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_female, "field 'rbFemale' and method 'onRbFemaleClicked'");
        target.rbFemale = Utils.castView(view, R.id.rb_female, "field 'rbFemale'", RadioButton.class);
        view2131296767 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRbFemaleClicked();
            }
        });
        target.tvMonth = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tvMonth'", TextView.class);
        target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_user_city, "field 'tvUserCity' and method 'onUserCityOnClicked'");
        target.tvUserCity = Utils.castView(view, R.id.tv_user_city, "field 'tvUserCity'", TextView.class);
        view2131297084 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUserCityOnClicked();
            }
        });
        target.tvAudioLength = Utils.findRequiredViewAsType(source, R.id.tv_audio_length, "field 'tvAudioLength'", TextView.class);
        // The age row and tv_set_age are both clickable, each with its own handler method.
        view = Utils.findRequiredView(source, R.id.ll_user_age, "field 'll_user_age' and method 'onllUserAgetClicked'");
        target.ll_user_age = Utils.castView(view, R.id.ll_user_age, "field 'll_user_age'", LinearLayout.class);
        view2131296626 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onllUserAgetClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_set_age, "field 'tv_set_age' and method 'onTvSetAgeClicked'");
        target.tv_set_age = Utils.castView(view, R.id.tv_set_age, "field 'tv_set_age'", TextView.class);
        view2131297070 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvSetAgeClicked();
            }
        });
        target.sdv_user_head = Utils.findRequiredViewAsType(source, R.id.sdv_user_head, "field 'sdv_user_head'", SimpleDraweeView.class);
        // iv_next is both kept as a field and wired to onIvNextClicked, so the activity can change
        // the icon and still receive its taps.
        view = Utils.findRequiredView(source, R.id.iv_next, "field 'iv_next' and method 'onIvNextClicked'");
        target.iv_next = Utils.castView(view, R.id.iv_next, "field 'iv_next'", ImageView.class);
        view2131296552 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIvNextClicked();
            }
        });
        // tv_right is kept as a field and its taps go to onClickFinish.
        view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClickFinish'");
        target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
        view2131297062 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFinish();
            }
        });
        target.tv_set_user_audio = Utils.findRequiredViewAsType(source, R.id.tv_set_user_audio, "field 'tv_set_user_audio'", TextView.class);
        // Taps on rl_user_audio go to onTvSetUserAudioClicked, while tv_set_user_audio above is
        // bound only as a field. This view has no activity field.
        view = Utils.findRequiredView(source, R.id.rl_user_audio, "method 'onTvSetUserAudioClicked'");
        view2131296817 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvSetUserAudioClicked();
            }
        });
        // The back button is wired to onClickBack without an activity field.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClickBack'");
        view2131296524 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local before the field is cleared. A second unbind then sees null and throws
        // IllegalStateException rather than calling methods on views already set to null.
        UserEditActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // All fourteen view fields filled in by the constructor are cleared, so the activity stops
        // referencing the views.
        target.toolbar = null;
        target.etNickname = null;
        target.rbMale = null;
        target.rbFemale = null;
        target.tvMonth = null;
        target.tvAge = null;
        target.tvUserCity = null;
        target.tvAudioLength = null;
        target.ll_user_age = null;
        target.tv_set_age = null;
        target.sdv_user_head = null;
        target.iv_next = null;
        target.tv_right = null;
        target.tv_set_user_audio = null;
        // Each listener captures target, so it is removed from its view before the reference is
        // dropped. Otherwise the view tree would keep the activity reachable.
        view2131296768.setOnClickListener(null);
        view2131296768 = null;
        view2131296767.setOnClickListener(null);
        view2131296767 = null;
        view2131297084.setOnClickListener(null);
        view2131297084 = null;
        view2131296626.setOnClickListener(null);
        view2131296626 = null;
        view2131297070.setOnClickListener(null);
        view2131297070 = null;
        view2131296552.setOnClickListener(null);
        view2131296552 = null;
        view2131297062.setOnClickListener(null);
        view2131297062 = null;
        // The two handler-only views are detached too, although the activity never held them.
        view2131296817.setOnClickListener(null);
        view2131296817 = null;
        view2131296524.setOnClickListener(null);
        view2131296524 = null;
    }
}
