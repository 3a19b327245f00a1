/*
 * Looks up each view of MatchActivity by resource id and stores it in the matching field, then
 * clears those fields on unbind. The one-argument constructor searches from the window's decor
 * view, the two-argument one from any given root. Every lookup is required, so a missing id or a
 * view of another type fails binding at once, before initData or initView can touch the fields.
 * unbind may run only once: it drops the target first and throws IllegalStateException on a second
 * call.
 */
package com.dravonia.sgame.game.match;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dravonia.sgame.R;

public class MatchActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks the bindings as already released.
   */
  private MatchActivity target;

  @UiThread
  public MatchActivity_ViewBinding(MatchActivity target) {
    // Searching from the decor view finds ids anywhere in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MatchActivity_ViewBinding(MatchActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field when the id is absent
    // or the view is not of the given class.
    target.rl_game_match_user = Utils.findRequiredViewAsType(source, R.id.rl_game_match_user, "field 'rl_game_match_user'", RelativeLayout.class);
    target.mIvUserHeadSelf = Utils.findRequiredViewAsType(source, R.id.iv_user_head_self, "field 'mIvUserHeadSelf'", SimpleDraweeView.class);
    target.mIvUserGenderSelf = Utils.findRequiredViewAsType(source, R.id.iv_user_gender_self, "field 'mIvUserGenderSelf'", ImageView.class);
    target.mTvUserNicknameSelf = Utils.findRequiredViewAsType(source, R.id.tv_user_nickname_self, "field 'mTvUserNicknameSelf'", TextView.class);
    target.mTvAgeSelf = Utils.findRequiredViewAsType(source, R.id.tv_age_self, "field 'mTvAgeSelf'", TextView.class);
    target.mTvCitySelf = Utils.findRequiredViewAsType(source, R.id.tv_city_self, "field 'mTvCitySelf'", TextView.class);
    target.mIvUserHeadPlayer = Utils.findRequiredViewAsType(source, R.id.iv_user_head_player, "field 'mIvUserHeadPlayer'", SimpleDraweeView.class);
    target.mIvUserGenderPlayer = Utils.findRequiredViewAsType(source, R.id.iv_user_gender_player, "field 'mIvUserGenderPlayer'", ImageView.class);
    target.mTvUserNicknamePlayer = Utils.findRequiredViewAsType(source, R.id.tv_user_nickname_player, "field 'mTvUserNicknamePlayer'", TextView.class);
    target.mTvAgePlayer = Utils.findRequiredViewAsType(source, R.id.tv_age_player, "field 'mTvAgePlayer'", TextView.class);
    target.mTvCityPlayer = Utils.findRequiredViewAsType(source, R.id.tv_city_player, "field 'mTvCityPlayer'", TextView.class);
    target.ll_match_user = Utils.findRequiredViewAsType(source, R.id.ll_match_user, "field 'll_match_user'", LinearLayout.class);
    target.iv_match_user_title = Utils.findRequiredViewAsType(source, R.id.iv_match_user_title, "field 'iv_match_user_title'", ImageView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTv_wait_time = Utils.findRequiredViewAsType(source, R.id.tv_wait_time, "field 'mTv_wait_time'", TextView.class);
    target.iv_acton_player = Utils.findRequiredViewAsType(source, R.id.iv_acton_player, "field 'iv_acton_player'", ImageView.class);
    target.rl_player_action = Utils.findRequiredViewAsType(source, R.id.rl_player_action, "field 'rl_player_action'", RelativeLayout.class);
    target.rl_self_action = Utils.findRequiredViewAsType(source, R.id.rl_self_action, "field 'rl_self_action'", RelativeLayout.class);
    target.rl_main_find = Utils.findRequiredViewAsType(source, R.id.rl_main_find, "field 'rl_main_find'", RelativeLayout.class);
    target.iv_player_loading = Utils.findRequiredViewAsType(source, R.id.iv_player_loading, "field 'iv_player_loading'", ImageView.class);
    target.tv_loading_dot = Utils.findRequiredViewAsType(source, R.id.tv_loading_dot, "field 'tv_loading_dot'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MatchActivity target = this.target;
    // A second unbind finds target null and throws, so the bindings are released exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field stops the activity object from holding its views after unbind.
    target.rl_game_match_user = null;
    target.mIvUserHeadSelf = null;
    target.mIvUserGenderSelf = null;
    target.mTvUserNicknameSelf = null;
    target.mTvAgeSelf = null;
    target.mTvCitySelf = null;
    target.mIvUserHeadPlayer = null;
    target.mIvUserGenderPlayer = null;
    target.mTvUserNicknamePlayer = null;
    target.mTvAgePlayer = null;
    target.mTvCityPlayer = null;
    target.ll_match_user = null;
    target.iv_match_user_title = null;
    target.mToolbar = null;
    target.mTv_wait_time = null;
    target.iv_acton_player = null;
    target.rl_player_action = null;
    target.rl_self_action = null;
    target.rl_main_find = null;
    target.iv_player_loading = null;
    target.tv_loading_dot = null;
  }
}
