/*
 * Binds the views of AddFriendActivity's layout into the activity's fields, and sends taps on the
 * search row and the four invite icons to the activity's handler methods. The constructor does
 * every lookup and sets up every listener at once. unbind later undoes this by nulling the
 * activity fields and detaching each listener, and it may run only once per binding.
 */
package com.dravonia.sgame.main.chat.friends.addfriend;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravonia.sgame.R;
import com.dravonia.sgame.widget.SearchLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class AddFriendActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and a null value marks the binding as spent.
   */
  private AddFriendActivity target;

  /**
   * The clickable views are kept here, apart from the activity fields, so that unbind can remove
   * their listeners. The four invite icons have no activity field at all.
   */
  private View viewRelaGotoSearch;

  private View viewInviteQq;

  private View viewInviteWx;

  private View viewInviteWb;

  private View viewInvitePyq;

  @UiThread
  public AddFriendActivity_ViewBinding(AddFriendActivity target) {
    // The window's decor view is the search root, so every id below must exist in the activity's
    // inflated content; call this only after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddFriendActivity_ViewBinding(AddFriendActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTvSelfId = Utils.findRequiredViewAsType(source, R.id.tv_self_id, "field 'mTvSelfId'", TextView.class);
    target.mRvNewFriendList = Utils.findRequiredViewAsType(source, R.id.rv_new_friend_list, "field 'mRvNewFriendList'", SwipeMenuRecyclerView.class);
    // Each findRequired call throws if its id is missing from source, and the quoted text names
    // the field or method in that error. This row fills a field and also takes a click handler, so
    // the view is found once and then cast.
    View view = Utils.findRequiredView(source, R.id.rela_goto_search, "field 'relaGotoSearch' and method 'searchFriend'");
    target.relaGotoSearch = Utils.castView(view, R.id.rela_goto_search, "field 'relaGotoSearch'", RelativeLayout.class);
    viewRelaGotoSearch = view;
    // The debouncing listener drops a click that arrives while an earlier click is still being
    // debounced, so a quick double tap calls searchFriend once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchFriend();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLayout'", SearchLayout.class);
    target.linearAddTop = Utils.findRequiredViewAsType(source, R.id.linear_add_top, "field 'linearAddTop'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_invite_qq, "method 'onMIvInviteQqClicked'");
    viewInviteQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMIvInviteQqClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_invite_wx, "method 'onMIvInviteWxClicked'");
    viewInviteWx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMIvInviteWxClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_invite_wb, "method 'onMIvInviteWbClicked'");
    viewInviteWb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMIvInviteWbClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_invite_pyq, "method 'onMIvInvitePyqClicked'");
    viewInvitePyq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMIvInvitePyqClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddFriendActivity target = this.target;
    // A second unbind fails here instead of running on fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the binding counts as spent even if a later line
    // throws.
    this.target = null;

    target.mToolbar = null;
    target.mTvSelfId = null;
    target.mRvNewFriendList = null;
    target.relaGotoSearch = null;
    target.tvTitle = null;
    target.searchLayout = null;
    target.linearAddTop = null;

    // Removing each listener drops the anonymous listener's reference to the activity, so these
    // views no longer keep it alive.
    viewRelaGotoSearch.setOnClickListener(null);
    viewRelaGotoSearch = null;
    viewInviteQq.setOnClickListener(null);
    viewInviteQq = null;
    viewInviteWx.setOnClickListener(null);
    viewInviteWx = null;
    viewInviteWb.setOnClickListener(null);
    viewInviteWb = null;
    viewInvitePyq.setOnClickListener(null);
    viewInvitePyq = null;
  }
}
