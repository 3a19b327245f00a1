/*
 * Connects the fragment's annotated fields and click methods to the views of its layout, and
 * undoes it on unbind. The constructor looks each view up by id in source, failing when one is
 * absent or of the wrong type, and keeps the clickable views so unbind can detach their listeners.
 * Clicks go through a debouncing listener, and the single listener on iv_orderlist calls
 * onListClicked and then onOrderClick.
 */
package com.dravonia.sgame.main.gamelist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dravonia.sgame.R;
import com.youth.banner.Banner;

public class GameListFragment_ViewBinding implements Unbinder {
  private GameListFragment target;

  /**
   * Kept only so unbind can clear the avatar's click listener.
   */
  private View view2131297085;

  private View view2131296553;

  @UiThread
  public GameListFragment_ViewBinding(final GameListFragment target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.rv_gamelist = Utils.findRequiredViewAsType(source, R.id.rv_gamelist, "field 'rv_gamelist'", RecyclerView.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.bn_game, "field 'mBanner'", Banner.class);
    target.srl_gamelist = Utils.findRequiredViewAsType(source, R.id.srl_gamelist, "field 'srl_gamelist'", SmartRefreshLayout.class);
    // The avatar is both a field and a click target, so it is found once, cast, and given a
    // listener that calls onUserHeadClicked.
    view = Utils.findRequiredView(source, R.id.tv_user_head, "field 'tv_user_head' and method 'onUserHeadClicked'");
    target.tv_user_head = Utils.castView(view, R.id.tv_user_head, "field 'tv_user_head'", SimpleDraweeView.class);
    view2131297085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserHeadClicked();
      }
    });
    target.rl_web_view = Utils.findRequiredViewAsType(source, R.id.rl_web_view, "field 'rl_web_view'", RelativeLayout.class);
    target.mFlyEmptyRoot = Utils.findRequiredViewAsType(source, R.id.fly_empty_root, "field 'mFlyEmptyRoot'", FrameLayout.class);
    // No field holds this view; it is bound only as a click target.
    view = Utils.findRequiredView(source, R.id.iv_orderlist, "method 'onListClicked' and method 'onOrderClick'");
    view2131296553 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onListClicked();
        target.onOrderClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GameListFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each bound field so the fragment keeps no views after unbind.
    target.mToolbar = null;
    target.rv_gamelist = null;
    target.mBanner = null;
    target.srl_gamelist = null;
    target.tv_user_head = null;
    target.rl_web_view = null;
    target.mFlyEmptyRoot = null;

    view2131297085.setOnClickListener(null);
    view2131297085 = null;
    view2131296553.setOnClickListener(null);
    view2131296553 = null;
  }
}
