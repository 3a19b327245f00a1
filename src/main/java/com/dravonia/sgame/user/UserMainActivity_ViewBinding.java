/*
 * Binds the user detail screen's views to the fields of a UserMainActivity and sends taps on seven
 * views to the activity's handler methods, following ButterKnife's Unbinder contract. The
 * constructor looks up each view in the given root and stores it in the matching activity field.
 * For each clickable view it also keeps a private reference and attaches a debouncing listener.
 * unbind reverses this: it clears the activity's view fields and removes those listeners. It may
 * be called only once per binding.
 */
package com.dravonia.sgame.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dravonia.sgame.R;
import com.youth.banner.Banner;

/**
 * <p>用户详情页ViewBinding</p>
 */
public class UserMainActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled in. unbind sets it to null, which is how a second unbind
     * call is detected.
     */
    private UserMainActivity target;

    /**
     * Views that carry a click listener, kept so unbind can remove it. Each is assigned once in
     * the constructor and set back to null by unbind.
     */
    private View view2131296804;
    private View view2131296816;
    private View view2131297080;
    private View view2131296522;
    private View view2131296571;
    private View view2131296579;
    private View view2131296572;

    /**
     * Binds against the window's decor view, so every id below must already be inflated in the
     * activity. Call this after the content view is set; otherwise the lookups find nothing and
     * throw.
     */
    @UiThread
    public UserMainActivity_ViewBinding(UserMainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each findRequiredView call throws IllegalStateException when its id is absent from source,
     * and the quoted description appears in the message. castView and findRequiredViewAsType also
     * fail when the view has a different type. A layout missing any of these ids therefore fails
     * here, rather than later with a null field.
     */
    @UiThread
    public UserMainActivity_ViewBinding(final UserMainActivity target, View source) {
        this.target = target;

        // Reused for each clickable view in four steps: find it, cast it into the field, remember
        // it in its listener field, then give it a listener.
        View view;
        target.bannerUserPhotos = Utils.findRequiredViewAsType(source, R.id.banner_user_photos, "field 'bannerUserPhotos'", Banner.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        target.tvUserLevel = Utils.findRequiredViewAsType(source, R.id.tv_user_level, "field 'tvUserLevel'", TextView.class);
        target.tv_user_id = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tv_user_id'", TextView.class);
        target.ivUserGender = Utils.findRequiredViewAsType(source, R.id.iv_user_gender, "field 'ivUserGender'", ImageView.class);
        target.linear_sex = Utils.findRequiredViewAsType(source, R.id.linear_sex, "field 'linear_sex'", LinearLayout.class);
        target.tvUserAge = Utils.findRequiredViewAsType(source, R.id.tv_user_age, "field 'tvUserAge'", TextView.class);
        target.rvLatestGames = Utils.findRequiredViewAsType(source, R.id.rv_latest_games, "field 'rvLatestGames'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.rl_add_friends, "field 'rlAddFriends' and method 'addFriend'");
        target.rlAddFriends = Utils.castView(view, R.id.rl_add_friends, "field 'rlAddFriends'", RelativeLayout.class);
        view2131296804 = view;
        // ButterKnife's debouncing listener ignores a further tap until the pending one has been
        // handled. A fast double tap on this row therefore calls addFriend once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addFriend();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_start_chat, "field 'rlStartChat' and method 'startChat'");
        target.rlStartChat = Utils.castView(view, R.id.rl_start_chat, "field 'rlStartChat'", RelativeLayout.class);
        view2131296816 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startChat();
            }
        });
        target.tvAgreeBeFriend = Utils.findRequiredViewAsType(source, R.id.tv_agree_be_friend, "field 'tvAgreeBeFriend'", TextView.class);
        target.tv_user_start = Utils.findRequiredViewAsType(source, R.id.tv_user_start, "field 'tv_user_start'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_title_more, "field 'tv_title_more' and method 'onClickMore'");
        target.tv_title_more = Utils.castView(view, R.id.tv_title_more, "field 'tv_title_more'", ImageView.class);
        view2131297080 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickMore();
            }
        });
        target.usr_main_head = Utils.findRequiredViewAsType(source, R.id.usr_main_head, "field 'usr_main_head'", SimpleDraweeView.class);
        view = Utils.findRequiredView(source, R.id.iv_audio_play_anmi, "field 'iv_audio_play_anmi' and method 'onIvUserAudioClicked'");
        target.iv_audio_play_anmi = Utils.castView(view, R.id.iv_audio_play_anmi, "field 'iv_audio_play_anmi'", ImageView.class);
        view2131296522 = view;
        // Both audio views call the same handler and pass the tapped view. This lets
        // onIvUserAudioClicked tell which of the two was pressed.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIvUserAudioClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_user_audio, "field 'iv_user_audio' and method 'onIvUserAudioClicked'");
        target.iv_user_audio = Utils.castView(view, R.id.iv_user_audio, "field 'iv_user_audio'", ImageView.class);
        view2131296571 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIvUserAudioClicked(p0);
            }
        });

        target.ll_user_id = Utils.findRequiredViewAsType(source, R.id.ll_user_id, "field 'll_user_id'", LinearLayout.class);
        target.tv_online_state = Utils.findRequiredViewAsType(source, R.id.tv_online_state, "field 'tv_online_state'", TextView.class);

        // This view and iv_user_edit get only a click handler and no activity field. That is why
        // their lookup descriptions name just the method.
        view = Utils.findRequiredView(source, R.id.iv_user_set, "method 'onIvUserSetClicked'");
        view2131296579 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIvUserSetClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_user_edit, "method 'onIvUserEditClicked'");
        view2131296572 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIvUserEditClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Read into a local before clearing. A second unbind then finds null and throws
        // IllegalStateException instead of touching views already set to null.
        UserMainActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After this the activity no longer holds any of the bound views.
        target.bannerUserPhotos = null;
        target.toolbar = null;
        target.tvUserName = null;
        target.tvUserLevel = null;
        target.tv_user_id = null;
        target.ivUserGender = null;
        target.linear_sex = null;
        target.tvUserAge = null;
        target.rvLatestGames = null;
        target.rlAddFriends = null;
        target.rlStartChat = null;
        target.tvAgreeBeFriend = null;
        target.tv_user_start = null;
        target.tv_title_more = null;
        target.usr_main_head = null;
        target.iv_audio_play_anmi = null;
        target.iv_user_audio = null;
        target.ll_user_id = null;
        target.tv_online_state = null;
        // Listeners are removed from the views themselves as well. Each anonymous listener
        // captures target, so leaving it attached would keep the activity reachable from the view
        // tree.
        view2131296804.setOnClickListener(null);
        view2131296804 = null;
        view2131296816.setOnClickListener(null);
        view2131296816 = null;
        view2131297080.setOnClickListener(null);
        view2131297080 = null;
        view2131296522.setOnClickListener(null);
        view2131296522 = null;
        view2131296571.setOnClickListener(null);
        view2131296571 = null;

        // The two handler-only views are detached too, even though the activity has no field for
        // them.
        view2131296579.setOnClickListener(null);
        view2131296579 = null;

        view2131296572.setOnClickListener(null);
        view2131296572 = null;
    }
}
