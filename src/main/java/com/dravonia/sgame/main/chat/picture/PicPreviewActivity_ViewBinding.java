/*
 * Binds PicPreviewActivity's views with ButterKnife. The constructor stores the retake text view
 * and the pager in the activity's fields, and routes clicks on tv_retake_photo and cv_send to the
 * activity's onClick through debouncing listeners. unbind reverses all of this once.
 */
package com.dravonia.sgame.main.chat.picture;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravonia.sgame.R;
import com.dravonia.sgame.widget.MultiTouchViewPager;

public class PicPreviewActivity_ViewBinding implements Unbinder {
  private PicPreviewActivity target;

  private View viewCvSend;

  private View viewTvRetakePhoto;

  @UiThread
  public PicPreviewActivity_ViewBinding(PicPreviewActivity target) {
    // The one-argument form searches the window's decor view, so the activity's layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PicPreviewActivity_ViewBinding(final PicPreviewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the string names the field and method for that
    // error.
    view = Utils.findRequiredView(source, R.id.tv_retake_photo, "field 'mTvRetakePhoto' and method 'onClick'");
    target.mTvRetakePhoto = Utils.castView(view, R.id.tv_retake_photo, "field 'mTvRetakePhoto'", TextView.class);
    viewTvRetakePhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", MultiTouchViewPager.class);
    view = Utils.findRequiredView(source, R.id.cv_send, "method 'onClick'");
    viewCvSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PicPreviewActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvRetakePhoto = null;
    target.viewPager = null;

    // Dropping the listeners releases the anonymous classes that hold the activity.
    viewTvRetakePhoto.setOnClickListener(null);
    viewTvRetakePhoto = null;
    viewCvSend.setOnClickListener(null);
    viewCvSend = null;
  }
}
