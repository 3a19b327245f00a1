/*
 * Connects each option view and the confirm view of a MatchFilterDialog to that dialog's click
 * handlers, and removes those links again on unbind. The one-argument constructor searches the
 * dialog's decor view. The two-argument constructor looks up each id under source and keeps a
 * reference to the view it finds. The four age views call onAgeClicked, the three gender views
 * call onViewGenderClicked and the confirm view calls onConfirm, each through a debouncing
 * listener. unbind may run only once: it clears the target, detaches every listener and drops
 * every view reference.
 */
package com.dravonia.sgame.main.pk.fillter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravonia.sgame.R;

public class MatchFilterDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value also marks the bindings as already released.
   */
  private MatchFilterDialog target;

  /**
   * These view fields are kept only so unbind can detach their listeners.
   */
  private View viewNoneAge;
  private View viewAgeSame;
  private View viewAgeBigger;
  private View viewAgeSmaller;
  private View viewNoneGender;
  private View viewMale;
  private View viewFemale;
  private View viewConfirm;

  @UiThread
  public MatchFilterDialog_ViewBinding(MatchFilterDialog target) {
    // The dialog's content must already be set, otherwise the required-view lookups below find
    // nothing and fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MatchFilterDialog_ViewBinding(final MatchFilterDialog target, View source) {
    this.target = target;


    // findRequiredView throws if the id is absent under source; the description string names the
    // handler in that error.
    View view = Utils.findRequiredView(source, R.id.tv_none_age, "method 'onAgeClicked'");

    viewNoneAge = view;
    // The debouncing listener ignores clicks that arrive before the first click has been handled,
    // so a quick double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The tapped view is passed on so onAgeClicked can tell the four options apart by their
        // ids.
        target.onAgeClicked(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.tv_age_same, "method 'onAgeClicked'");

    viewAgeSame = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAgeClicked(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.tv_age_bigger, "method 'onAgeClicked'");

    viewAgeBigger = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAgeClicked(v);
      }
    });
    
    view = Utils.findRequiredView(source, R.id.tv_age_smaller, "method 'onAgeClicked'");

    viewAgeSmaller = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAgeClicked(v);
      }
    });
    
    view = Utils.findRequiredView(source, R.id.tv_none_gender, "method 'onViewGenderClicked'");

    viewNoneGender = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewGenderClicked(v);
      }
    });
    
    view = Utils.findRequiredView(source, R.id.tv_male, "method 'onViewGenderClicked'");

    viewMale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewGenderClicked(v);
      }
    });
    
    view = Utils.findRequiredView(source, R.id.tv_female, "method 'onViewGenderClicked'");

    viewFemale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewGenderClicked(v);
      }
    });
    
    view = Utils.findRequiredView(source, R.id.tv_confrim, "method 'onConfirm'");

    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onConfirm takes no argument, so the clicked view is not forwarded.
        target.onConfirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind call fails here instead of dereferencing view fields that were already set
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each anonymous listener captures the dialog, so detaching it removes the view's reference
    // back to the dialog.
    viewNoneAge.setOnClickListener(null);
    viewNoneAge = null;

    viewAgeSame.setOnClickListener(null);
    viewAgeSame = null;

    viewAgeBigger.setOnClickListener(null);
    viewAgeBigger = null;

    viewAgeSmaller.setOnClickListener(null);
    viewAgeSmaller = null;

    viewNoneGender.setOnClickListener(null);
    viewNoneGender = null;

    viewMale.setOnClickListener(null);
    viewMale = null;

    viewFemale.setOnClickListener(null);
    viewFemale = null;

    viewConfirm.setOnClickListener(null);
    viewConfirm = null;

  }
}
