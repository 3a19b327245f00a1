/*
 * Wires SettingActivity's two view fields and five click handlers to views under a given root, and
 * unwires them on unbind. The constructor looks up each view by id, failing at once if one is
 * missing, and wraps each handler in a DebouncingOnClickListener that forwards to the matching
 * activity method. The clicked views are kept so unbind can detach their listeners before nulling
 * every reference.
 */
package com.dravonia.sgame.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravonia.sgame.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * Each view field holds one clicked view, kept only so unbind can clear its listener.
   */
  private View view2131296604;

  private View view2131296605;

  private View view2131296608;

  private View view2131297074;

  private View view2131296603;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Without an explicit root, lookups start from the window's decor view, which holds the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field when the id is absent
    // or the view has the wrong type, so a layout lacking these ids fails at bind time.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.tv_cache_size = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'tv_cache_size'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_bind_acount, "method 'onMLlBindAcountClicked'");
    view2131296604 = view;
    // The debouncing listener ignores further clicks until its re-enable post runs on the main
    // thread, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMLlBindAcountClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_black_list, "method 'onMLlBlackListClicked'");
    view2131296605 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMLlBlackListClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_clear_memory, "method 'onMLlClearMemoryClicked'");
    view2131296608 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMLlClearMemoryClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sign_out, "method 'onMTvSignOutClicked'");
    view2131297074 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMTvSignOutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_abount_us, "method 'onAboutUS'");
    view2131296603 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutUS();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind finds target null and throws, so callers may unbind at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.tv_cache_size = null;

    view2131296604.setOnClickListener(null);
    view2131296604 = null;
    view2131296605.setOnClickListener(null);
    view2131296605 = null;
    view2131296608.setOnClickListener(null);
    view2131296608 = null;
    view2131297074.setOnClickListener(null);
    view2131297074 = null;
    view2131296603.setOnClickListener(null);
    view2131296603 = null;
  }
}
