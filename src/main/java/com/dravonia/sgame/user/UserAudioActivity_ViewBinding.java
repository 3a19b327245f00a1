/*
 * Wires the activity's views and click handlers. The constructor looks up each required view by
 * id, stores it in the matching activity field, and attaches debouncing listeners that call
 * onClickPlaySelf, onClickSaveAudio and onClickDelete. unbind undoes this by nulling the fields
 * and detaching the listeners, and it throws if bindings were already cleared.
 */
package com.dravonia.sgame.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brirovio.sina.libcommon.widget.RoundProgressBar;
import com.dravonia.sgame.R;
import com.dravonia.sgame.widget.RecordImage;

public class UserAudioActivity_ViewBinding implements Unbinder {
  private UserAudioActivity target;

  /**
   * The three click-bound views are kept so that unbind can remove their listeners.
   */
  private View view2131296558;

  private View view2131297062;

  private View view2131296536;

  @UiThread
  public UserAudioActivity_ViewBinding(UserAudioActivity target) {
    // Uses the window's decor view as the root, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserAudioActivity_ViewBinding(final UserAudioActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is missing from the layout, so a renamed id fails at
    // bind time rather than later.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mRecordImage = Utils.findRequiredViewAsType(source, R.id.iv_audio_record, "field 'mRecordImage'", RecordImage.class);
    target.rpb_left_time = Utils.findRequiredViewAsType(source, R.id.rpb_left_time, "field 'rpb_left_time'", RoundProgressBar.class);
    view = Utils.findRequiredView(source, R.id.iv_play_self, "field 'iv_play_self' and method 'onClickPlaySelf'");
    target.iv_play_self = Utils.castView(view, R.id.iv_play_self, "field 'iv_play_self'", ImageView.class);
    view2131296558 = view;
    // The debouncing listener collapses rapid repeated clicks into one call on the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlaySelf();
      }
    });
    target.iv_audio_play_anmi = Utils.findRequiredViewAsType(source, R.id.iv_audio_play_anmi, "field 'iv_audio_play_anmi'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClickSaveAudio'");
    target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
    view2131297062 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSaveAudio();
      }
    });
    target.rv_other_users_auido = Utils.findRequiredViewAsType(source, R.id.rv_other_users_auido, "field 'rv_other_users_auido'", RecyclerView.class);
    // The delete button is bound only to a method and gets no field in the activity.
    view = Utils.findRequiredView(source, R.id.iv_delete_audio, "method 'onClickDelete'");
    view2131296536 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDelete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserAudioActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mRecordImage = null;
    target.rpb_left_time = null;
    target.iv_play_self = null;
    target.iv_audio_play_anmi = null;
    target.tv_right = null;
    target.rv_other_users_auido = null;

    // Detaches the listeners so these views no longer call into the activity.
    view2131296558.setOnClickListener(null);
    view2131296558 = null;
    view2131297062.setOnClickListener(null);
    view2131297062 = null;
    view2131296536.setOnClickListener(null);
    view2131296536 = null;
  }
}
