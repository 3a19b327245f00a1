/*
 * Hosts an H5 game in a WebView taken from GameLoading and bridges it with native screens.
 * startGame packs a GameParam, the opponent and a message id into one intent bundle; initData
 * unpacks them and builds the presenter, then initView attaches the WebView and start loads the
 * game URL. The page talks back through H5Op bus events handled in onH5OP, while native code calls
 * page functions such as SwitchVoiceResult, ClientQuit and NetClosed by evaluating JavaScript.
 * mMsgId decides the quit mode and where closing leads: nonzero means the game was opened from a
 * chat message. Bus registration in initData is undone in onDestroy, and finish calls
 * GameLoading.release.
 */
package com.dravonia.sgame.game;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.netease.nim.imbusiness.impl.cache.FriendDataCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.brirovio.sina.libcommon.event.NetWorkState;
import com.brirovio.sina.libcommon.utils.AndroidBug54971Workaround;
import com.brirovio.sina.libcommon.utils.CommonUtils;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilPhone;
import com.dravonia.sgame.R;
import com.dravonia.sgame.app.App;
import com.dravonia.sgame.app.base.BaseActivity;
import com.dravonia.sgame.beans.main.EventGameResult;
import com.dravonia.sgame.beans.main.GameItems;
import com.dravonia.sgame.beans.main.H5Op;
import com.dravonia.sgame.data.GameContext;
import com.dravonia.sgame.eventbus.EventLoadState;
import com.dravonia.sgame.eventbus.EventReciveData;
import com.dravonia.sgame.game.beans.GameParam;
import com.dravonia.sgame.game.beans.GameState;
import com.dravonia.sgame.game.interfaces.GameContract;
import com.dravonia.sgame.game.match.MatchActivity;
import com.dravonia.sgame.game.protecal.GameLogic;
import com.dravonia.sgame.main.MainActivity;
import com.dravonia.sgame.main.chat.ChatActivity;
import com.dravonia.sgame.main.chat.beans.ChatPairGame;
import com.dravonia.sgame.main.chat.beans.ChatPairUser;
import com.dravonia.sgame.main.gamelist.logic.GameListData;
import com.dravonia.sgame.plateform.AudioServiceWrap;
import com.dravonia.sgame.utils.AudioSercives;
import com.dravonia.sgame.utils.GameLoading;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameActivity extends BaseActivity implements GameContract.IGameView {

    @BindView(R.id.rl_web_content)
    RelativeLayout rl_web_content;
    @BindView(R.id.iv_game_back)
    ImageView iv_game_back;
    private WebView mWebView;
    private GameParam mGameParam;
    private GameState mGameState;

    private GamePresenter mGamePresenter;

    /**
     * Set true when the view starts and when the page reports GAMESTATE code 2, false on code 4.
     */
    private boolean isPlaying;
    /**
     * GAMEPARAM, USERPARAM and MSGIDPARAM key the extras bundle; the other constants are op names
     * sent by the page and matched in onH5OP.
     */
    public static final String GAMEPARAM    = "game";
    public static final String GAMESTATE    = "gamestate";
    public static final String GAMERESULT   = "gameresult";
    public static final String SWITCHVOICE  = "switchvoice";
    public static final String CLOSEGAME    = "closeh5";
    public static final String USERPARAM    = "user";
    public static final String LOADED       = "loadFinish";
    public static final String MSGIDPARAM   = "msgid";
    private Handler mHandler;
    /**
     * True when GameLoading had not preloaded this game's sid, so initView initialises the loader
     * itself and start asks it to load directly.
     */
    private boolean mIsLoadDirect;

    /**
     * Builds a GameParam from a received protocol message and launches the game. Robot matches get
     * single model 1 and are never marked as friends; otherwise the friend flag comes from the
     * cached friend list, keyed by the user's source id as a string.
     */
    public static void startGame(Context context, EventReciveData reciveData, ChatPairUser user, boolean isRobot,
                                 long msg_id) {
        Intent i = new Intent(context, GameActivity.class);
        GameParam gameParam = new GameParam();
        gameParam.init(reciveData.getProtecal(), reciveData.getProtecalHead(), user,
                UtilPhone.i(App.sApp).getVersionName(), UtilPhone.i(App.sApp).getMac(), 0, GameContext.pid);
        gameParam.setSingleModel(isRobot ? 1 : 0);
        // Voice is forced on (1) when msg_id is 0; otherwise it follows whether AudioSercives is
        // currently open.
        gameParam.setVoice(msg_id == 0 ? 1 :
                AudioSercives.getInstance().isOpen() ? 1 : 0);
        if(isRobot) {
            gameParam.setIsFriend(0);
        }else {
            gameParam.setIsFriend(FriendDataCache.getInstance().isMyFriend("" + user.getSourceId()) ? 1 : 0);
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable(GAMEPARAM, gameParam);
        bundle.putParcelable(USERPARAM, user);
        bundle.putLong(MSGIDPARAM, msg_id);
        // Everything travels under the single "param" extra, which initData reads back with
        // getBundleExtra.
        i.putExtra("param", bundle);
        context.startActivity(i);
    }
    /**
     * Variant for an already built GameParam: only the friend flag is recomputed, and
     * FLAG_ACTIVITY_NEW_TASK allows the context to be something other than an activity.
     */
    public static void startGame(Context context, GameParam gameParam, ChatPairUser user,
                                  long msg_id) {
        Intent i = new Intent(context, GameActivity.class);
        gameParam.setIsFriend(FriendDataCache.getInstance().isMyFriend("" + user.getSourceId()) ? 1 : 0);

        Bundle bundle = new Bundle();
        bundle.putParcelable(GAMEPARAM, gameParam);
        bundle.putParcelable(USERPARAM, user);
        bundle.putLong(MSGIDPARAM, msg_id);
        i.putExtra("param", bundle);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_game;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarDarkFont(true).init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Finds the game's href by matching each item's s_id against the param's sid; with no match it
     * returns an empty string, so the loaded URL is then just the toParam text plus the extra
     * query.
     */
    private String getUrl(){
        final long gameId = mGameParam.getSid();
        GameListData gameListData = new GameListData(this, null);
        GameItems games = gameListData.getData();

        for (GameItems.GameItem gameItem : games.getData()) {
            if (gameItem.getS_id() == gameId){
                return gameItem.getHref_url();
            }
        }
        return "";
    }

    @Override
    protected void initToolBar() {

    }
    /**
     * Message id the game was started from; 0 means not opened from a chat message.
     * GameQuitListener also reads it.
     */
    long mMsgId;
    private ChatPairUser mUser;
    @Override
    protected void initData() {
        // Registered first so H5Op, NetWorkState and EventLoadState events reach this activity;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        mGameState = new GameState();

        Bundle bundle = getIntent().getBundleExtra("param");
        mGameParam = bundle.getParcelable(GAMEPARAM);
        mMsgId = bundle.getLong(MSGIDPARAM, 0);
        // A failure reading the user is swallowed and leaves mUser null, which then reaches
        // getPireUser and ChatActivity.startChat.
        try {
            mUser =   bundle.getParcelable(USERPARAM);
        } catch (Exception e) {
        }
        UtilLog.error("game",getUrl() + mGameParam.toParam());

        // The presenter is bound to the session id from the parameters and gets this activity as
        // its view.
        mGamePresenter = new GamePresenter(mGameParam.getSession_id());
        mGamePresenter.init(this);
        mHandler = new Handler();

        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Hides the status and navigation bars; IMMERSIVE keeps them hidden during interaction
        // until an edge swipe brings them back.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN; // hide navigation bars
        window.setAttributes(params);

        // The back icon is the only native exit while loading, since onBackPressed does nothing;
        // the LOADED op removes this icon.
        findViewById(R.id.iv_game_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @BindView(R.id.pb_web_loading)
    ProgressBar pbWebLoading;
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initView() {
        isPlaying = true;
        // Reuses a preloaded WebView when GameLoading already holds this game's sid; otherwise the
        // loader is initialised for TYPE_FROM_GAME first.
        mIsLoadDirect = !GameLoading.i().isPreLoaded((int) mGameParam.getSid());
        if(mIsLoadDirect){
            GameLoading.i().init(getApplicationContext(), GameLoading.TYPE_FROM_GAME);
        }
        mWebView = GameLoading.i().getWebView();
        mWebView.setVisibility(View.INVISIBLE);
        GameLoading.i().setLoadType(GameLoading.TYPE_FROM_GAME);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(params);
        // Index 0 draws the WebView beneath any other children of the container.
        rl_web_content.addView(mWebView, 0);
        start();
    }

    private void start(){
        // Example: with mMsgId 0 the URL ends in "&quit_mode=0&random=" plus the current millis; a
        // nonzero id gives quit_mode=1. The timestamp makes each load URL different.
        String url = getUrl() + mGameParam.toParam() + "&quit_mode=" +
                (mMsgId == 0 ? 0 : 1) + "&random="+System.currentTimeMillis() ;
        UtilLog.error("game",url);
        GameLoading.i().loadUrl(url, mIsLoadDirect);
    }

    /**
     * Handles ops the page sends, on the main thread; events that arrive once the activity is
     * finishing are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onH5OP(final H5Op op){
        if (isFinishing())
            return;
        switch (op.getOp()){
            // Code 1, or any code when opened from a chat message, returns to that chat with the
            // game state and mic state; code 0 opens MainActivity; code 2 disconnects GameLogic
            // and restarts matching with the last match params. Any other code only finishes.
            case CLOSEGAME:
                // Ops that CommonUtils.isNotFastClick rejects as too quick are ignored entirely,
                // including the finish.
                if (CommonUtils.isNotFastClick()){
                    if(op.getCode() == 1 || mMsgId != 0){// 从消息界面进的，跳回消息界面
                        ChatPairGame game = new ChatPairGame(mGameParam.getAppid(), mGameState.toShowGameState(), "");
                        game.setMsgId(mMsgId);
                        ChatActivity.startChat(this, mUser, game, mGamePresenter.isUserMicOpen());
                    }else if(op.getCode() == 0){
                        Intent i = new Intent(this,MainActivity.class);
                        startActivity(i);
                    }else if(op.getCode() == 2){
                        GameLogic.instance().disconnect();

                        MatchActivity.start(this,MatchActivity.sLastparam);

                    }
                    finish();
                }
                break;
            case SWITCHVOICE:
                if (CommonUtils.isNotFastClick()){
                    mGamePresenter.switchVoice(op.getCode(), mGameParam.getSession_id());
                }
                break;
            // The result code goes to the presenter, into mGameState for the chat game card, and
            // out as an EventGameResult.
            case GAMERESULT:
                mGamePresenter.onGameResult(op.getCode());
                mGameState.setGameState(op.getCode());
                sendGameResult(op.getCode());
                break;
            case GAMESTATE:
                // Code 2 marks playing and 4 marks stopped; case 4 runs on into default, which
                // only breaks, and the check after the switch repeats the code-2 assignment.
                switch (op.getCode()){
                    case 2:
                        isPlaying = true;
                        break;
                    case 4:
                        isPlaying = false;
                    default:
                        break;
                }
                if (op.getCode() == 2){
                    isPlaying = true;
                }
                break;
            // After the page reports it has loaded, the native back icon is disabled and removed,
            // leaving the page's close op as the exit.
            case LOADED:
                iv_game_back.setEnabled(false);
                iv_game_back.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the result with the message id and game sid so subscribers can match it to where the
     * game was started.
     */
    private void sendGameResult(int code){
        EventGameResult eventGameResult = new EventGameResult();
        eventGameResult.setGameResult(code);
        eventGameResult.setMsgId(mMsgId);
        eventGameResult.setGameId(mGameParam.getSid());
        EventBus.getDefault().post(eventGameResult);
    }

    /**
     * Consumes the back key without calling super, so the hardware back button never leaves the
     * game.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // Only the reference is dropped here; the presenter is destroyed and pending handler
        // callbacks cleared before the bus is unregistered.
        mWebView = null;
        mGamePresenter.destroy();
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onSwitchVoiceResult(int nCode) {
        // Calls the page's SwitchVoiceResult(nCode, 0, "") through evaluateJavascript from KitKat
        // on, or a javascript: URL before that; any exception, such as from a null mWebView after
        // destroy, is swallowed.
        String js = "javascript:SwitchVoiceResult(" + nCode + ",0,\"\" )";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            } else {
                mWebView.loadUrl(js);
            }
        }catch (Exception e){

        }
    }

    /**
     * Tells the page the user quit by calling ClientQuit(0); GameQuitListener calls this before
     * finishing the activity.
     */
    public void onUserQuit(){
        String js = "javascript:ClientQuit(0)";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        } else {
            mWebView.loadUrl(js);
        }
    }
    @Override
    public boolean isRobot() {
        try {
           return mGameParam.getSingleModel() == 1;
        }catch (Exception e){
            return  false;
        }
    }
    @Override
    public ChatPairUser getPireUser() {
        return mUser;
    }

    /**
     * Snapshots the WebView and tints the system bars with the pixel at x 200, y 5; the bitmap is
     * recycled after reading. Any failure, such as a view narrower than 201 pixels or of zero
     * size, is swallowed and leaves the bar colour unchanged.
     */
    public void setTitleColor(){
        try {
            Bitmap bitmap = getBitmapFromView(mWebView);
            if(bitmap != null){
                int pixel = bitmap.getPixel(200, 5);
                int redValue = Color.red(pixel);
                int greenValue = Color.green(pixel);
                int blueValue = Color.blue(pixel);
                UtilLog.error("game ","【颜色值】 #" + Integer.toHexString(pixel).toUpperCase());
                bitmap.recycle();
                mImmersionBar.barColorInt(pixel).init();
            }
        }catch (Exception e){

        }

    }

    /**
     * Renders the view into a new RGB_565 bitmap of its current size, painting its background or
     * plain white first and re-running layout with its current bounds. Zero width or height makes
     * createBitmap throw, and the caller owns the returned bitmap.
     */
    public static Bitmap getBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        Drawable bgDrawable = v.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(c);
        else
            c.drawColor(Color.WHITE);
        v.draw(c);

        return b;
    }

    /**
     * While paused, chat notifications come back and audio is paused; onResume reverses both.
     */
    @Override
    protected void onPause() {
        super.onPause();
        enableMsgNotification(true);
        AudioServiceWrap.i().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableMsgNotification(false);
        AudioServiceWrap.i().onResume();
    }

    /**
     * 通知栏消息提醒设置
     *
     * @param enable
     */
    private void enableMsgNotification(boolean enable) {
        // Chatting account NONE lets the IM SDK show notification bar reminders again, while ALL
        // suppresses them for every session while the game is in front.
        if (enable) {
            NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE,
                    SessionTypeEnum.None);
        } else {
            NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_ALL,
                    SessionTypeEnum.None);
        }
    }
    /**
     * Only a loss of network is forwarded, by calling the page's NetClosed(); regaining the
     * network sends nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkAvalible(NetWorkState networkInfo) {
        boolean available = networkInfo.isAvailable();
        try {
            if (!available) {
                String js = "javascript:NetClosed()";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                } else {
                    mWebView.loadUrl(js);
                }
            }
        }catch (Exception e){

        }

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPorgressMain(EventLoadState state){
        // Reports whose typeFrom is not TYPE_FROM_GAME are ignored; otherwise the bar shows the
        // integer percent until finished hides it.
        if(state.getTypeFrom() == GameLoading.TYPE_FROM_GAME) {
            if (state.isFinished()) {
                pbWebLoading.setVisibility(View.GONE);
            } else {
                pbWebLoading.setVisibility(View.VISIBLE);
                pbWebLoading.setProgress(state.getNpercent());
            }
        }
    }

    /**
     * Every exit path, whether the close op, the back icon or GameQuitListener, goes through here,
     * so the shared loader is released right after the activity is marked finishing.
     */
    @Override
    public void finish() {
        super.finish();
        GameLoading.i().release();
    }
}
