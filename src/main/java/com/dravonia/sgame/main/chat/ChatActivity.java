/*
 * Runs the one-to-one chat screen with a paired user and turns presenter callbacks into rows in a
 * RecyclerView. The pair type chosen at launch decides which presenter drives the screen:
 * GASChatPresenter for a temporary game pairing, or ChatPresenter for a friend, and a pair becomes
 * a friend chat when found in the friend cache or when accepted while the screen is open. The
 * presenter calls back through the ChatContract.IChatView methods, and each method appends,
 * prepends or updates rows in lstMessage, which the adapter shows. Game-invite rows still waiting
 * for an answer are tracked by adapter position in both lstSelectItems and mTimer, so every
 * insertion ahead of them must shift both. EventBus is registered in initData and unregistered in
 * onDestroy, which first expires pending invites and sends a silent quit message to a friend.
 */
package com.dravonia.sgame.main.chat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.OnKeyboardListener;
import com.netease.nim.imbusiness.api.YxNimkit;
import com.netease.nim.imbusiness.impl.cache.FriendDataCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.brirovio.sina.libcommon.image.SImageLoader;
import com.brirovio.sina.libcommon.utils.CustomDialogUtil;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.PermissionUtils;
import com.brirovio.sina.libcommon.utils.RuntimeRationale;
import com.brirovio.sina.libcommon.utils.ToastEx;
import com.brirovio.sina.libcommon.utils.UIUtils;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilSoftInput;
import com.brirovio.sina.libcommon.utils.time_date.DateTimeUtil;
import com.brirovio.sina.libcommon.webutil.BaseHttpCallBack;
import com.brirovio.sina.libcommon.widget.PermissionSettingDialog;
import com.dravonia.sgame.NotifyLogoutActivity;
import com.dravonia.sgame.R;
import com.dravonia.sgame.app.base.BaseActivity;
import com.dravonia.sgame.app.base.BaseBackToolBar;
import com.dravonia.sgame.beans.main.GameItems;
import com.dravonia.sgame.beans.main.OfenPlayGames;
import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.beans.main.UserOnlineState;
import com.dravonia.sgame.eventbus.EventClickTextUrl;
import com.dravonia.sgame.eventbus.EventImageReupload;
import com.dravonia.sgame.eventbus.EventImageSend;
import com.dravonia.sgame.eventbus.EventLoadState;
import com.dravonia.sgame.eventbus.EventReciveData;
import com.dravonia.sgame.game.GameActivity;
import com.dravonia.sgame.main.MainActivity;
import com.dravonia.sgame.main.UserReport;
import com.dravonia.sgame.main.chat.beans.ChatPairGame;
import com.dravonia.sgame.main.chat.beans.ChatPairUser;
import com.dravonia.sgame.main.chat.interfaces.ChatContract;
import com.dravonia.sgame.main.chat.manager.AudioPlayerControl;
import com.dravonia.sgame.main.chat.manager.PicPlayerControl;
import com.dravonia.sgame.main.chat.manager.RobotControl;
import com.dravonia.sgame.main.chat.message.extra.ExtraPresenter;
import com.dravonia.sgame.main.chat.message.list.AudioDownloadStatus;
import com.dravonia.sgame.main.chat.message.list.AudioPlayStatus;
import com.dravonia.sgame.main.chat.message.list.AudioReadStatus;
import com.dravonia.sgame.main.chat.message.list.ChatMessageAdapter;
import com.dravonia.sgame.main.chat.message.list.ChatMessageRender;
import com.dravonia.sgame.main.chat.message.list.ItemTimer;
import com.dravonia.sgame.main.gamelist.logic.GameListData;
import com.dravonia.sgame.plateform.AudioServiceWrap;
import com.dravonia.sgame.user.edit.UserEditActivity;
import com.dravonia.sgame.user.logic.OfenPlayGamesWrap;
import com.dravonia.sgame.utils.AndroidBug5497Workaround;
import com.dravonia.sgame.utils.AudioSercives;
import com.dravonia.sgame.utils.GameLoading;
import com.dravonia.sgame.utils.NotificationsUtils;
import com.dravonia.sgame.utils.SoundManager;
import com.dravonia.sgame.web.WebActivity;
import com.dravonia.sgame.widget.SectorProgress;
import com.dravonia.sgame.yunxinim.FriendshipManager;
import com.dravonia.sgame.yunxinim.event.OnlineState;
import com.dravonia.sgame.yunxinim.event.OnlineStateCode;
import com.dravonia.sgame.yunxinim.event.OnlineStateEventCache;
import com.dravonia.sgame.yunxinim.preference.UserPreferences;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatActivity extends BaseActivity implements ChatContract.IChatView, OnRefreshLoadmoreListener {


    /**
     * Keys inside the Bundle stored under the "param" extra; startChat writes them, and initData
     * and initGameData read them back from the same Bundle.
     */
    public static final String PARAM_USER = "param_user";
    public static final String PARAM_GAME = "param_game";
    public static final String MIC_STATE = "mic_state";
    /**
     * The type decides the presenter in initData and the header in initHead; a pair already in the
     * friend cache is switched to TYPE_CLOUD whatever type it was launched with.
     */
    public static final int TYPE_GAS = 0; //游戏灵灯
    public static final int TYPE_CLOUD = 1; //云信


    @BindView(R.id.rl_msg_content)
    RecyclerView rl_msg_content;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refresh_layout;
    @BindView(R.id.dt_main_input)
    EditText dt_main_input;
    @BindView(R.id.btn_send)
    Button btn_send;
    @BindView(R.id.rl_main_chat_extern)
    RelativeLayout rl_main_chat_extern;
    @BindView(R.id.vs_game_list)
    ViewStub vs_game_list;
    @BindView(R.id.vs_add_user)
    ViewStub vs_add_user;
    @BindView(R.id.rly_notification_tip)
    FrameLayout mFlyNotificationTip;
    @BindView(R.id.fly_chat_list)
    FrameLayout mFlyChatList;
    @BindView(R.id.fl_root)
    FrameLayout fl_root;
    @BindView(R.id.iv_piar_user_mic_state)
    ImageView iv_piar_user_mic_state;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.lly_input_control)
    LinearLayout mLlyInputControl;
    @BindView(R.id.iv_chat_audio)
    ImageView mIvChatAudio;
    @BindView(R.id.iv_chat_emoji)
    ImageView mIvChatEmoji;
    @BindView(R.id.iv_chat_show_extra)
    ImageView mIvChatShowExtra;
    @BindView(R.id.tv_open_notify)
    TextView mTvOpenNotify;
    @BindView(R.id.tv_user_name)
    TextView mTvUserName;
    @BindView(R.id.tv_online_state)
    TextView mTvOnlineState;

    /**
     * The code treats lstMessage and the adapter's data as one list: it reads lstMessage.size()
     * right after adapter.addData and indexes lstMessage with adapter positions, so both must keep
     * the same order.
     */
    private ChatMessageAdapter mMessageAdapter;
    private List<ChatMessageRender> lstMessage;
    private LinearLayoutManager mLayout;
    /**
     * Adapter positions of game-invite rows still waiting for an answer; mTimer keeps a countdown
     * under the same positions, and every add, shift and remove below is done on both together.
     */
    private List<Integer> lstSelectItems;

    private ChatContract.IChatPresenter mChatPresenter;
    /**
     * Holds only a weak reference to the adapter, so it never keeps the adapter alive after the
     * screen goes away.
     */
    private ItemTimer mTimer;
    /**
     * Time in milliseconds of the last typing notification sent; 0 lets the first keystroke send
     * one at once.
     */
    private long typingTime = 0l;
    private ChatPairUser mChatPairUser;
    /**
     * Taken from the launch type before the friend check can change it, so a GAS pair who is
     * already a friend still opens MainActivity when this screen finishes.
     */
    private boolean mIsNeadToMain;
    private View mRootAddUser;
    /**
     * Pair's mic state from the launch bundle; it stays false until initGameData reads MIC_STATE.
     */
    private boolean mIsOtherMicOpen;
    /**
     * Progress view inside the invite row whose game is being loaded; while it is visible, taps on
     * accept are ignored.
     */
    private SectorProgress mSpLoading;
    private PicPlayerControl mPicPlayerControl;
    private OfenPlayGamesWrap mOfenPlayGamesWrap;

    /**
     * Index of the extra panel to open next; a toolbar button sets it just before onClickExtra,
     * and any keyboard change resets it to EXTRA_INDEX_NULL.
     */
    int mShowExtra = ExtraPresenter.EXTRA_INDEX_NULL;
    /**
     * Created only for friend chats, in initHead, to poll the pair's online state once a minute.
     */
    private RereshHandler mRereshHandler;
    private Handler mHandler;

    /**
     * The game may be null; then PARAM_GAME is absent, and initGameData still applies the mic
     * state but adds and updates no invite row.
     */
    public static void startChat(Context context,
                                 ChatPairUser pairUser,
                                 ChatPairGame game,
                                 boolean mic_state) {
        Intent i = new Intent(context, ChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(PARAM_USER, pairUser);
        bundle.putBoolean(MIC_STATE, mic_state);
        if (game != null) {
            bundle.putParcelable(PARAM_GAME, game);
        }
        i.putExtra("param", bundle);
        context.startActivity(i);
    }

    /** The friend chat with account, as user shows it, or under name while user is null. */
    public static void startChat(Context context, String account, User user, String name) {
        ChatPairUser pair = new ChatPairUser();
        // A non-numeric account makes Long.parseLong throw NumberFormatException here, before any
        // activity is started.
        pair.setSourceId(Long.parseLong(account));
        pair.setType(TYPE_CLOUD);
        pair.setNickName(user != null ? user.getNickname() : name);
        if (user != null) {
            pair.setPhoto(user.getPhoto());
            pair.setbirthDay(user.getBirthday());
            pair.setHome(user.getHome());
        }
        // Friend chats always start with no game and with the pair's mic marked off.
        startChat(context, pair, null, false);
    }


    /**
     * Returns the field itself, not a copy, so changes made by a caller show up in the chat.
     */
    public List<ChatMessageRender> getLstMessage() {
        return lstMessage;
    }


    @Override
    protected int setLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initToolBar() {
        baseBackToolBar = new BaseBackToolBar(mToolbar, this);
    }

    @Override
    protected void initData() {
        // Registered before any request is made so the @Subscribe methods below receive their
        // events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        lstMessage = new ArrayList<>();
        lstSelectItems = new ArrayList<>();
        mPicPlayerControl = new PicPlayerControl();

        // Expects the Bundle that startChat builds, with PARAM_USER present.
        mChatPairUser = getIntent().getBundleExtra("param").getParcelable(ChatActivity.PARAM_USER);
        mIsNeadToMain = mChatPairUser.getType() == TYPE_GAS;
        // A pair already in the friend cache is handled as a friend chat whatever the launch type.
        if (FriendDataCache.getInstance().isMyFriend("" + mChatPairUser.getSourceId()))
            mChatPairUser.setType(TYPE_CLOUD);
        // mIsOtherMicOpen is still false here, so the pair's mic icon starts off until
        // initGameData sets the real value.
        onPairUserMicState(mIsOtherMicOpen);
        onSwitchAudioResult(AudioServiceWrap.i().isMicOpen());
        // Only TYPE_GAS and TYPE_CLOUD create a presenter; any other type leaves mChatPresenter
        // null for the init call below.
        switch (mChatPairUser.getType()) {
            case TYPE_GAS:
                mOfenPlayGamesWrap = new OfenPlayGamesWrap();
                mChatPresenter = new GASChatPresenter(fl_root, mChatPairUser);
                // A GAS chat tries to open the user's own mic at once, asking for the record
                // permission first if it is missing.
                checkUserAudioState(false);
                break;
            case TYPE_CLOUD:
                mChatPresenter = new ChatPresenter<>(fl_root, mChatPairUser);
                break;
        }
        mChatPresenter.init(this);
        // Presenter and header are both chosen from the type as it stands after the friend check
        // above.
        initHead();
    }


    /**
     * A reused instance gets a new game bundle here; only mic state and game rows are updated, and
     * the pair user is not read again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initGameData(intent);
    }

    /**
     * Called again from onAddfriend; for a friend chat each call creates a fresh RereshHandler and
     * makes the first online poll at once.
     */
    private void initHead() {
        switch (mChatPairUser.getType()) {
            case TYPE_GAS:
                initGASHead();
                break;
            case TYPE_CLOUD:
                initYXHead();
                mRereshHandler = new RereshHandler(new WeakReference<ChatActivity>(this));
                updateUserOnline();
                break;
        }
    }

    /**
     * Online text is set from the cache only when the pair is marked online; otherwise it waits
     * for the first poll answer.
     */
    public void initYXHead() {
        displayOnlineState();
        mTvUserName.setText(mChatPairUser.getNickName());
    }

    @Override
    public void onAddfriend(List<String> account) {
        // A friend chat has no add-user card and stays as it is.
        if (mChatPairUser.getType() == TYPE_CLOUD) {
            return;
        }
        // Compares the account strings; the first match turns this temporary chat into a friend
        // chat and the loop stops.
        for (String user : account) {
            if (user.compareTo(mChatPairUser.getSourceId() + "") == 0) {
                mRootAddUser.setVisibility(View.GONE);
                mChatPairUser.setType(TYPE_CLOUD);
                // The old presenter is destroyed before the new one is made, so only one presenter
                // drives the view at a time.
                mChatPresenter.destroy();
                mChatPresenter = new ChatPresenter<>(fl_root, mChatPairUser);
                mChatPresenter.init(this);
                initHead();
                break;
            }
        }
    }

    /**
     * For each message, the first row holding the same IMMessage is found; only a row still
     * waiting becomes useless, and other states are left as they are. A null or empty list does
     * nothing.
     */
    @Override
    public void onFriendQuit(List<IMMessage> msgs) {
        if (msgs != null && msgs.size() > 0) {
            for (IMMessage msg : msgs) {
                for (ChatMessageRender render : lstMessage) {
                    IMMessage imMessage = render.getImMessage();
                    if (imMessage != null && imMessage.isTheSame(msg)) {
                        if (render.getGameState() == ChatMessageRender.GAME_STATE_WAIT) {
                            render.setGameState(ChatMessageRender.GAME_STATE_USELESS);
                        }
                        break;
                    }
                }
            }
            // One full refresh after all messages are matched, not one per row.
            mMessageAdapter.notifyDataSetChanged();
        }
    }


    private void initGASHead() {
        mTvOnlineState.setText(R.string.chat_tmp_tip);
        mTvUserName.setText(mChatPairUser.getNickName());
    }

    /**
     * Only the cached online case is shown here; setOnlineState(0) falls into the under-70 branch
     * and gives the online text and colour.
     */
    private void displayOnlineState() {
        if (YxNimkit.enableOnlineState()) {
            OnlineState onlineState = OnlineStateEventCache.getOnlineState(mChatPairUser.getSourceId() + "");
            if (onlineState != null && onlineState.getOnlineState() == OnlineStateCode.Online) {
                setOnlineState(0);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        mTvOpenNotify.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Stays disabled until the text watcher sees a non-empty input.
        btn_send.setEnabled(false);
        refresh_layout.setOnRefreshListener(this);
        refresh_layout.setOnLoadmoreListener(this);
        // Pulling down for older history is allowed only outside GAS chats.
        refresh_layout.setEnableRefresh(mChatPairUser.getType() != TYPE_GAS);
        refresh_layout.setEnableLoadmore(false); //聊天界面，禁止加载更多
        // mHandler  避免使用静态的
        mHandler = new Handler();
        mMessageAdapter = new ChatMessageAdapter(this, lstMessage);
        // The timer keeps per-position countdowns for pending invite rows and updates rows through
        // the adapter.
        mTimer = new ItemTimer(new WeakReference<ChatMessageAdapter>(mMessageAdapter));
        rl_msg_content.setAdapter(mMessageAdapter);
        // With no item animator, the frequent notifyItemChanged calls redraw rows in place without
        // the default change fade.
        rl_msg_content.setItemAnimator(null);
        mLayout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rl_msg_content.setLayoutManager(mLayout);

        // The add-friend card is inflated only for a GAS pair who is not yet a friend; otherwise
        // mRootAddUser stays null.
        if (mChatPairUser.getType() == TYPE_GAS &&
                !FriendDataCache.getInstance().isMyFriend(mChatPairUser.getSourceId() + ""))
            initAddFriendView();
        // The shared audio player gets this activity for its sensor; onDestroy clears the play
        // listener set below.
        AudioPlayerControl.getInstance().getmAudioPlayer().openSensor(this);
        AudioPlayerControl.getInstance().setPlayListener(new AudioPlayerControl.IControlAudioPlayLisnter() {
            @Override
            public void onPlayEnd(ChatMessageRender render) {
                // The finished row is found by its audio path through getPosition, redrawn, and
                // its status set back to def for the next play.
                render.setAudioPlayStatus(AudioPlayStatus.complete);
                mMessageAdapter.notifyItemChanged(getPosition(render));
                render.setAudioPlayStatus(AudioPlayStatus.def);
                // The auto-play flag is turned on by a tap in onPlayerAudio and turned off by
                // playNextAudio when no further audio can play.
                if (AudioPlayerControl.getInstance().isAutoPlayNext()) {
                    playNextAudio(render);
                }
            }

            @Override
            public void onPrepared(ChatMessageRender render) {
                render.setAudioPlayStatus(AudioPlayStatus.playing);
                mMessageAdapter.notifyItemChanged(getPosition(render));
            }
        });
        mMessageAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on the row background only closes the keyboard and any open panel.
                if (view.getId() == R.id.viewgroup_parent) {
                    hideSoftInput();
                } else {
                    final ChatMessageRender render = mMessageAdapter.getItem(position);
                    switch (render.getItemType()) {
                        case ChatMessageRender.MSG_TYPE_TEXT:
                            onTextItemClicked(view, position, render);
                            break;
                        case ChatMessageRender.MSG_TYPE_AUDIO:
                        case ChatMessageRender.MSG_TYPE_AUDIO_SELF:
                            onPlayerAudio(adapter, view, position, render);
                            break;
                        case ChatMessageRender.MSG_TYPE_GAME_SELECT_SEND:
                        case ChatMessageRender.MSG_TYPE_GAME_SELECT_RECIEVE:
                            onGameItemClicked(view, position, render);
                            break;
                        case ChatMessageRender.MSG_TYPE_ADD_FRIEND_RECIVE:
                            onAddFriendItemClicked(view, position, render);
                            break;
                        case ChatMessageRender.MSG_TYPE_PIC:
                        case ChatMessageRender.MSG_TYPE_PIC_SELF:
                            switch (view.getId()) {
                                case R.id.iv_upload_failed:
                                case R.id.tv_resend: {
                                    String[] split = render.getChatPic().split("file://");
                                    String imagePath = split[split.length == 2 ? 1 : 0];
                                    // The local path maps to the row index recorded when the
                                    // picture was first added in onSendImage.
                                    int uploadPosition = mMessageAdapter.getUploadPosition(imagePath);
                                    // The row goes back to waiting and the reupload is posted as
                                    // an event; the matching sender works from that event.
                                    lstMessage.get(uploadPosition).setUploadChatPicState(EventImageSend.STATE_WAIT);
                                    mMessageAdapter.notifyItemChanged(uploadPosition);
                                    EventBus.getDefault().post(new EventImageReupload(imagePath, mChatPairUser.getSourceId()));
                                    break;
                                }
                                default:
                                    onClickChatPic(view, position, render);
                                    break;
                            }
                            break;
                        default:
                            hideSoftInput();
                            break;
                    }
                }
            }
        });


        dt_main_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Enter sends the text and is consumed, so no line break is inserted.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    sendTextContent();
                    handled = true;
                }
                return handled;
            }
        });


        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTextContent();
            }
        });


        dt_main_input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Only when a panel is open: the list height is locked, the panel hidden and
                    // the lock released after the keyboard has risen, so the list does not jump.
                    if (rl_main_chat_extern.getVisibility() == View.VISIBLE ||
                            vs_game_list.getRootView().getId() == R.id.vs_game_list &&
                                    vs_game_list.getRootView().getVisibility() == View.VISIBLE) {
                        lockContentHeight();//显示软件盘时，锁定内容高度，防止跳闪。
                        hideEmotionLayout(true);//隐藏表情布局，显示软件盘
                        unlockContentHeightDelayed();//软件盘显示后，释放内容高度
                    }
                }
                // Returns false so the EditText still handles the touch and brings up the
                // keyboard.
                return false;
            }
        });


        // Keyboard show and hide from this helper switch the input bar between typing and idle
        // layouts.
        AndroidBug5497Workaround.assistActivity(this).setOnSoftKeyBoardChangeListener(new AndroidBug5497Workaround.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                changeInputStatus(true);
            }

            @Override
            public void keyBoardHide(int height) {
                changeInputStatus(false);
            }
        });

        dt_main_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // Past 110 counted words a toast shows on each change, but the text is kept;
                // sendTextContent refuses to send at the same limit.
                if (UserEditActivity.getWordCount(text) > 110) {
                    ToastEx.showShort(ChatActivity.this, getString(R.string.input_max_msg_length));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, but sendTypingCommand lets at most one notification
                // through every five seconds.
                sendTypingCommand();
                if (dt_main_input.getText().toString().length() > 0) {
                    btn_send.setEnabled(true);
                } else {
                    btn_send.setEnabled(false);
                }
            }
        });
        // Runs after the adapter exists because it may add or update rows.
        initGameData(getIntent());

        mMessageAdapter.setmChatPairUser(mChatPairUser);
        switch (mChatPairUser.getType()) {
            case TYPE_GAS:
                mOfenPlayGamesWrap = new OfenPlayGamesWrap();
                // Asks for the pair's often-played games by uid; a non-empty list becomes a single
                // row at the top of the chat.
                mOfenPlayGamesWrap.getGames(mChatPairUser.getUid(), new BaseHttpCallBack<OfenPlayGames>() {
                    @Override
                    public OfenPlayGames parse(String json) {
                        return GsonTools.parseData(json, OfenPlayGames.class);
                    }

                    @Override
                    public void onData(OfenPlayGames data) {
                        try {
                            // Each cover is prefixed with the response's image path, for example
                            // "a/" plus "b.png" gives "a/b.png". An answer with no list (a refused
                            // token) skips it. An exception anywhere in this handler is swallowed.
                            if (data.getData() != null) {
                                for (OfenPlayGames.GameInfo info : data.getData()) {
                                    info.setSmall_cover(data.getImgpath() + info.getSmall_cover());
                                }
                            }
                            if (data != null && data.getData() != null && data.getData().size() > 0) {
                                ChatMessageRender render = new ChatMessageRender(ChatMessageRender.MSG_TYPE_GAME_OFEN_PLAY);
                                render.setOfenPlayGames(data.getData());
                                render.setTime(System.currentTimeMillis());
                                // Inserted at position 0, above all messages already shown.
                                mMessageAdapter.addData(0, render);
                            } else if (data != null && data.getCode() == -1000) {
                                NotifyLogoutActivity.errorLogout();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
        }
    }

    /**
     * Only a tap on the text itself is handled; other child views of a text row do nothing here.
     */
    private void onTextItemClicked(View view, int position, ChatMessageRender render) {
        switch (view.getId()) {
            case R.id.tv_message_content:
                IMMessage imMessage = render.getImMessage();
                if (imMessage != null) {
                    Map<String, Object> remoteExtension = imMessage.getRemoteExtension();
                    if (remoteExtension != null) {
                        if (imMessage.getMsgType() == MsgTypeEnum.custom) {
                            // A page opens only for a custom message from account "10000" whose
                            // remote extension has msg_type 19 and a non-empty url; a missing
                            // msg_type counts as 0.
                            if (imMessage.getFromAccount().equals("10000")) {
                                Object msg_type = remoteExtension.get("msg_type");
                                int msg_type_value = 0;
                                if (msg_type != null) {
                                    msg_type_value = (int) msg_type;
                                }
                                // 链接消息
                                if (msg_type_value == 19) {
                                    String url = (String) remoteExtension.get("url");
                                    if (!TextUtils.isEmpty(url)) {
                                        WebActivity.startWebActivity(this, url, "", 0);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * EventBus delivers this on the main thread, so the web page can be started directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clickUrl(EventClickTextUrl clickTextUrlEvent) {
        String url = clickTextUrlEvent.getUrl();
        if (!TextUtils.isEmpty(url)) {
            WebActivity.startWebActivity(this, url, "", 0);
        }
    }


    /**
     * Tapping an audio row either stops the audio that is playing, when it is the same row, or
     * stops it and then plays the tapped row.
     */
    private void onPlayerAudio(BaseQuickAdapter adapter, View view, int position, ChatMessageRender render) {
        switch (view.getId()) {
            case R.id.rela_audio_content: { // 播放语音
                // currentPosition is the row last started; -1 means nothing has played yet on this
                // screen.
                if (currentPosition >= 0) { // 先停止上个播放
                    if (mMessageAdapter.getData().get(currentPosition)
                            .getAudioPlayStatus() == AudioPlayStatus.playing) {
                        mMessageAdapter.getData().get(currentPosition)
                                .setAudioPlayStatus(AudioPlayStatus.def);
                        AudioPlayerControl.getInstance().stopPlay(); // 停止当前播放的音频
                        adapter.notifyItemChanged(currentPosition);
                        // Tapping the row that is playing acts as stop only, without starting it
                        // again.
                        if (currentPosition == position) // 如果点的正是当前播放的
                            break;
                    }
                }
                // The row is marked read before play, which keeps playNextAudio from choosing it
                // again later.
                AudioPlayerControl.getInstance().setAudioStatusRead(render);
                if (AudioPlayerControl.getInstance().getmAudioPlayer().isPlaying()) {
                    AudioPlayerControl.getInstance().stopPlay();
                    render.setAudioPlayStatus(AudioPlayStatus.def);
                    adapter.notifyItemChanged(position);
                } else {
                    // Play starts only for a downloaded row with a local path; a row still
                    // downloading or in any other state gets a toast.
                    if (render.getAudioDownloadStatus() == AudioDownloadStatus.transferring) {
                        Toast.makeText(this, "文件下载中", Toast.LENGTH_SHORT).show();
                    } else if (render.getAudioDownloadStatus() == AudioDownloadStatus.transferred
                            && !TextUtils.isEmpty(render.getChatAudio())) { // 下载完成
                        AudioPlayerControl.getInstance().playLocal(this, render);
                        currentPosition = position;
                        // Playing by tap turns on auto-play, so onPlayEnd moves on to the next
                        // unread audio.
                        AudioPlayerControl.getInstance().setAutoPlayNext(true);
                    } else {
                        Toast.makeText(this, "文件出错", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;
        }
    }

    private void onClickChatPic(View view, int position, ChatMessageRender render) {
        mPicPlayerControl.showPic(render.getActurlUrl(), this);
    }

    /**
     * Finds a row by its audio path; rows without a path are skipped, and when nothing matches the
     * result is 0, the first row. For example, paths a, b, c at rows 4, 5, 6 and a search for b
     * give 5.
     */
    private int getPosition(ChatMessageRender render) {
        String chatAudio = render.getChatAudio();
        List<ChatMessageRender> list = mMessageAdapter.getData();
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.isEmpty(chatAudio) || TextUtils.isEmpty(list.get(i).getChatAudio()))
                continue;
            if (chatAudio.equals(list.get(i).getChatAudio())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Returns true only when a next audio row was found, was downloaded and started playing; every
     * other outcome turns auto-play off or returns false.
     */
    private boolean playNextAudio(ChatMessageRender messageItem) {
        List<ChatMessageRender> list = mMessageAdapter.getData();
        int nextIndex = -1;
        int index = getPosition(messageItem);
        // The scan starts at the finished row's own index and goes to the end, taking the first
        // unread audio row.
        for (int i = index; i < list.size(); i++) {
            if (AudioPlayerControl.isUnreadAudioMessage(list.get(i))) {
                nextIndex = i;
                break;
            }
        }
        if (nextIndex == -1) {
            AudioPlayerControl.getInstance().setAutoPlayNext(false);
            return false;
        } else {
            ChatMessageRender nextRender = list.get(nextIndex);
            if (nextRender != null) {
                if (nextRender.getAudioDownloadStatus() == AudioDownloadStatus.transferred) {
                    if (nextRender.getAudioReadStatus() != AudioReadStatus.read) {
                        if (nextRender.getImMessage() != null) {
                            // The read status is written both on the row and in the message store,
                            // so it survives reloading the history.
                            nextRender.getImMessage().setStatus(MsgStatusEnum.read);
                            NIMClient.getService(MsgService.class).updateIMMessageStatus(nextRender.getImMessage());
                        }
                        nextRender.setAudioReadStatus(AudioReadStatus.read);
                    }
                    AudioPlayerControl.getInstance().playLocal(this, nextRender);
                    currentPosition = nextIndex;
                    mMessageAdapter.notifyDataSetChanged();
                    return true;
                } else {
                    AudioPlayerControl.getInstance().setAutoPlayNext(false);
                    return false;
                }
            }
            return false;
        }
    }

    /**
     * Agree and refuse each grey out and lock both buttons, so only one answer can be sent per
     * request.
     */
    private void onAddFriendItemClicked(View view, int position, ChatMessageRender render) {
        boolean pass = true;
        boolean isClickSub = false;
        // The two buttons share this grandparent view, which is how each finds the other.
        View parent = (View) view.getParent().getParent();
        switch (view.getId()) {
            case R.id.tv_agree_add_friend:
                parent.findViewById(R.id.tv_refuse_add_friend).setBackgroundResource(R.drawable.xml_filter_btn_background_disselect);
                parent.findViewById(R.id.tv_refuse_add_friend).setClickable(false);
                isClickSub = true;
                break;
            case R.id.tv_refuse_add_friend:
                isClickSub = true;
                pass = false;
                parent.findViewById(R.id.tv_agree_add_friend).setBackgroundResource(R.drawable.xml_filter_btn_background_disselect);
                parent.findViewById(R.id.tv_agree_add_friend).setClickable(false);
                break;
        }
        if (isClickSub) {
            view.setBackgroundResource(R.drawable.xml_filter_btn_background_disselect);
            view.setClickable(false);
            // Acknowledges the pair's friend request: pass is true for agree and false for refuse.
            NIMClient.getService(FriendService.class).ackAddFriendRequest(mChatPairUser.getSourceId() + "", pass);
        }
    }

    /**
     * Accept and refuse both end by dropping the row from lstSelectItems and mTimer, except when
     * accept starts a game download and returns early.
     */
    private void onGameItemClicked(View view, int position, ChatMessageRender render) {
        switch (view.getId()) {
            case R.id.iv_accept:
                // The answer is written to the stored message before any check, so even a blocked
                // accept records the choice.
                updateReceivedGameInvitedMsgState(true, render.getMsg_id());
                // While a progress view from an earlier accept is visible, further accepts are
                // ignored.
                if (mSpLoading == null || mSpLoading.getVisibility() != View.VISIBLE) {
                    GameItems.GameItem gameItem = GameListData.getGameItem(render.getGameId());
                    if (gameItem != null) {
                        // A loaded game answers at once and expires every other waiting invite; an
                        // unloaded one starts the download and leaves the row tracked.
                        if (gameItem.isIsloaded()) {
                            mChatPresenter.onGameResponse(render.getGameId(), true, render.getMsg_id());
                            render.setGameState(ChatMessageRender.GAME_STATE_ACCEPT);
                            clearOtherGameState();
                            mMessageAdapter.notifyDataSetChanged();
                        } else {
                            // The progress view sits three levels above the accept button inside
                            // the row.
                            mSpLoading = ((View) view.getParent().getParent().getParent()).findViewById(R.id.sp_loading);
                            mSpLoading.setVisibility(View.VISIBLE);
                            GameLoading.i().init(this, GameLoading.TYPE_FROM_CHAT_RECEIVE);
                            GameLoading.i().loading(gameItem);
                            // The row stays in lstSelectItems and mTimer; onGameLoadingState hides
                            // the progress when loading ends, and the user can tap accept again.
                            return;
                        }
                    }
                } else {
                    return; //加载中，不允许操作
                }
                break;
            case R.id.iv_refuse:
                updateReceivedGameInvitedMsgState(false, render.getMsg_id());
                render.setGameState(ChatMessageRender.GAME_STATE_REFUSE);
                mChatPresenter.onGameResponse(render.getGameId(), false, render.getMsg_id());
                break;
        }
        // Boxed on purpose: List.remove with an Integer removes that value, whereas an int would
        // remove by index.
        Integer pos = new Integer(position);
        lstSelectItems.remove(pos);
        mTimer.remove(pos);
        mMessageAdapter.notifyItemChanged(position);
    }

    /**
     * 更新接收的消息的游戏选择状态msg_game_response的result结果, 我选择了同意或拒绝后
     */
    public void updateReceivedGameInvitedMsgState(boolean isAccept, long msg_id) {
        // Matches rows whose IMMessage local extension has "reserveID" equal to msg_id and "type"
        // 2. For example, reserveID "57" with type 2 matches msg_id 57 and gets "1" for accept or
        // "2" for refuse, saved back to the message store.
        for (ChatMessageRender render : lstMessage) {
            try {
                IMMessage imMessage = render.getImMessage();
                if (imMessage == null) continue;
                Map<String, Object> localExtension = imMessage.getLocalExtension();
                if (localExtension == null) continue;
                Object reserveIDObj = localExtension.get("reserveID");
                if (reserveIDObj == null) continue;
                // A missing or non-numeric "type" throws here; the catch below handles it per row,
                // so one bad row does not stop the loop.
                int type = Integer.parseInt(localExtension.get("type") + "");
                long reserveID = Long.parseLong(reserveIDObj + "");
                if (reserveID == msg_id && type == 2) {
                    localExtension.put("beInvitedResType", isAccept ? "1" : "2");
                    imMessage.setLocalExtension(localExtension);
                    NIMClient.getService(MsgService.class).updateIMMessage(imMessage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新接收的消息的游戏选择状态msg_game_response的result结果
     */
    public void updateReceivedGameInvitedMsgResult(long msg_id, int pkresult) {
        // Same matching as updateReceivedGameInvitedMsgState, but stores pkresult as a string
        // under "pkResult".
        for (ChatMessageRender render : lstMessage) {
            try {
                IMMessage imMessage = render.getImMessage();
                if (imMessage == null) continue;
                Map<String, Object> localExtension = imMessage.getLocalExtension();
                if (localExtension == null) continue;
                Object reserveIDObj = localExtension.get("reserveID");
                if (reserveIDObj == null) continue;
                int type = Integer.parseInt(localExtension.get("type") + "");
                long reserveID = Long.parseLong(reserveIDObj + "");
                if (reserveID == msg_id && type == 2) {
                    localExtension.put("pkResult", pkresult + "");
                    imMessage.setLocalExtension(localExtension);
                    NIMClient.getService(MsgService.class).updateIMMessage(imMessage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only loading started from an accept on this screen is followed; progress sets the percent
     * and completion fades the view out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGameLoadingState(EventLoadState state) {
        if (state != null && state.getTypeFrom() == GameLoading.TYPE_FROM_CHAT_RECEIVE) {
            if (state.isFinished()) {
                if (mSpLoading != null && mSpLoading.getVisibility() == View.VISIBLE) {
                    mSpLoading.startDisappearAnimation(new SectorProgress.DisappearListener() {
                        @Override
                        public void onDisappear() {
                            // Hiding the view also lifts the guard in onGameItemClicked, so accept
                            // works again.
                            mSpLoading.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            } else {
                if (mSpLoading != null) {
                    mSpLoading.setCurrentPogress(state.getNpercent());
                }
            }
        }
    }

    /**
     * A robot pair uses its stored age and star value; others derive both from a birthday kept in
     * seconds, times 1000 to make milliseconds. Any exception is caught, leaving whatever fields
     * were already set.
     */
    private void setPairUserInfo() {
        try {
            TextView userAge = mRootAddUser.findViewById(R.id.tv_pair_age);
            TextView userHome = mRootAddUser.findViewById(R.id.tv_pair_home);
            TextView userStar = mRootAddUser.findViewById(R.id.tv_pair_star);
            String age = mChatPairUser.isRobot()
                    ? mChatPairUser.getAge() + ""
                    : DateTimeUtil.getAge(mChatPairUser.getBirthDay() * 1000L) +
                    getString(R.string.age_one);
            String startName = mChatPairUser.isRobot() ?
                    DateTimeUtil.getStarName(mChatPairUser.getStart())
                    : DateTimeUtil.getStarName(mChatPairUser.getBirthDay() * 1000L);
            userHome.setText(TextUtils.isEmpty(mChatPairUser.getHome()) ?
                    getString(R.string.unknown)
                    : mChatPairUser.getHome());
            userAge.setText(age);
            userStar.setText(startName);
        } catch (Exception e) {
        }
    }

    /**
     * ViewStub.inflate works only once, which holds here because initView is the only caller.
     */
    private void initAddFriendView() {
        mRootAddUser = vs_add_user.inflate();
        TextView userName = mRootAddUser.findViewById(R.id.tv_pair_username);
        userName.setText(mChatPairUser.getNickName());
        SimpleDraweeView userHead = mRootAddUser.findViewById(R.id.sdv_pair_user_head);
        SImageLoader.display(this, userHead, mChatPairUser.getSmallImage());
        setPairUserInfo();
        mRootAddUser.findViewById(R.id.chat_add_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The waiting label shows at once; the request callback below only confirms it,
                // and failures leave the add button hidden.
                mRootAddUser.findViewById(R.id.tv_wait_check).setVisibility(View.VISIBLE);
                mRootAddUser.findViewById(R.id.chat_add_friend).setVisibility(View.INVISIBLE);
                mChatPresenter.onAddFriend(mChatPairUser.getSourceId(), mChatPairUser.getSourceId());
                // The presenter is told first, then the friend request goes out with a fixed
                // greeting string.
                FriendshipManager.addFriend(ChatActivity.this,
                        mChatPairUser.getSourceId() + "",
                        getString(R.string.want_to_be_your_friend),
                        false,
                        new RequestCallback<Void>() {
                            @Override
                            public void onSuccess(Void param) {
                                mRootAddUser.findViewById(R.id.tv_wait_check).setVisibility(View.VISIBLE);
                                mRootAddUser.findViewById(R.id.chat_add_friend).setVisibility(View.GONE);
                            }

                            @Override
                            public void onFailed(int code) {

                            }

                            @Override
                            public void onException(Throwable exception) {

                            }
                        });
            }
        });
    }

    /**
     * Plays the send sound, then either refuses text over 110 words, keeping it in the box, or
     * sends it and clears the input.
     */
    public void sendTextContent() {
        SoundManager.i().msg();
        String sendMsg = dt_main_input.getText().toString();
        if (UserEditActivity.getWordCount(sendMsg) > 110) {
            ToastEx.showShort(ChatActivity.this, getString(R.string.input_max_msg_length));
        } else {
            onTextInput(sendMsg);
            // The input is cleared even when the trimmed text was empty and nothing was sent.
            dt_main_input.setText("");
        }
    }

    /**
     * No notification goes to one's own account, and at most one goes out per 5000 ms. For
     * example, changes at 0 ms, 3000 ms and 6000 ms send at 0 and 6000 only.
     */
    private void sendTypingCommand() {
        if ((mChatPairUser.getSourceId() + "").equals(YxNimkit.getAccount())) {
            return;
        }
        if (System.currentTimeMillis() - typingTime <= 5000) {
            return;
        }
        typingTime = System.currentTimeMillis();
        // A P2P custom notification with content {"id":"1"}, with push and unread counting both
        // off.
        CustomNotification command = new CustomNotification();
        command.setSessionId(mChatPairUser.getSourceId() + "");
        command.setSessionType(SessionTypeEnum.P2P);
        CustomNotificationConfig config = new CustomNotificationConfig();
        config.enablePush = false;
        config.enableUnreadCount = false;
        command.setConfig(config);
        JSONObject json = new JSONObject();
        json.put("id", "1");
        command.setContent(json.toString());
        NIMClient.getService(MsgService.class).sendCustomNotification(command);
    }

    /**
     * Reads the bundle, applies both mic states, then handles the game part; an absent PARAM_GAME
     * makes chatPairGame null, and the exception this throws is caught, so only the mic part runs.
     */
    private void initGameData(Intent intent) {
        try {
            Bundle bundle = intent.getBundleExtra("param");
            ChatPairGame chatPairGame = bundle.getParcelable(PARAM_GAME);
            mIsOtherMicOpen = bundle.getBoolean(MIC_STATE);
            onPairUserMicState(mIsOtherMicOpen);
            onSwitchAudioResult(AudioServiceWrap.i().isMicOpen());
            // A non-zero msg id updates an existing invite row; zero adds a new sent invite row
            // for the game.
            if (chatPairGame.getMsgId() != 0) {
                int nCount = mMessageAdapter.getItemCount();
                // The presenter gets the state minus 3; then the first row with the same msg id
                // takes the new state and the method returns.
                mChatPresenter.onUpdateGameResult(chatPairGame.getMsgId(),chatPairGame.getState()-3);
                for (int i = 0; i < nCount; i++) {
                    ChatMessageRender render = mMessageAdapter.getItem(i);
                    if (render.getMsg_id() == chatPairGame.getMsgId()) {
                        render.setGameState(chatPairGame.getState());
                        mMessageAdapter.notifyItemChanged(i);
                        return;
                    }
                }
            } else {
                ChatMessageRender render = new ChatMessageRender(ChatMessageRender.MSG_TYPE_GAME_SELECT_SEND);
                render.setGameId((int) chatPairGame.getGameId());
                // An unknown game id makes getGameItem return something unusable here; the
                // exception is caught and no row is added.
                render.setGameName(GameListData.getGameItem(render.getGameId()).getService_name());
                render.setGamePic(GameListData.getGameItem(render.getGameId()).getBig_cover());
                render.setUserPic(mChatPairUser.getPhoto());
                render.setFromUserId(mChatPairUser.getSourceId());
                render.setGameState(chatPairGame.getState());
                render.setTime(System.currentTimeMillis());
                mMessageAdapter.addData(render);
                scrollLast();
            }
        } catch (Exception e) {
        }
    }


    /**
     * Hides the extra panel; the game list is hidden only when the view from getRootView carries
     * the stub's id.
     */
    private void hideEmotionLayout(boolean showInput) {

        rl_main_chat_extern.setVisibility(View.GONE);
        if (vs_game_list.getRootView().getId() == R.id.vs_game_list)
            vs_game_list.getRootView().setVisibility(View.GONE);

    }

    /**
     * Opens the panel chosen in mShowExtra and scrolls to the newest row; a negative index opens
     * nothing.
     */
    private void showExtraView() {
        if (mShowExtra >= 0) {
            mChatPresenter.showExtra(mShowExtra);
            rl_main_chat_extern.setVisibility(View.VISIBLE);
            rl_msg_content.scrollToPosition(mMessageAdapter.getItemCount() - 1);
        }
    }


    /**
     * Blank or whitespace-only text is dropped; otherwise the trimmed text is handed to the
     * presenter and then shown as the user's own row.
     */
    private void onTextInput(String content) {

        String s = content.trim();
        if (TextUtils.isEmpty(s)) {
            return;
        }
        ChatMessageRender chatMessageRender = new ChatMessageRender(s, ChatMessageRender.MSG_TYPE_TEXT_SELF);
        mChatPresenter.onSendMsg(chatMessageRender);
        mMessageAdapter.addData(chatMessageRender);
        scrollLast();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // The listener records keyboard visibility for onClickExtra and scrolls to the last row on
        // each change.
        mImmersionBar.statusBarDarkFont(false)
                .setOnKeyboardListener(new OnKeyboardListener() {
                    @Override
                    public void onKeyboardChange(boolean isVisable, int keyboardHeight) {
                        // Only a real change counts; it clears any pending panel choice and
                        // scrolls to the newest row.
                        if (isShowInput != isVisable) {
                            isShowInput = isVisable;
                            mShowExtra = ExtraPresenter.EXTRA_INDEX_NULL;
                            scrollLast();
                        }

                    }
                }).keyboardEnable(true).init();
    }

    /**
     * Kept current by the keyboard listener in initImmersionBar; onClickExtra reads it.
     */
    private boolean isShowInput = false;

    /**
     * Jumps to the last row, then 10 ms later aligns it. For example, with a 1000 px list and a
     * 1200 px last row the offset is -200, so the row's bottom meets the list's bottom; a row of
     * 300 px gets offset 0.
     */
    private void scrollLast() {
        rl_msg_content.scrollToPosition(mMessageAdapter.getItemCount() - 1);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (rl_msg_content.canScrollVertically(1)) {
                        // If the last row is not laid out, findViewByPosition returns null and the
                        // exception is only logged.
                        int nlastViewHeight = mLayout.findViewByPosition(mMessageAdapter.getItemCount() - 1).getHeight();
                        int offset = rl_msg_content.getHeight() - nlastViewHeight;
                        mLayout.scrollToPositionWithOffset(mMessageAdapter.getItemCount() - 1, offset >= 0 ? 0 : offset);
                    }
                } catch (Exception e) {
                    UtilLog.error("game", e.toString());
                }
            }
        }, 10);
    }

    /**
     * With the record permission the audio panel opens at once; otherwise the permission is asked
     * first and the panel opens on grant.
     */
    @OnClick(R.id.iv_chat_audio)
    public void onMIvChatAudioClicked() {
        if (AndPermission.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            mShowExtra = ExtraPresenter.EXTRA_INDEX_AUDIO;
            onClickExtra();
        } else {
            AndPermission.with(this)
                    .runtime()
                    .permission(Manifest.permission.RECORD_AUDIO)
                    .rationale(new RuntimeRationale(true))
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            mShowExtra = ExtraPresenter.EXTRA_INDEX_AUDIO;
                            onClickExtra();
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(@NonNull List<String> permissionsDenied) {
                            // Only a permanent denial shows the dialog that leads to system
                            // settings; a plain denial does nothing.
                            if (AndPermission.hasAlwaysDeniedPermission(ChatActivity.this, permissionsDenied)) {
                                PermissionUtils.showPermissionSettingDialog(ChatActivity.this, permissionsDenied, false, new PermissionSettingDialog.OnDialogListerer() {
                                    @Override
                                    public void onConfirm(Dialog dialog) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        AndPermission.with(ChatActivity.this)
                                                .runtime()
                                                .setting()
                                                .onComeback(new Setting.Action() {
                                                    // Coming back from settings does nothing, so the
                                                    // user has to tap the button again.
                                                    @Override
                                                    public void onAction() {
                                                    }
                                                })
                                                .start();
                                    }

                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                            }
                        }
                    })
                    .start();
        }
    }


    /**
     * With the keyboard up, the list height is locked while the keyboard goes down and the panel
     * comes up, then released, so the list does not jump; otherwise the panel simply shows.
     */
    private void onClickExtra() {
        if (isShowInput) {
            lockContentHeight();
            hideSoftInput();
            // showExtraView reads mShowExtra in this same call, before the keyboard callback
            // resets it.
            showExtraView();
            unlockContentHeightDelayed();
        } else {
            showExtraView();
        }
    }

    @OnClick(R.id.iv_chat_game)
    public void onMIvChatGameClicked() {
        mShowExtra = ExtraPresenter.EXTRA_INDEX_GAME;
        onClickExtra();
    }


    @OnClick(R.id.iv_chat_show_extra)
    public void onMivChatAddExtraClicked() {
        mShowExtra = ExtraPresenter.EXTRA_INDEX_SHOW_EXTRA;
        onClickExtra();
    }

    @OnClick(R.id.iv_chat_emoji)
    public void onMIvChatEmojiClicked() {
        mShowExtra = ExtraPresenter.EXTRA_INDEX_EMOJI;
        onClickExtra();
    }

    @OnClick({R.id.iv_chat_gift, R.id.iv_close_tips, R.id.tv_open_notify})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_chat_gift:
                hideSoftInput();
                break;
            case R.id.iv_close_tips:
                mFlyNotificationTip.setVisibility(View.GONE);
                // The choice is saved, and onResume passes it to NotificationsUtils when deciding
                // whether to show the tip.
                UserPreferences.setNotificationCloseState(true);
                //关闭通知提示
                break;
            case R.id.tv_open_notify:
                NotificationsUtils.requestPermission(this, 0);
                break;
        }
    }

    /**
     * Closes the keyboard and also hides the extra panel and game list.
     */
    private void hideSoftInput() {
        UtilSoftInput.hideInput(this, getWindow().getDecorView());
        hideEmotionLayout(false);
    }

    /**
     * Typing shows the send button and hides the audio, emoji and extra icons; the input fills the
     * bar's height while typing and is 35 dp when idle.
     */
    public void changeInputStatus(boolean isInputting) {
        btn_send.setVisibility(isInputting ? View.VISIBLE : View.GONE);
        mIvChatAudio.setVisibility(isInputting ? View.GONE : View.VISIBLE);
        mIvChatEmoji.setVisibility(isInputting ? View.GONE : View.VISIBLE);
        mIvChatShowExtra.setVisibility(!isInputting ? View.VISIBLE : View.GONE);
        mLlyInputControl.setBackgroundResource(isInputting ? R.color.white : R.color.transparent);
        dt_main_input.setBackgroundResource(!isInputting ? R.drawable.shape_rect_radius17_color4cfab7ff : R.color.transparent);
        dt_main_input.setHintTextColor(isInputting ? getResources().getColor(R.color.btn_send_unable) : getResources().getColor(R.color.white));
        LinearLayout.LayoutParams rlyParams = (LinearLayout.LayoutParams) dt_main_input.getLayoutParams();
        rlyParams.height = isInputting ? ViewGroup.LayoutParams.MATCH_PARENT : UIUtils.dip2px(this, 35);
        dt_main_input.setLayoutParams(rlyParams);
    }

    /**
     * clearOtherGameState runs first because it needs lstMessage, lstSelectItems and mTimer, and
     * mTimer is released just after.
     */
    @Override
    protected void onDestroy() {
        clearOtherGameState();
        mChatPresenter.destroy();
        mTimer.release();
        lstSelectItems.clear();
        // The player is shared, so playback is stopped and the listener cleared to keep callbacks
        // from reaching this closed screen.
        AudioPlayerControl.getInstance().stopPlay();
        AudioPlayerControl.getInstance().clearListener();
        EventBus.getDefault().unregister(this);
        if (mOfenPlayGamesWrap != null) {
            mOfenPlayGamesWrap.release();
        }
        if (mRereshHandler != null) {
            mRereshHandler.removeCallbacksAndMessages(null);
        }
        RobotControl.getInstance().release();
        // Sent last, after the presenter and timers are released; it does nothing for a pair who
        // is not a friend.
        sendQuitMsg();
        super.onDestroy();
    }

    /**
     * Expires every waiting invite row that has a local extension, saving "3" under
     * "beInvitedResType", and drops the tracking of each row index it passes.
     */
    private void clearOtherGameState() {
        for (int i = 0; i < lstMessage.size(); i++) {
            ChatMessageRender render = lstMessage.get(i);
            IMMessage imMessage = render.getImMessage();
            if (imMessage != null) {
                Map<String, Object> localExtension = imMessage.getLocalExtension();
                // A row with an IMMessage but no local extension is skipped whole, so its timer
                // and select entries stay.
                if (localExtension == null) continue;
                if (render.getGameState() == ChatMessageRender.GAME_STATE_WAIT) {
                    render.setGameState(ChatMessageRender.GAME_STATE_USELESS);
                    localExtension.put("beInvitedResType", "3");
                    imMessage.setLocalExtension(localExtension);
                    NIMClient.getService(MsgService.class).updateIMMessage(imMessage);
                }
            }
            final Map<Integer, Long> mapSelectMap = mTimer.getMapSelectMap();
            if (mapSelectMap != null && mapSelectMap.size() > 0) {
                if (mapSelectMap.containsKey(i)) {
                    mTimer.remove(i);
                }
            }
            if (lstSelectItems != null && lstSelectItems.size() > 0) {
                if (lstSelectItems.contains(i)) {
                    // Boxed to remove the value i rather than the element at index i.
                    lstSelectItems.remove(new Integer(i));
                }
            }
        }
    }

    /**
     * Only sent to friends. It is a custom message of type 11 with empty content and no push,
     * roaming, routing or unread count. The sender keeps no copy, as the receiver keeps none, so
     * the conversation's last message stays the last one shown.
     */
    private void sendQuitMsg() {
        if (FriendDataCache.getInstance().isMyFriend("" + mChatPairUser.getSourceId())) {
            IMMessage imMessage = MessageBuilder.createCustomMessage(
                    mChatPairUser.getSourceId() + "",
                    SessionTypeEnum.P2P, null);
            Map<String, Object> mapInfo = new HashMap<>();
            mapInfo.put("type", 11);
            mapInfo.put("content", "");
            imMessage.setRemoteExtension(mapInfo);
            // The same map serves as both remote and local extension.
            imMessage.setLocalExtension(mapInfo);
            CustomMessageConfig customMessageConfig = new CustomMessageConfig();
            customMessageConfig.enablePush = false;
            customMessageConfig.enableRoaming = false;
            customMessageConfig.enableRoute = false;
            customMessageConfig.enableUnreadCount = false;
            imMessage.setConfig(customMessageConfig);
            // The second argument false sends it as a new message, not a resend.
            NIMClient.getService(MsgService.class).sendMessage(imMessage, false);
            NIMClient.getService(MsgService.class).deleteChattingHistory(imMessage);
        }
    }

    /**
     * The game list always closes on back; then an open extra panel is closed and the screen
     * stays.
     */
    @Override
    public void onBackPressed() {
        if (vs_game_list.getRootView().getId() == R.id.vs_game_list &&
                vs_game_list.getRootView().getVisibility() == View.VISIBLE) {
            vs_game_list.getRootView().setVisibility(View.GONE);

        }
        if (rl_main_chat_extern.getVisibility() == View.VISIBLE) {
            rl_main_chat_extern.setVisibility(View.GONE);
        } else {
            if (mChatPairUser.getType() == TYPE_CLOUD
                    && AudioServiceWrap.i().isMicOpen()) {
                // The cast holds because a TYPE_CLOUD chat is always given a ChatPresenter in
                // initData and onAddfriend.
                ChatPresenter chatPresenter = (ChatPresenter) mChatPresenter;
                if (chatPresenter.isOtherMicOpen()) {
                    // With both mics open in a friend chat, leaving asks for confirmation; the
                    // user's choice to exit is what finishes the screen.
                    CustomDialogUtil.ShowCustDialog(this, getString(R.string.tishi),
                            "退出对话页面将断开连麦？",
                            "退出", "再聊会",
                            new CustomDialogUtil.CustomDlgOnClick() {
                                @Override
                                public void OnClick(boolean bCancel) {
                                    if (!bCancel) {
                                        ChatActivity.this.finish();
                                    }
                                }
                            },
                            false);
                    return;
                }
            }
            // finish() returns to MainActivity when needed and onDestroy destroys the presenter.
            finish();
        }
    }

    @Override
    public void onReceveMsg(List<ChatMessageRender> msgs) {
        // Filtering must use the size before the add, so pending invites in the batch get their
        // final positions.
        filterMsgs(msgs, lstMessage.size());
        mMessageAdapter.addData(msgs);
        scrollLast();
    }

    /**
     * Must run before the messages are added at nFirst: the list size when appended, 0 when older
     * history is prepended. Positions are nFirst plus the index within msgs. For example, with 10
     * items appended and a pending invite at index 2, the position recorded is 12.
     */
    private void filterMsgs(List<ChatMessageRender> msgs, int nFirst) {
        int nPos;
        // lstSelectItems and mTimer are keyed by adapter position, so tracked rows at or below the
        // insert move down by the rows inserted.
        for (int i = 0; i < lstSelectItems.size(); i++) {
            if (lstSelectItems.get(i) >= nFirst) {
                lstSelectItems.set(i, lstSelectItems.get(i) + msgs.size());
            }
        }
        mTimer.shift(nFirst, msgs.size());
        for (int index = 0; index < msgs.size(); index++) {
            ChatMessageRender render = msgs.get(index);
            // Pending invites of either side, so that answers reach loaded sent ones too.
            if (render.getItemType() == ChatMessageRender.MSG_TYPE_GAME_SELECT_RECIEVE || render.getItemType() == ChatMessageRender.MSG_TYPE_GAME_SELECT_SEND) {
                if (render.getGameState() == ChatMessageRender.GAME_STATE_WAIT) {
                    nPos = nFirst + index;
                    lstSelectItems.add(nPos);
                    mTimer.add(nPos, render.getRemainTime());
                }
            } else if (render.getItemType() == ChatMessageRender.MSG_TYPE_PIC ||
                    render.getItemType() == ChatMessageRender.MSG_TYPE_PIC_SELF) {
                mPicPlayerControl.pushBack(render.getActurlUrl());
            }
        }
    }

    @Override
    public void onReciveGameSelect(long msg_id, GameItems.GameItem game, IMMessage imMessage) {
        // The new row will sit at the current size, so that is the tracked position; the timer
        // uses its default countdown.
        int nPos = lstMessage.size();
        lstSelectItems.add(nPos);
        mTimer.add(nPos);
        ChatMessageRender render = new ChatMessageRender(ChatMessageRender.MSG_TYPE_GAME_SELECT_RECIEVE);
        render.setMsg_id(msg_id);
        render.setGameId(game.getS_id());
        render.setGamePic(game.getBig_cover());
        render.setGameName(game.getService_name());
        if (imMessage != null)
            render.setImMessage(imMessage);
        mMessageAdapter.addData(render);
        scrollLast();
    }

    @Override
    public void onSendGameSelect(GameItems.GameItem gameinfo, long msgId, IMMessage imMessage) {
        // Same tracking as a received invite, for the invite this user sends.
        int nPos = lstMessage.size();
        lstSelectItems.add(nPos);
        mTimer.add(nPos);
        ChatMessageRender render = new ChatMessageRender(getString(R.string.chat_game_select_wait), ChatMessageRender.MSG_TYPE_GAME_SELECT_SEND);
        render.setMsg_id(msgId);
        render.setGameId(gameinfo.getS_id());
        render.setGameName(gameinfo.getService_name());
        render.setGamePic(gameinfo.getBig_cover());
        if (imMessage != null)
            render.setImMessage(imMessage);
        mMessageAdapter.addData(render);
        scrollLast();
    }

    @Override
    public void onGameResponse(boolean isAccept, long msg_id) {
    }

    /**
     * An accept with data starts the game; then every tracked row with this msg id gets its final
     * state and leaves tracking.
     */
    @Override
    public void onSelectGameResult(boolean isAccept, EventReciveData reciveData, long msgid, IMMessage imMessage) {
        if (isAccept && reciveData != null) {
            GameActivity.startGame(this, reciveData, mChatPairUser, mChatPairUser.isRobot(), msgid);
        }
        // The iterator's remove is used so entries can be dropped while looping over
        // lstSelectItems.
        for (Iterator<Integer> iterator = lstSelectItems.iterator(); iterator.hasNext(); ) {
            Integer integer = iterator.next();
            ChatMessageRender render = mMessageAdapter.getItem(integer);
            if (render.getMsg_id() == msgid) {
                render.setGameState(isAccept ? ChatMessageRender.GAME_STATE_ACCEPT : ChatMessageRender.GAME_STATE_REFUSE);
                iterator.remove();
                mTimer.remove(integer);
                mMessageAdapter.notifyItemChanged(integer);
            }
        }
        // Accepting one invite expires every other one still waiting.
        if (isAccept) {
            clearOtherGameState();
            mMessageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Every tracked invite becomes useless and tracking is emptied, the header text turns the
     * offline colour, and a notice row is added.
     */
    @Override
    public void onUserQuit() {
        ChatMessageRender render = new ChatMessageRender(getString(R.string.pair_player_leave), ChatMessageRender.MSG_TYPE_SYSTEM_NOTICE);
        int color;
        // Before API 23 the theme-less getColor is the only form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = getResources().getColor(R.color.color_state_offline, getTheme());
        } else {
            color = getResources().getColor(R.color.color_state_offline);
        }
        for (Iterator<Integer> iterator = lstSelectItems.iterator(); iterator.hasNext(); ) {
            Integer integer = iterator.next();
            mMessageAdapter.getItem(integer).setGameState(ChatMessageRender.GAME_STATE_USELESS);
            iterator.remove();
            mTimer.remove(integer);
            mMessageAdapter.notifyItemChanged(integer);
        }
        mTvOnlineState.setTextColor(color);
        mMessageAdapter.addData(render);
        scrollLast();
    }


    /**
     * The delay is REFRESH_END_DELAY, 200 ms, before the header closes.
     */
    @Override
    public void fetchMoreFailed() {
        refresh_layout.finishRefresh(REFRESH_END_DELAY);
    }

    @Override
    public void loadMoreFail() {
        refresh_layout.finishLoadmore(REFRESH_END_DELAY);
    }

    /**
     * Removes by int index, then redraws the whole list.
     */
    @Override
    public void remove(int postion) {
        lstMessage.remove(postion);
        mMessageAdapter.notifyDataSetChanged();
    }

    /**
     * Older rows are appended at the end; gone turns load-more off for the rest of the screen's
     * life.
     */
    @Override
    public void loadMoreEnd(List<ChatMessageRender> msgs, boolean gone) {
        if (msgs != null && msgs.size() > 0) {
            // Filtering uses the size before addAll, the first new row's position.
            filterMsgs(msgs, lstMessage.size());
            lstMessage.addAll(msgs);
            mMessageAdapter.notifyDataSetChanged();
        }
        if (gone) {
            refresh_layout.setEnableLoadmore(false);
        }
        refresh_layout.finishLoadmore(REFRESH_END_DELAY);
    }

    @Override
    public void loadMoreComplete(List<ChatMessageRender> msgs) {
        if (msgs != null && msgs.size() > 0) {
            filterMsgs(msgs, lstMessage.size());
            lstMessage.addAll(msgs);
            mMessageAdapter.notifyDataSetChanged();
        }
        refresh_layout.finishLoadmore(REFRESH_END_DELAY);
    }

    /**
     * Older history is prepended: filtering with 0 first moves every tracked position down by the
     * batch size, then adds the batch's waiting invites from 0. For example, a tracked 3 with 5
     * new rows becomes 8.
     */
    @Override
    public void fetchMoreEnd(List<ChatMessageRender> msgs, boolean gone) {
        if (msgs != null && msgs.size() > 0) {
            filterMsgs(msgs, 0);
            lstMessage.addAll(0, msgs);
            mMessageAdapter.notifyDataSetChanged();
        }
        // gone means no older history is left, so pull-to-refresh is turned off.
        if (gone) {
            refresh_layout.setEnableRefresh(false);
        }
        refresh_layout.finishRefresh(REFRESH_END_DELAY);
    }

    @Override
    public void fetchMoreComplete(List<ChatMessageRender> msgs) {
        if (msgs != null && msgs.size() > 0) {
            filterMsgs(msgs, 0);
            lstMessage.addAll(0, msgs);
            mMessageAdapter.notifyDataSetChanged();
        }
        refresh_layout.finishRefresh(REFRESH_END_DELAY);
    }

    /**
     * Puts the last row's top at the top of the list.
     */
    @Override
    public void doScrollToBottom() {
        ((LinearLayoutManager) rl_msg_content.getLayoutManager()).scrollToPositionWithOffset(lstMessage.size() - 1, 0);
    }


    /**
     * Shows the user's own mic state on the toolbar button.
     */
    @Override
    public void onSwitchAudioResult(boolean audioIsOpen) {
        iv_right.setImageResource(audioIsOpen ? R.mipmap.chat_on_audio_btn : R.mipmap.chat_off_audio_btn);
    }

    /**
     * A message with a remote extension supplies text, url and duration from it, the duration
     * parsed from its string form; without a message the arguments are used.
     */
    @Override
    public void onSendAudio(IMMessage audioMessage, String url, int duration) {

        ChatMessageRender render = new ChatMessageRender(ChatMessageRender.MSG_TYPE_AUDIO_SELF);
        render.setImMessage(audioMessage);
        if (audioMessage != null) {
            Map<String, Object> audio = audioMessage.getRemoteExtension();
            String content = (String) audio.get("content");
            render.setMsgContent(content);
            render.setChatAudio((String) audio.get("url"));
            render.setDuration(Integer.parseInt(audio.get("duration") + ""));
        } else {
            render.setDuration(duration);
            render.setChatAudio(url);
        }
        mMessageAdapter.addData(render);
        scrollLast();
    }

    /**
     * Called for each stage of one picture upload, matched by local path; the first stage creates
     * the row and returns its message, later stages only update that row.
     */
    @Override
    public IMMessage onSendImage(String localPath, int state, float percent) {
        switch (state) {
            case EventImageSend.STATE_WAIT:
                long time = System.currentTimeMillis();
                ChatMessageRender render = new ChatMessageRender(ChatMessageRender.MSG_TYPE_PIC_SELF);
                render.setChatPic("file://" + localPath);
                render.setActurlUrl("file://" + localPath);
                render.setUploadChatPicState(state);
                render.setTime(time);
                IMMessage message = MessageBuilder.createCustomMessage(
                        mChatPairUser.getSourceId() + "",
                        SessionTypeEnum.P2P, null);
                List<IMMessage> messages = new ArrayList<>(1);
                messages.add(message);
                // The placeholder message goes through the adapter's time-label logic like any
                // other message.
                getmMessageAdapter().updateShowTimeMessages(messages, false, true);
                render.setImMessage(message);
                mPicPlayerControl.pushBack(render.getActurlUrl());
                mMessageAdapter.addData(render);
                // The row just added is the last one, so its index is recorded for later stages of
                // this path.
                mMessageAdapter.setUploadPosition(localPath, lstMessage.size() - 1);
                scrollLast();
                //即将发送图片消息，准备阶段消息
                return message;
            // Returns the message stored on the row when it has one; otherwise it falls through to
            // null.
            case EventImageSend.STATE_BEGIN:
                //加载中
                int uploadBegionPosition = mMessageAdapter.getUploadPosition(localPath);
                lstMessage.get(uploadBegionPosition).setUploadChatPicState(state);
                mMessageAdapter.notifyItemChanged(uploadBegionPosition);
                ChatMessageRender item = mMessageAdapter.getItem(uploadBegionPosition);
                if(item != null && item.getImMessage() != null)
                    return item.getImMessage();
                break;
            case EventImageSend.STATE_UPLOADING:
                //加载中百分比
                int uploadLoadingPosition = mMessageAdapter.getUploadPosition(localPath);
                lstMessage.get(uploadLoadingPosition).setUploadChatPicState(state);
                mMessageAdapter.notifyItemChanged(uploadLoadingPosition);
                break;
            case EventImageSend.STATE_UPLOADED:
                //加载成功
                int uploadSuccessPosition = mMessageAdapter.getUploadPosition(localPath);
                lstMessage.get(uploadSuccessPosition).setUploadChatPicState(state);
                mMessageAdapter.notifyItemChanged(uploadSuccessPosition);
                break;
            case EventImageSend.STATE_FAILED:
                //加载失败
                int uploadFailedPosition = mMessageAdapter.getUploadPosition(localPath);
                lstMessage.get(uploadFailedPosition).setUploadChatPicState(state);
                mMessageAdapter.notifyItemChanged(uploadFailedPosition);
                break;
            default:
                break;
        }
        return null;
    }


    /**
     * Shows the pair's mic state beside their name.
     */
    @Override
    public void onPairUserMicState(boolean micOpen) {
        iv_piar_user_mic_state.setImageResource(micOpen ? R.mipmap.chat_on_audio : R.mipmap.chat_off_audio);
    }

    /**
     * Runs from finish(), so every way of closing this screen goes back to MainActivity when the
     * chat was launched as a GAS pairing.
     */
    private void goToMainActivity() {
        if (mIsNeadToMain) {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
        }
    }

    /**
     * Resumes audio and the presenter, restarts the robot timer for a robot pair, and in friend
     * chats shows the notification tip only when notifications are not enabled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AudioServiceWrap.i().onResume();
        mChatPresenter.resume();
        if (mChatPairUser.isRobot()) {
            RobotControl.getInstance().openTimer(mChatPairUser);
        }
        if (mChatPairUser.getType() == TYPE_CLOUD) {
            if (NotificationsUtils.isNotificationEnabled(this, UserPreferences.getNotificationCloseState())) {
                mFlyNotificationTip.setVisibility(View.GONE);
            } else {
                mFlyNotificationTip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Mirrors onResume: presenter, adapter and robot timer pause, then audio.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mChatPresenter.pause();
        mMessageAdapter.onPause();
        //机器人模式
        if (mChatPairUser.isRobot()) {
            RobotControl.getInstance().onPause();
        }
        AudioServiceWrap.i().onPause();
    }

    /**
     * 锁定聊天内容高度
     */
    private void lockContentHeight() {
        // Fixes the list at its current pixel height with weight 0, so opening the keyboard or a
        // panel does not resize it.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mFlyChatList.getLayoutParams();
        params.height = mFlyChatList.getHeight();
        params.weight = 0.0f;
    }

    /**
     * 释放被锁定的内容高度
     */
    private void unlockContentHeightDelayed() {
        // 20 ms later the weight goes back to 1 so the list fills the space again.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((LinearLayout.LayoutParams) mFlyChatList.getLayoutParams()).weight = 1.0f;
            }
        }, 20L);
    }

    /**
     * Milliseconds given to finishRefresh and finishLoadmore before the header or footer closes.
     */
    private static final int REFRESH_END_DELAY = 200;
    /**
     * Row index of the audio last started, used by onPlayerAudio to stop it; -1 until the first
     * play.
     */
    private int currentPosition = -1;

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Load-more is turned off in initView, so this runs only if it is turned on again.
        mChatPresenter.onLoadMoreRequested();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-down asks the presenter for older history, which returns through the fetchMore
        // callbacks.
        mChatPresenter.onFetchMoreRequested();
    }

    public ChatMessageAdapter getmMessageAdapter() {
        return mMessageAdapter;
    }

    public void setmMessageAdapter(ChatMessageAdapter mMessageAdapter) {
        // Replaces only the field; the RecyclerView and mTimer keep the adapter they were given in
        // initView.
        this.mMessageAdapter = mMessageAdapter;
    }

    @OnClick(R.id.iv_right)
    public void onClickUserAudio() {
        checkUserAudioState(true);
    }

    /**
     * Every finish, from back or the mic dialog alike, goes through goToMainActivity first.
     */
    @Override
    public void finish() {
        goToMainActivity();
        super.finish();
    }

    /**
     * A tap toggles against the current AudioSercives state; the automatic call from initData
     * always asks to open. Without the permission, the same choice is made once it is granted.
     */
    public void checkUserAudioState(final boolean isClickAudio) {
        if (AndPermission.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            if (isClickAudio) {
                boolean isOpen = AudioSercives.getInstance().isOpen();
                mChatPresenter.onSwitchAudio(!isOpen);
            } else {
                mChatPresenter.onSwitchAudio(true);
            }
        } else {
            AndPermission.with(this)
                    .runtime()
                    .permission(Manifest.permission.RECORD_AUDIO)
                    .rationale(new RuntimeRationale(true))
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            if (isClickAudio) {
                                boolean isOpen = AudioSercives.getInstance().isOpen();
                                mChatPresenter.onSwitchAudio(!isOpen);
                            } else {
                                mChatPresenter.onSwitchAudio(true);
                            }
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(@NonNull List<String> permissionsDenied) {
                            if (AndPermission.hasAlwaysDeniedPermission(ChatActivity.this, permissionsDenied)) {
                                PermissionUtils.showPermissionSettingDialog(ChatActivity.this, permissionsDenied, false, new PermissionSettingDialog.OnDialogListerer() {
                                    @Override
                                    public void onConfirm(Dialog dialog) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        AndPermission.with(ChatActivity.this)
                                                .runtime()
                                                .setting()
                                                .onComeback(new Setting.Action() {
                                                    @Override
                                                    public void onAction() {
                                                    }
                                                })
                                                .start();
                                    }

                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                            }
                        }
                    })
                    .start();
        }
    }

    /**
     * Asks for the pair's live state, then re-arms the one-minute timer, so each timer tick leads
     * to the next one.
     */
    public void updateUserOnline() {

        if (mChatPairUser.getType() == TYPE_CLOUD) {
            UserReport.getLiveingState(mChatPairUser.getSourceId() + "");
            mRereshHandler.updateOnTimer();
        }
    }

    /**
     * Uses the response's own time minus the pair's live time, so the device clock plays no part;
     * only the entry matching the pair's id counts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetUserOnlineState(UserOnlineState state) {
        if (state.getErrcode() == 0) {
            long nCurTime = state.getnTime();
            for (UserOnlineState.OnlinState onlinState : state.getInfo()) {
                if (mChatPairUser.getSourceId() == onlinState.getId()) {
                    long left = nCurTime - onlinState.getLive_time();
                    setOnlineState(left);
                    break;
                }
            }
        }
    }

    /**
     * The gap is treated as seconds: under 70 shows online; 150 shows "2" plus the minute text;
     * 7200 shows "2" plus the hour text; 400000 gives 4 days, capped to "3" plus the day text.
     */
    private void setOnlineState(long left) {
        int color;
        int colorid = R.color.color_state_offline;
        String onLineText;
        if (left < 70) {
            onLineText = getString(R.string.user_state_online);
            colorid = R.color.online_state;
        } else if (left < 3600) {
            onLineText = left / 60 + getString(R.string.user_state_online_minute);
        } else if (left < 24 * 3600) {
            onLineText =  left / 3600 + getString(R.string.user_state_online_hour);
        } else {
            long nTime = left / (24 * 3600);
            if(nTime >3){
                nTime=3;
            }
            onLineText = nTime + getString(R.string.user_state_online_day);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = getResources().getColor(colorid, getTheme());
        } else {
            color = getResources().getColor(colorid);
        }
        mTvOnlineState.setTextColor(color);

        mTvOnlineState.setText(onLineText);
    }

    /**
     * Static with a weak reference, so queued messages do not keep a finished activity alive.
     */
    private static class RereshHandler extends Handler {

        public static final int MSG_REFRES = 1;

        WeakReference<ChatActivity> mWeakReference;

        public RereshHandler(WeakReference<ChatActivity> weakReference) {
            mWeakReference = weakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRES:
                    try{
                        // After the activity is gone get() returns null, and the exception this
                        // throws is swallowed.
                        mWeakReference.get().updateUserOnline();
                    }catch (Exception e){ }
                    break;
            }
        }

        /**
         * At most one refresh is queued: any pending one is dropped before a new one is set 60
         * seconds ahead.
         */
        public void updateOnTimer() {
            if (hasMessages(MSG_REFRES)) {
                removeMessages(MSG_REFRES);
            }
            sendEmptyMessageDelayed(MSG_REFRES, 60 * 1000);
        }
    }
}
