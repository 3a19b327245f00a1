/*
 * Shows one user's profile page in one of three modes: the logged-in user's own page, another
 * user's page found by uid, or a recent player's page built from a Parcelable player. initData
 * reads the intent and chooses the mode, then asks LocalManager for the User, which returns
 * through onLoad. onLoad fills the header, banner and buttons and starts the lookup of the
 * platform id, which arrives as a UserPairInfo event and loads the often-played games list.
 * Friendship and online-state observers and the EventBus registration are undone in onDestroy, and
 * initView depends on initData having run first to set mPlayer.
 */
package com.dravonia.sgame.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nim.imbusiness.api.YxNimkit;
import com.netease.nim.imbusiness.api.model.contact.ContactChangedObserver;
import com.netease.nim.imbusiness.api.model.main.OnlineStateChangeObserver;
import com.netease.nim.imbusiness.api.model.user.UserInfoObserver;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.brirovio.sina.libcommon.audio.AudioPlayer;
import com.brirovio.sina.libcommon.image.SImageLoader;
import com.brirovio.sina.libcommon.image.banner.BannerImageLoader;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.ToastEx;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.time_date.DateTimeUtil;
import com.brirovio.sina.libcommon.webutil.BaseHttpCallBack;
import com.brirovio.sina.libcommon.webutil.IHttpRequest;
import com.dravonia.sgame.NotifyLogoutActivity;
import com.dravonia.sgame.R;
import com.dravonia.sgame.app.App;
import com.dravonia.sgame.app.base.BaseActivity;
import com.dravonia.sgame.app.base.BaseBackToolBar;
import com.dravonia.sgame.beans.main.OfenPlayGames;
import com.dravonia.sgame.beans.main.RecentPlayer;
import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.beans.main.UserImage;
import com.dravonia.sgame.beans.main.UserOnlineState;
import com.dravonia.sgame.data.JsonCallBack;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.main.UserReport;
import com.dravonia.sgame.main.chat.ChatActivity;
import com.dravonia.sgame.main.chat.beans.ChatPairUser;
import com.dravonia.sgame.plateform.PlatformLogic;
import com.dravonia.sgame.plateform.UserPairInfo;
import com.dravonia.sgame.user.adapter.OfenPlayGameAdapter;
import com.dravonia.sgame.user.edit.UserEditActivity;
import com.dravonia.sgame.user.logic.OfenPlayGamesWrap;
import com.dravonia.sgame.yunxinim.FriendshipManager;
import com.dravonia.sgame.yunxinim.YXNotifacationManager;
import com.dravonia.sgame.yunxinim.event.P2PMsgEvent;
import com.dravonia.sinashowsso.CommonUser;
import com.youth.banner.Banner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户主页，编辑，设置。
 */
public class UserMainActivity extends BaseActivity implements LocalManager.IUserListner {

    /**
     * Intent extra keys. USER_INFO holds the viewed uid as a long, with 0 meaning a recent-player
     * page. USER_HEAD holds the avatar url, which is drawn before the profile loads. USER_PLAYER
     * holds the Parcelable recent player.
     */
    public static final String USER_INFO = "user";
    public static final String USER_HEAD = "head";
    public static final String USER_PLAYER = "player";
    /**
     * These are the values btnState can take, and btnState decides what a tap on the add-friend
     * button does. The code only compares them with each other, so all that matters is that they
     * differ.
     */
    private static final int ADD_FRIEND = 260;//添加好友
    private static final int AGREE_ADD_FRIEND = 261;//同意加好友
    private static final int START_CHAT = 262;//开始聊天
    public static final String EXTRA_ACCOUNT = "account";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * The profile shown on a uid page. It is null until onLoad delivers it and is not requested on
     * a recent-player page, which is why onResume and onGetUserOnlineState check it first.
     */
    private User mUser;
    @BindView(R.id.banner_user_photos)
    Banner bannerUserPhotos;
    @BindView(R.id.iv_user_gender)
    ImageView ivUserGender;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_age)
    TextView tvUserAge;
    @BindView(R.id.tv_user_level)
    TextView tvUserLevel;
    @BindView(R.id.rv_latest_games)
    RecyclerView rvLatestGames;
    @BindView(R.id.rl_add_friends)
    RelativeLayout rlAddFriends;
    @BindView(R.id.rl_start_chat)
    RelativeLayout rlStartChat;
    @BindView(R.id.iv_audio_play_anmi)
    ImageView iv_audio_play_anmi;
    /**
     * The list backing the games adapter. It starts empty, so the empty view shows until
     * onLoadCommonUserInfo calls replaceData with fetched games.
     */
    private List<OfenPlayGames.GameInfo> datas;
    private OfenPlayGameAdapter mAdapter;
    /**
     * Fetches the often-played games for a platform id. It is created in initData and released in
     * onDestroy.
     */
    private OfenPlayGamesWrap mPlayGamesWrap;

    @OnClick(R.id.ll_user_set)
    public void onIvUserSetClicked() {
        Intent i = new Intent(this, SettingActivity.class);
        startActivity(i);
    }

    /**
     * The uid of the viewed user, or 0 on a recent-player page. The code compares it with the
     * logged-in user's uid to decide whether to show the self layout or the buttons.
     */
    long nUserId;

    /**
     * Opens the page for a uid. The avatar url goes in as well so the header image appears before
     * the User arrives.
     */
    public static void startUserMainActivity(Context context, long user, String url) {
        Intent intent = new Intent(context, UserMainActivity.class);
        intent.putExtra(USER_INFO, user);
        intent.putExtra(USER_HEAD, url);
        context.startActivity(intent);
    }

    /**
     * Opens the page for a recent player. USER_INFO is put as an int 0, and getLongExtra returns
     * its default 0 on that type mismatch, so nUserId ends up 0 either way and initData takes the
     * player branch.
     */
    public static void startUserMainActivity(Context context, RecentPlayer.Player player) {
        Intent intent = new Intent(context, UserMainActivity.class);
        intent.putExtra(USER_INFO, 0);
        intent.putExtra(USER_PLAYER, player);
        intent.putExtra(USER_HEAD, player.getBigImage());
        context.startActivity(intent);
    }


    @BindView(R.id.ll_user_id)
    LinearLayout ll_user_id;
    @BindView(R.id.tv_user_start)
    TextView tv_user_start;
    @BindView(R.id.tv_user_id)
    TextView tv_user_id;
    /**
     * The recent player shown when nUserId is 0. It is null on uid pages, and initView, addFriend
     * and the event filter branch on that.
     */
    private RecentPlayer.Player mPlayer;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_user_main;
    }


    @Override
    protected void initToolBar() {
        baseBackToolBar = new BaseBackToolBar(toolbar, this);
    }

    @BindView(R.id.usr_main_head)
    SimpleDraweeView usr_main_head;

    /**
     * Registers with EventBus first, because both the self path in onLoad and initView's player
     * branch post a UserPairInfo that this page must receive itself.
     */
    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        mPlayGamesWrap = new OfenPlayGamesWrap();
        nUserId = getIntent().getLongExtra(USER_INFO, 0l);
        String url = getIntent().getStringExtra(USER_HEAD);
        // Shows the avatar right away from the url extra. onLoad later replaces it with the loaded
        // user's big image.
        SImageLoader.display(this, usr_main_head, url);

        // Recent-player page: the settings, edit and audio controls are hidden, so the audio
        // handler, which needs mUser, cannot be reached here.
        if (nUserId == 0) {
            findViewById(R.id.iv_user_set).setVisibility(View.GONE);
            findViewById(R.id.iv_user_edit).setVisibility(View.GONE);
            findViewById(R.id.iv_user_audio).setVisibility(View.GONE);
            tv_online_state.setVisibility(View.VISIBLE);
            mPlayer = getIntent().getParcelableExtra(USER_PLAYER);
            // Without a player there is nothing to show, so the page closes.
            if (mPlayer == null) {
                finish();
            } else {
                tv_user_id.setText("" + mPlayer.getS_uid());
            }
        } else {
            tv_user_id.setText("" + nUserId);
            // Own page: the report menu is hidden and mUser is taken at once from LocalManager's
            // cached self. That gives onResume data before the server answer arrives.
            if (isSelf(nUserId)) {//本人
                tv_title_more.setVisibility(View.GONE);
                findViewById(R.id.tv_title_more_label).setVisibility(View.GONE);
                mUser = LocalManager.getInstance().self();
            } else {
                findViewById(R.id.iv_user_set).setVisibility(View.GONE);
                findViewById(R.id.iv_user_edit).setVisibility(View.GONE);
            }


            //接口申请用户信息
            try {
                // The result comes back through onLoad because this activity is the listener. A
                // thrown exception is only printed, leaving the page with just the avatar and id.
                LocalManager.getInstance().getUserById(0, nUserId, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Fills gender, name, age, constellation and the audio icon from mUser, so it must run only
     * after mUser is set. Both onLoad and onResume call it.
     */
    private void initUserInfo() {

        ivUserGender.setImageResource(mUser.isMale() ? R.mipmap.male : R.mipmap.female);
        linear_sex.setBackgroundResource(mUser.isMale() ? R.drawable.xml_user_age_gender_background_male : R.drawable.xml_user_age_gender_background_female);

        tvUserName.setText(mUser.getNickname());
        // This value is replaced just below by the age computed from the birthday.
        tvUserAge.setText("" + mUser.getAge());
        // getBirthday is in seconds and Date needs milliseconds. For example, 86400 becomes
        // 86,400,000.
        setUserAge(new Date(mUser.getBirthday() * 1000l));
        // This only ever makes the audio icon visible and never hides it. An empty or null list
        // leaves whatever visibility the layout or initData set.
        if (mUser.getAudioList() != null && mUser.getAudioList().size() > 0) {
            iv_user_audio.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据生日设置年龄和星座
     *
     * @param date 生日
     */
    private void setUserAge(Date date) {
        long mBirthDayTimeStampMS = date.getTime();

        if (date != null) {
            int mAge = DateTimeUtil.getAge(date);
            int nStartId = DateTimeUtil.getConstellation(mBirthDayTimeStampMS);
            String startName = DateTimeUtil.getStarName(nStartId);
            tv_user_start.setText(startName);
            tvUserAge.setText("" + mAge);
        }
    }

    /**
     * Compares with the uid of LocalManager's cached logged-in user.
     */
    private boolean isSelf(long userId) {
        return userId == LocalManager.getInstance().self().getUid();
    }

    /**
     * When the viewed user is the logged-in user, it switches to LocalManager's self object so
     * photos edited elsewhere appear when this is re-run on resume. Images are ordered by their
     * sort value before their big-image urls are handed to the banner, and the banner is hidden
     * when there are none.
     */
    private void onInitBanner() {
        User self = LocalManager.getInstance().self();
        if (mUser.getUid() == self.getUid()) {
            mUser = self;
        }
        List<UserImage> lstImages = mUser.getImgList();
        if (lstImages != null && lstImages.size() > 0) {
            Collections.sort(lstImages, new Comparator<UserImage>() {
                @Override
                public int compare(UserImage o1, UserImage o2) {
                    // Ascending by sort, so values 3, 1, 2 come out 1, 2, 3. The subtraction works
                    // as long as sort values stay far from the int limits.
                    return o1.getSort() - o2.getSort();
                }
            });
            List<String> lstImg = new ArrayList<>();
            for (UserImage userImage : lstImages) {
                lstImg.add(userImage.getBigImage());
            }
            bannerUserPhotos.setImages(lstImg);
            bannerUserPhotos.setImageLoader(new BannerImageLoader());
            bannerUserPhotos.start();
            bannerUserPhotos.setVisibility(View.VISIBLE);
        } else {
            bannerUserPhotos.setVisibility(View.GONE);
        }
    }

    /**
     * The player branch fills the header from the player itself and posts a UserPairInfo carrying
     * the player's user id and s_uid. Since initData registered this page, the page receives its
     * own event and loads the player's games. Uid pages register the online-state, contact and
     * user-info observers instead.
     */
    @Override
    protected void initView() {
        if (mPlayer != null) {

            ivUserGender.setImageResource(mPlayer.isMale() ? R.mipmap.male : R.mipmap.female);
            linear_sex.setBackgroundResource(mPlayer.isMale() ? R.drawable.xml_user_age_gender_background_male : R.drawable.xml_user_age_gender_background_female);
            tvUserName.setText(mPlayer.getNickName());
            tvUserAge.setText("18");
            tv_user_start.setText("白羊座");
            EventBus.getDefault().post(new UserPairInfo(mPlayer.getUser_id(), mPlayer.getS_uid()));
        } else {
            registerOnlineStateChangeListener(true);
            registerObservers(true);
        }

        // The games row scrolls horizontally. The item animator is removed so replaceData swaps
        // the whole list without animation, and a tap on the empty view closes the page.
        datas = new ArrayList<>();
        mAdapter = new OfenPlayGameAdapter(R.layout.item_ofen_play_games, datas);
        mAdapter.bindToRecyclerView(rvLatestGames);
        rvLatestGames.setItemAnimator(null);
        rvLatestGames.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mAdapter.setEmptyView(R.layout.empty_recent_games);
        mAdapter.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // No add-friend or chat button on the user's own page.
        if (LocalManager.getInstance().self().getUid() == nUserId) {
            rlAddFriends.setVisibility(View.GONE);
            rlStartChat.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the buttons. On the own page both are hidden. For a friend, chat is shown with
     * START_CHAT. Otherwise the add button is shown with ADD_FRIEND, and an asynchronous scan of
     * system messages decides whether it reads add or agree. Until that callback returns, btnState
     * stays ADD_FRIEND, so an early tap opens the request dialog.
     */
    private void setBtn() {

        if (nUserId == LocalManager.getInstance().self().getUid()) {
            rlStartChat.setVisibility(View.GONE);
            rlAddFriends.setVisibility(View.GONE);
        } else {
            boolean isMyfriend = YxNimkit.getContactProvider().isMyFriend("" + nUserId);
            if (isMyfriend) {
                rlStartChat.setVisibility(View.VISIBLE);
                rlAddFriends.setVisibility(View.GONE);
                btnState = START_CHAT;
            } else {
                btnState = ADD_FRIEND;
                rlStartChat.setVisibility(View.GONE);
                rlAddFriends.setVisibility(View.VISIBLE);
                // Queries from offset 0 with a limit of 500, so only messages in that window are
                // checked for a pending request from this user.
                NIMClient.getService(SystemMessageService.class)
                        .querySystemMessages(0, 500)
                        .setCallback(new RequestCallback<List<SystemMessage>>() {
                            @Override
                            public void onSuccess(List<SystemMessage> param) {
                                boolean has = false;
                                // Any system message from this account counts, whatever its type.
                                // Accounts are compared as the decimal string of the uid.
                                for (SystemMessage systemMessage : param) {
                                    if (systemMessage.getFromAccount().equals("" + nUserId)) {
                                        has = true;
                                        break;
                                    }
                                }
                                if (has) {
                                    btnState = AGREE_ADD_FRIEND;
                                    tvAgreeBeFriend.setText(getText(R.string.user_info_agree_be_friend));
                                } else {
                                    tvAgreeBeFriend.setText(getText(R.string.add_friend));
                                }
                            }

                            @Override
                            public void onFailed(int code) {
                                tvAgreeBeFriend.setText(getText(R.string.add_friend));
                            }

                            @Override
                            public void onException(Throwable exception) {
                                tvAgreeBeFriend.setText(getText(R.string.add_friend));
                            }
                        });
            }

        }
    }

    /**
     * Registers or unregisters the contact-change observer and the user-info observer together.
     * initView calls it with true and onDestroy with false.
     */
    private void registerObservers(boolean register) {
        YxNimkit.getContactChangedObservable().registerObserver(friendDataChangedObserver, register);
        if (register) {
            registerUserInfoObserver();
        } else {
            unregisterUserInfoObserver();
        }
    }

    @OnClick(R.id.iv_user_edit)
    public void onIvUserEditClicked() {
        UserEditActivity.startEditAcitivity(this);
    }

    /**
     * The LocalManager callback. For the own page, the platform id comes straight from
     * PlatformLogic's CommonUser and is posted as a UserPairInfo. For anyone else, PlatformLogic
     * is asked to resolve it. onInitBanner runs before initUserInfo because it may swap mUser for
     * the cached self, and setBtn runs last because it needs the loaded uid's friendship state.
     */
    @Override
    public void onLoad(int requestType, User user) {
        mUser = user;
        CommonUser commonUser = PlatformLogic.i().self();
        User self = LocalManager.getInstance().self();
        if (self.getUid() == mUser.getUid()) {
            EventBus.getDefault().post(new UserPairInfo(mUser.getUid(), commonUser.getPlatform_id()));
        } else {
            PlatformLogic.i().getOtherUserPlatformId(mUser.getUid());
            // onResume ran before this answer, so the live state is asked for here.
            UserReport.getLiveingState("" + mUser.getUid());
        }
        SImageLoader.display(this, usr_main_head, mUser.getBigImage());

        onInitBanner();
        initUserInfo();
        setBtn();
    }

    /**
     * Runs on the main thread. It loads the games for the platform id carried by the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadCommonUserInfo(UserPairInfo pairInfo) {
        // The event goes to every open user page; each takes only its own user's.
        if (pairInfo.getUserId() != (mPlayer != null ? mPlayer.getUser_id() : nUserId)) {
            return;
        }
        mPlayGamesWrap.getGames(pairInfo.getPlatformId(), new BaseHttpCallBack<OfenPlayGames>() {
            @Override
            public void onFailure(IHttpRequest call, IOException e) {
                UtilLog.error("ofen game list:", e.toString());
            }

            @Override
            public OfenPlayGames parse(String json) {
                return GsonTools.parseData(json, OfenPlayGames.class);
            }

            @Override
            public void onData(OfenPlayGames data) {
                try {
                    // An invalid token ends the session through NotifyLogoutActivity instead of
                    // filling the list.
                    if (data != null && data.getCode() == JsonCallBack.TOKEN_INVALID) {
                        NotifyLogoutActivity.errorLogout();
                    } else {
                        // Cover paths come back relative and get the response's image path as a
                        // prefix. For example, imgpath "img/" and cover "a.png" become
                        // "img/a.png". Exceptions in this block are swallowed, leaving the
                        // previous list.
                        for (OfenPlayGames.GameInfo info : data.getData()) {
                            info.setSmall_cover(data.getImgpath() + info.getSmall_cover());
                        }
                        mAdapter.replaceData(data.getData());
                    }
                } catch (Exception e) {

                }
            }
        });

    }


    /**
     * Created on the first audio tap and stopped in onDestroy.
     */
    private AudioPlayer mAudioPlayer;

    /**
     * Toggles playback: a tap while playing stops the audio and hides the animation, and any other
     * tap shows and starts the animation and plays mUser's audio url. It needs mUser, which the
     * hidden audio icon on player pages guarantees there.
     */
    @OnClick({R.id.iv_user_audio, R.id.iv_user_audio_play})
    public void onIvUserAudioClicked(View view) {
        if (mAudioPlayer == null) {
            mAudioPlayer = new AudioPlayer();
            mAudioPlayer.setPlayListner(new AudioPlayer.IAudioPlayLisnter() {
                @Override
                public void onPrepared() {

                }

                @Override
                public void onPlayEnd(String url) {
                    try {
                        // When playback ends, the animation is stopped and hidden. The cast needs
                        // the view's drawable to be an AnimationDrawable, and any failure is
                        // swallowed.
                        AnimationDrawable animationDrawable = (AnimationDrawable) iv_audio_play_anmi.getDrawable();
                        animationDrawable.stop();
                        iv_audio_play_anmi.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {

                    }
                }
            });
        }
        if (mAudioPlayer.isPlaying()) {
            mAudioPlayer.stop();
            AnimationDrawable animationDrawable = (AnimationDrawable) iv_audio_play_anmi.getDrawable();
            animationDrawable.stop();
            iv_audio_play_anmi.setVisibility(View.INVISIBLE);
        } else {
            iv_audio_play_anmi.setVisibility(View.VISIBLE);
            AnimationDrawable animationDrawable = (AnimationDrawable) iv_audio_play_anmi.getDrawable();
            animationDrawable.start();
            mAudioPlayer.playRemote(this, mUser.getAudioUrl());
        }
    }

    @BindView(R.id.tv_title_more)
    ImageView tv_title_more;

    @BindView(R.id.tv_agree_be_friend)
    TextView tvAgreeBeFriend;

    /**
     * Starts as ADD_FRIEND. setBtn, the contact observer and addFriend change it afterwards.
     */
    private int btnState = ADD_FRIEND;

    /**
     * The observer is created once and reused, so unregisterUserInfoObserver can pass the same
     * instance.
     */
    private void registerUserInfoObserver() {
        if (userInfoObserver == null) {
            userInfoObserver = new UserInfoObserver() {
                @Override
                public void onUserInfoChanged(List<String> accounts) {
                    // Account ids are strings, so the uid is matched as its decimal text.
                    if (accounts.contains("" + nUserId)) {
                        requestBuddyInfo();
                    }
                }
            };
        }

        YxNimkit.getUserInfoObservable().registerObserver(userInfoObserver, true);
    }

    /**
     * Only logs that the profile changed. Nothing is reloaded.
     */
    private void requestBuddyInfo() {
        UtilLog.log("sgametime", "用户信息更新了");
    }

    /**
     * Unregistering is done by passing false. It is skipped if the observer was never created.
     */
    private void unregisterUserInfoObserver() {
        if (userInfoObserver != null) {
            YxNimkit.getUserInfoObservable().registerObserver(userInfoObserver, false);
        }
    }

    private UserInfoObserver userInfoObserver;

    /**
     * For each account whose online state changed, asks the online-state content provider for its
     * detail display.
     */
    OnlineStateChangeObserver onlineStateChangeObserver = new OnlineStateChangeObserver() {
        @Override
        public void onlineStateChange(Set<String> accounts) {
            for (String account : accounts) {
                YxNimkit.getOnlineStateContentProvider().getDetailDisplay(account);
            }
        }

    };


    /**
     * Does nothing unless the SDK wrapper reports that online state is enabled. The same flag is
     * used to register and to unregister.
     */
    private void registerOnlineStateChangeListener(boolean register) {
        if (YxNimkit.enableOnlineState()) {
            YxNimkit.getOnlineStateChangeObservable().registerOnlineStateChangeListeners(onlineStateChangeObserver, register);
        }
    }

    /**
     * Recomputes the buttons whenever the contact or blacklist state changes. setBtn derives
     * btnState from isMyFriend, so the state each handler assigns before calling setBtn is
     * replaced by setBtn's result.
     */
    ContactChangedObserver friendDataChangedObserver = new ContactChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            btnState = START_CHAT;
            UtilLog.log("sgametime", "更新按钮状态为【聊天】");
            setBtn();
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            UtilLog.log("sgametime", "更新按钮状态为【加好友】");
            btnState = ADD_FRIEND;
            // Any friend deletion fires this handler, so the viewed user's membership is checked
            // again instead of being read from the accounts list.
            boolean isMyfriend = YxNimkit.getContactProvider().isMyFriend("" + nUserId);
            if (isMyfriend) {
                rlStartChat.setVisibility(View.VISIBLE);
                rlAddFriends.setVisibility(View.GONE);
                btnState = START_CHAT;
            } else {
                btnState = ADD_FRIEND;
                rlStartChat.setVisibility(View.GONE);
                rlAddFriends.setVisibility(View.VISIBLE);
                tvAgreeBeFriend.setText(getText(R.string.add_friend));
            }
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
            btnState = START_CHAT;
            setBtn();
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            btnState = START_CHAT;
            setBtn();
        }
    };

    /**
     * Undoes what initData and initView set up: the observers, the games wrapper, playback and the
     * EventBus registration.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerOnlineStateChangeListener(false);
        registerObservers(false);
        if (mPlayGamesWrap != null) {
            mPlayGamesWrap.release();
        }
        if (mAudioPlayer != null)
            mAudioPlayer.stop();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.rl_start_chat)
    public void startChat() {
        startChatActivity();
    }

    /**
     * Builds the chat target from mUser with TYPE_CLOUD. The chat button only appears through
     * setBtn, which first runs in onLoad, so mUser is set by then.
     */
    private void startChatActivity() {
        ChatPairUser user = new ChatPairUser();
        user.setSourceId(mUser.getUid());
        user.setNickName(mUser.getNickname());
        user.setType(ChatActivity.TYPE_CLOUD);
        user.setPhoto(mUser.getPhoto());
        user.setbirthDay(mUser.getBirthday());
        user.setHome(mUser.getHome());
        ChatActivity.startChat(this, user, null, false);
    }

    @OnClick(R.id.rl_add_friends)
    public void addFriend() {
        // The add state opens the request dialog; the agree state accepts the request and
        // swaps to the chat button. A recent player's page has no User, only the player's id.
        final long uid = mPlayer != null ? mPlayer.getUser_id() : nUserId;
        if (btnState == ADD_FRIEND) {
            new SendAddFriendDialog(this, new SendAddFriendDialog.SendDanMuListener() {

                @Override
                public boolean send(String msg) {
                    // Sends the request with the dialog's message. On success it shows the
                    // confirmation toast and sends the push notification.
                    FriendshipManager.addFriend(UserMainActivity.this, "" + uid, msg, false, new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            updateUserOperatorView();
                            //发送云信的通知
                            sendAddfriendNotification();
                        }

                        @Override
                        public void onFailed(int code) {
                            // A timeout shows the network message. Any other failure shows the raw
                            // response code.
                            if (code == ResponseCode.RES_ETIMEOUT) {
                                Toast.makeText(UserMainActivity.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(UserMainActivity.this, "on failed:" + code, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onException(Throwable exception) {

                        }
                    });

                    return false;
                }
            }, LocalManager.getInstance().self().getNickname()).show();
        } else if (btnState == AGREE_ADD_FRIEND) { //开始聊天
            // Accepts the pending request and swaps to the chat button right away, without waiting
            // for a callback.
            NIMClient.getService(FriendService.class).ackAddFriendRequest("" + uid, true);
            btnState = START_CHAT;
            rlAddFriends.setVisibility(View.GONE);
            rlStartChat.setVisibility(View.VISIBLE);
        }

    }

    @BindView(R.id.tv_online_state)
    TextView tv_online_state;

    /**
     * 发送添加好友的通知
     */
    private void sendAddfriendNotification() {
        CustomNotification addfriend = new CustomNotification();
        addfriend.setSessionId("" + (mPlayer != null ? mPlayer.getUser_id() : nUserId));
        addfriend.setSessionType(SessionTypeEnum.P2P);

        CustomNotificationConfig config = new CustomNotificationConfig();
        config.enablePush = true;
        config.enableUnreadCount = false;
        addfriend.setConfig(config);

        addfriend.setContent(App.sApp.getString(R.string.add_friend_notification));

        addfriend.setSendToOnlineUserOnly(false);  // 不只发给在线用户

        // 设置推送文案
        addfriend.setApnsText(App.sApp.getString(R.string.add_friend_notification));

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("IS_FREINDADD", 1);  //1是加好友
        addfriend.setPushPayload(map);
        NIMClient.getService(MsgService.class).sendCustomNotification(addfriend);

    }

    /**
     * Logs whether the viewed user is now a friend, swallowing any exception from that check, then
     * always shows the request-sent toast.
     */
    private void updateUserOperatorView() {
        try {
            if (NIMClient.getService(FriendService.class).isMyFriend("" + mUser.getUid())) {
                UtilLog.log("sgametime", "是我的好友");
            } else {
                UtilLog.log("sgametime", "不是我的好友");
            }
        } catch (Exception e) {

        }
        ToastEx.showShort(this, getString(R.string.successful_application));
    }

    /**
     * Coming back from editing, the own page takes the refreshed cached self and shows the id row.
     * Other pages hide that row and ask for the live state again. Before onLoad, mUser is null and
     * only the id row is hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mUser != null) {
            if (isSelf(mUser.getUid())) {
                mUser = LocalManager.getInstance().self();
                ll_user_id.setVisibility(View.VISIBLE);
            } else {
                ll_user_id.setVisibility(View.GONE);
                List<String> lst = new ArrayList<>();
                lst.add("" + mUser.getUid());
                UserReport.getLiveingState(lst);
            }
            onInitBanner();
            initUserInfo();
            // The same self test as isSelf, done on the decimal strings. Only on the own page does
            // it sync the nickname to the IM account.
            if (("" + mUser.getUid()).equals("" + LocalManager.getInstance().self().getUid())) {
                LocalManager.getInstance().setYXNick();
            }
        } else {
            ll_user_id.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.tv_title_more)
    public void onClickMore() {
        // Reports the loaded user, or on a recent-player page the player's user id.
        ReportActivity.startReportActivity(this, mUser != null ? mUser.getUid() : mPlayer.getUser_id());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void manageCustomNotification(P2PMsgEvent p2PMsgEvent) {
        int eventType = p2PMsgEvent.getEventType();
        switch (eventType) {
            case YXNotifacationManager.EVENT_TYPE_REJECT_USER_PHOTO:
            case YXNotifacationManager.EVENT_TYPE_REJECT_USER_AUDIO:
                //从服务器重新获取自己的数据
                LocalManager.getInstance().updateSelfFromServer(this);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetUserOnlineState(UserOnlineState state) {
        if (mUser != null) {
            tv_online_state.setVisibility(View.VISIBLE);
            if (state.getErrcode() == 0) {
                List<UserOnlineState.OnlinState> lst = state.getInfo();
                long nCurTime = state.getnTime();
                for (UserOnlineState.OnlinState onlinState : lst) {
                    if (onlinState.getId() == mUser.getUid()) {
                        long left = nCurTime - onlinState.getLive_time();
                        if (left < 70) {
                            tv_online_state.setText(R.string.user_state_online);
                        } else if (left < 60 * 60) {
                            tv_online_state.setText("" + (left / 60) + getString(R.string.user_state_online_minute));
                        } else if (left < 24 * 60 * 60) {
                            tv_online_state.setText("" + (left / (3600)) + getString(R.string.user_state_online_hour));
                        } else {
                            left = left / (24 * 3600);
                            if (left > 3) {
                                left = 3;
                            }
                            tv_online_state.setText("" + left + getString(R.string.user_state_online_day));
                        }

                    }
                }
            }
        }
    }

    @BindView(R.id.iv_user_audio)
    ImageView iv_user_audio;
    @BindView(R.id.linear_sex)
    LinearLayout linear_sex;
}
