/*
 * Binds MyFriendActivity's views from a root view and undoes it. The constructor finds each
 * required view by id, casts it into the matching activity field and routes clicks on the cancel
 * text to the activity's onClick through a debouncing listener. unbind clears those fields and
 * that listener. The one-argument constructor uses the window's decor view as root, so the content
 * view must already be set.
 */
package com.dravonia.sgame.main.chat.friends.myfriend;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravonia.sgame.R;
import com.dravonia.sgame.widget.SearchFriendLayout;
import com.dravonia.sgame.widget.SideBar;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class MyFriendActivity_ViewBinding implements Unbinder {
  private MyFriendActivity target;

  private View viewTvNotificationCancle;

  @UiThread
  public MyFriendActivity_ViewBinding(MyFriendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyFriendActivity_ViewBinding(final MyFriendActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type throws here with the field named, so layout and
    // fields must match.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.recyclerMyfriend = Utils.findRequiredViewAsType(source, R.id.recycler_myfriend, "field 'recyclerMyfriend'", SwipeMenuRecyclerView.class);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_friend_layout, "field 'searchLayout'", SearchFriendLayout.class);
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'sideBar'", SideBar.class);
    target.mFlyEmptyRoot = Utils.findRequiredViewAsType(source, R.id.fly_empty_root, "field 'mFlyEmptyRoot'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_notification_cancle, "method 'onClick'");
    // The view is kept so unbind can take its listener off again.
    viewTvNotificationCancle = view;
    // The debouncing listener drops clicks that arrive while an earlier click is still pending.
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
    MyFriendActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind these fields read null, so the activity must not use its views any more.
    target.mToolbar = null;
    target.recyclerMyfriend = null;
    target.searchLayout = null;
    target.sideBar = null;
    target.mFlyEmptyRoot = null;

    viewTvNotificationCancle.setOnClickListener(null);
    viewTvNotificationCancle = null;
  }
}
