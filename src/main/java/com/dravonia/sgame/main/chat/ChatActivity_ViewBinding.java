/*
 * Binds ChatActivity to its layout. The constructor looks up twenty views in the given root and
 * stores them in the activity's fields. It also attaches debouncing click listeners to eight
 * views, each forwarding to a handler on the activity. Five of the clickable views are also
 * fields, while the game, gift and close-tips icons are bound only for clicks. The open-notify
 * text, the gift icon and the close-tips icon share onClick, which gets the tapped view; the other
 * handlers take no argument. unbind undoes all of this, and it works only once.
 */
package com.dravonia.sgame.main.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravonia.sgame.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Holds the activity and the eight clickable views from construction until unbind.
 */
public class ChatActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already gone.
   */
  private ChatActivity target;

  /**
   * Each view field below keeps a clicked view only so that unbind can remove its listener.
   */
  private View viewIvChatAudio;

  private View viewIvChatGame;

  private View viewIvChatShowExtra;

  private View viewIvChatEmoji;

  private View viewIvChatGift;

  private View viewIvCloseTips;

  private View viewTvOpenNotify;

  private View viewIvRight;

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target) {
    // Searches the whole window; the decor view contains the content set from the activity's
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has another type, and the quoted text
    // names the field or method in that error. So a layout change that drops one of these ids
    // fails here, when the screen opens.
    target.rl_msg_content = Utils.findRequiredViewAsType(source, R.id.rl_msg_content, "field 'rl_msg_content'", RecyclerView.class);
    target.refresh_layout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refresh_layout'", SmartRefreshLayout.class);
    target.dt_main_input = Utils.findRequiredViewAsType(source, R.id.dt_main_input, "field 'dt_main_input'", EditText.class);
    target.btn_send = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'btn_send'", Button.class);
    target.rl_main_chat_extern = Utils.findRequiredViewAsType(source, R.id.rl_main_chat_extern, "field 'rl_main_chat_extern'", RelativeLayout.class);
    // The two ViewStubs are bound as stubs. Once inflated, a stub leaves the hierarchy, but these
    // fields still point at it.
    target.vs_game_list = Utils.findRequiredViewAsType(source, R.id.vs_game_list, "field 'vs_game_list'", ViewStub.class);
    target.vs_add_user = Utils.findRequiredViewAsType(source, R.id.vs_add_user, "field 'vs_add_user'", ViewStub.class);
    target.mFlyNotificationTip = Utils.findRequiredViewAsType(source, R.id.rly_notification_tip, "field 'mFlyNotificationTip'", FrameLayout.class);
    target.mFlyChatList = Utils.findRequiredViewAsType(source, R.id.fly_chat_list, "field 'mFlyChatList'", FrameLayout.class);
    target.fl_root = Utils.findRequiredViewAsType(source, R.id.fl_root, "field 'fl_root'", FrameLayout.class);
    target.iv_piar_user_mic_state = Utils.findRequiredViewAsType(source, R.id.iv_piar_user_mic_state, "field 'iv_piar_user_mic_state'", ImageView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // The view is fetched once with the combined description and then cast, so the field and the
    // listener share the same instance.
    view = Utils.findRequiredView(source, R.id.iv_right, "field 'iv_right' and method 'onClickUserAudio'");
    target.iv_right = Utils.castView(view, R.id.iv_right, "field 'iv_right'", ImageView.class);
    viewIvRight = view;
    // Debouncing ignores a click that arrives before the main thread has re-enabled clicks after
    // the previous one. This holds across all such listeners, so a quick double tap runs only one
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUserAudio();
      }
    });
    target.mLlyInputControl = Utils.findRequiredViewAsType(source, R.id.lly_input_control, "field 'mLlyInputControl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_chat_audio, "field 'mIvChatAudio' and method 'onMIvChatAudioClicked'");
    target.mIvChatAudio = Utils.castView(view, R.id.iv_chat_audio, "field 'mIvChatAudio'", ImageView.class);
    viewIvChatAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMIvChatAudioClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_chat_emoji, "field 'mIvChatEmoji' and method 'onMIvChatEmojiClicked'");
    target.mIvChatEmoji = Utils.castView(view, R.id.iv_chat_emoji, "field 'mIvChatEmoji'", ImageView.class);
    viewIvChatEmoji = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMIvChatEmojiClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_chat_show_extra, "field 'mIvChatShowExtra' and method 'onMivChatAddExtraClicked'");
    target.mIvChatShowExtra = Utils.castView(view, R.id.iv_chat_show_extra, "field 'mIvChatShowExtra'", ImageView.class);
    viewIvChatShowExtra = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMivChatAddExtraClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_open_notify, "field 'mTvOpenNotify' and method 'onClick'");
    target.mTvOpenNotify = Utils.castView(view, R.id.tv_open_notify, "field 'mTvOpenNotify'", TextView.class);
    viewTvOpenNotify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This handler also serves the gift and close-tips icons below, so it must tell them apart
        // by the view it receives.
        target.onClick(p0);
      }
    });
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mTvOnlineState = Utils.findRequiredViewAsType(source, R.id.tv_online_state, "field 'mTvOnlineState'", TextView.class);
    // No field for this icon: only its listener is bound.
    view = Utils.findRequiredView(source, R.id.iv_chat_game, "method 'onMIvChatGameClicked'");
    viewIvChatGame = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMIvChatGameClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_chat_gift, "method 'onClick'");
    viewIvChatGift = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close_tips, "method 'onClick'");
    viewIvCloseTips = view;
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
    ChatActivity target = this.target;
    // A second unbind throws instead of failing on the fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_msg_content = null;
    target.refresh_layout = null;
    target.dt_main_input = null;
    target.btn_send = null;
    target.rl_main_chat_extern = null;
    target.vs_game_list = null;
    target.vs_add_user = null;
    target.mFlyNotificationTip = null;
    target.mFlyChatList = null;
    target.fl_root = null;
    target.iv_piar_user_mic_state = null;
    target.mToolbar = null;
    target.iv_right = null;
    target.mLlyInputControl = null;
    target.mIvChatAudio = null;
    target.mIvChatEmoji = null;
    target.mIvChatShowExtra = null;
    target.mTvOpenNotify = null;
    target.mTvUserName = null;
    target.mTvOnlineState = null;

    // Clearing each listener drops the view's reference, through the listener, to the activity.
    viewIvChatAudio.setOnClickListener(null);
    viewIvChatAudio = null;
    viewIvChatGame.setOnClickListener(null);
    viewIvChatGame = null;
    viewIvChatShowExtra.setOnClickListener(null);
    viewIvChatShowExtra = null;
    viewIvChatEmoji.setOnClickListener(null);
    viewIvChatEmoji = null;
    viewIvChatGift.setOnClickListener(null);
    viewIvChatGift = null;
    viewIvCloseTips.setOnClickListener(null);
    viewIvCloseTips = null;
    viewTvOpenNotify.setOnClickListener(null);
    viewTvOpenNotify = null;
    viewIvRight.setOnClickListener(null);
    viewIvRight = null;
  }
}
