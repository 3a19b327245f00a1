/*
 * Binds GameActivity's three view fields when constructed and clears them in unbind, which may run
 * only once per binding.
 */
package com.dravonia.sgame.game;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravonia.sgame.R;

/**
 * ButterKnife binding for GameActivity: the web view's container, the back icon and the load bar.
 */
public class GameActivity_ViewBinding implements Unbinder {
  private GameActivity target;

  @UiThread
  public GameActivity_ViewBinding(GameActivity target) {
    // Uses the window's decor view as the root, so the ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GameActivity_ViewBinding(GameActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from source or the view is not of the
    // given class, so a layout change fails here at bind time.
    target.rl_web_content = Utils.findRequiredViewAsType(source, R.id.rl_web_content, "field 'rl_web_content'", RelativeLayout.class);
    target.iv_game_back = Utils.findRequiredViewAsType(source, R.id.iv_game_back, "field 'iv_game_back'", ImageView.class);
    target.pbWebLoading = Utils.findRequiredViewAsType(source, R.id.pb_web_loading, "field 'pbWebLoading'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a second unbind hits the exception above.
    this.target = null;

    target.rl_web_content = null;
    target.iv_game_back = null;
    target.pbWebLoading = null;
  }
}
