/*
 * Runs the matchmaking wait screen: it shows the local user's profile, starts a MatchPresenter for
 * the MatchParam passed in, and counts elapsed seconds until onMatchSuc arrives or more than 20
 * seconds pass and the screen closes. On a match the player card is filled, the ticker stops and
 * two card slides run as a chain: SlideOutListner sends each card outward and back with a bounce,
 * then SlideBackListner on the self card opens the game or chat screen and closes this one 3000 ms
 * later. Connection events arriving through EventBus close the screen when the connection fails.
 */
package com.dravonia.sgame.game.match;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brirovio.sina.libcommon.image.SImageLoader;
import com.brirovio.sina.libcommon.utils.ToastEx;
import com.brirovio.sina.libcommon.utils.UtilVibrator;
import com.brirovio.sina.libcommon.utils.time_date.DateTimeUtil;
import com.dravonia.sgame.R;
import com.dravonia.sgame.app.base.BaseActivity;
import com.dravonia.sgame.app.base.BaseBackToolBar;
import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.beans.main.UserEx;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.eventbus.EventConnectState;
import com.dravonia.sgame.eventbus.EventReciveData;
import com.dravonia.sgame.game.GameActivity;
import com.dravonia.sgame.game.beans.MatchParam;
import com.dravonia.sgame.game.protecal.GameLogic;
import com.dravonia.sgame.game.protecal.pack.GASMatchPlayerRS;
import com.dravonia.sgame.main.chat.ChatActivity;
import com.dravonia.sgame.main.chat.beans.ChatPairUser;
import com.dravonia.sgame.main.gamelist.logic.GameListData;
import com.dravonia.sgame.plateform.ILoadUserExListner;
import com.dravonia.sgame.utils.GameLoading;
import com.dravonia.sgame.utils.SoundManager;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MatchActivity extends BaseActivity implements MatchContract.MathView {
    /**
     * Intent extra key for the Bundle built in start; initData reads the MatchParam back out of
     * that Bundle under "key", so both sides must keep the same nesting.
     */
    public static final String MATCHPARAM = "match";
    @BindView(R.id.rl_game_match_user)
    RelativeLayout rl_game_match_user;
    @BindView(R.id.iv_user_head_self)
    SimpleDraweeView mIvUserHeadSelf;
    @BindView(R.id.iv_user_gender_self)
    ImageView mIvUserGenderSelf;
    @BindView(R.id.tv_user_nickname_self)
    TextView mTvUserNicknameSelf;
    @BindView(R.id.tv_age_self)
    TextView mTvAgeSelf;
    @BindView(R.id.tv_city_self)
    TextView mTvCitySelf;
    @BindView(R.id.iv_user_head_player)
    SimpleDraweeView mIvUserHeadPlayer;
    @BindView(R.id.iv_user_gender_player)
    ImageView mIvUserGenderPlayer;
    @BindView(R.id.tv_user_nickname_player)
    TextView mTvUserNicknamePlayer;
    @BindView(R.id.tv_age_player)
    TextView mTvAgePlayer;
    @BindView(R.id.tv_city_player)
    TextView mTvCityPlayer;
    @BindView(R.id.ll_match_user)
    LinearLayout ll_match_user;
    @BindView(R.id.iv_match_user_title)
    ImageView iv_match_user_title;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_wait_time)
    TextView mTv_wait_time;
    @BindView(R.id.iv_acton_player)
    ImageView iv_acton_player;
    @BindView(R.id.rl_player_action)
    RelativeLayout rl_player_action;
    @BindView(R.id.rl_self_action)
    RelativeLayout rl_self_action;
    @BindView(R.id.rl_main_find)
    RelativeLayout rl_main_find;
    @BindView(R.id.iv_player_loading)
    ImageView iv_player_loading;
    @BindView(R.id.tv_loading_dot)
    TextView tv_loading_dot;

    private MatchPresenter mMatchPresenter;
    private AnimationDrawable mAnimationDrawable;
    /**
     * Posts the wait ticker and delayClose; it is created in beginWaitTime, and onDestroy clears
     * everything pending on it.
     */
    private Handler mHandler;
    /**
     * Wall-clock second when waiting began; each tick subtracts it from the current second to get
     * the count shown.
     */
    private long mBeginTime;
    private AnimationDrawable mPlayerLoadingdrawable;
    private GASMatchPlayerRS.UserListBean mUserBean;
    private ChatPairUser mPairUser;
    /**
     * Match response kept for SlideBackListner, which reads its protocol packet to choose between
     * game and chat.
     */
    private EventReciveData mMathRs;

    /**
     * Static, so the last MatchParam outlives this activity; each initData overwrites it.
     */
    public static MatchParam sLastparam;
    /**
     * Only onMatchSuc sets this; onDestroy passes it to the presenter's release.
     */
    private boolean isMatchSuc;

    public  static void start(Context context, MatchParam matchParam) {
        Intent starter = new Intent(context, MatchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("key", matchParam);
        starter.putExtra(MATCHPARAM, bundle);
        context.startActivity(starter);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_match;
    }

    @Override
    protected void initToolBar() {
        baseBackToolBar = new BaseBackToolBar(mToolbar, this);
    }


    @Override
    protected void initData() {
        // Paired with the unregister in onDestroy; without it onGetServerEvent receives no
        // connection events.
        EventBus.getDefault().register(this);
        MatchParam param = getIntent().getBundleExtra(MATCHPARAM).getParcelable("key");
        sLastparam=param;
        // Pair type 1 is the game path (SlideBackListner opens GameActivity for it), so the game
        // is preloaded during the wait unless that is already done.
        if(param.getPair_type()==MatchParam.PAIR_TYPE_GAME_SELECT&& !GameLoading.i().isPreLoaded(param.getSid())){
            GameLoading.i().init(this,GameLoading.TYPE_FROM_MACTH);
            GameLoading.i().loading(GameListData.getGameItem(param.getSid()));
        }
        mMatchPresenter = new MatchPresenter(this,param);
        mMatchPresenter.init();
        //获取自己的数据
        User user = LocalManager.getInstance().self();
        SImageLoader.display(this, mIvUserHeadSelf, user.getSmallImage());
        mIvUserGenderSelf.setImageResource(user.isMale() ? R.mipmap.pk_male : R.mipmap.pk_female);
        mTvUserNicknameSelf.setText(user.getNickname());
        String userSex = getString(user.isMale() ? R.string.user_male : R.string.user_female);
        // The birthday is scaled by 1000 here, treating it as seconds and handing milliseconds to
        // the age and star-sign helpers.
        mTvAgeSelf.setText(userSex + " " + DateTimeUtil.getAge(user.getBirthday() * 1000L)
                + getString(R.string.age_one) + " " + DateTimeUtil.getStarName(user.getBirthday() * 1000L));
        mTvCitySelf.setText(user.getHome());
        //显示对方的性别
        mIvUserGenderPlayer.setImageResource(param.getSex_pair_type() == 2?R.mipmap.pk_male : R.mipmap.pk_female);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();

        mImmersionBar.statusBarDarkFont(true).init();

    }

    @Override
    protected void initView() {
        // Kept so SlideOutListner can start these frames once the self card's outward slide ends.
        mAnimationDrawable = (AnimationDrawable) iv_acton_player.getDrawable();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Drops the wait ticker and any pending delayClose so neither runs against a finished
        // activity.
        mHandler.removeCallbacksAndMessages(null);
        mMatchPresenter.release(isMatchSuc);
        super.onDestroy();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Grows the search panel from 80% to full size about its centre over 1500 ms.
        ScaleAnimation animation= new ScaleAnimation(0.8f,1.0f, 0.8f,1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1500);
        animation.setInterpolator(new SpringInterpolator());
        rl_main_find.startAnimation(animation);



        mPlayerLoadingdrawable = (AnimationDrawable) iv_player_loading.getDrawable();
        // These loading frames run for the whole wait; onSetUserInfo stops them and hides the
        // image when a match arrives.
        mPlayerLoadingdrawable.start();

    }

    @Override
    public void onInit() {
        // The wait count starts only when onInit is called, and that call also creates the
        // mHandler that onDestroy and delayClose use.
        beginWaitTime();
    }


    public  void  beginWaitTime() {
        mBeginTime = System.currentTimeMillis() / 1000;
        // Shows 1 straight away so the label has a value before the first tick, 500 ms later.
        setWaitTime(1);
        mHandler = new Handler();
        // Ticks every 500 ms but recomputes whole elapsed seconds from mBeginTime, so the count
        // stays right even if ticks drift; started at second 100, a tick at 103.4 s shows 3. The
        // runnable reposts itself until onSetUserInfo or onDestroy clears the handler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setWaitTime(System.currentTimeMillis() / 1000 - mBeginTime);
                mHandler.postDelayed(this, 500);
            }
        }, 500);
    }

    private void setWaitTime(long nCnt) {
        mTv_wait_time.setText(String.format(getString(R.string.pk_match_wait_time), nCnt));
        // Counts above 20 mean the match failed: at 21 the failure toast shows and the activity
        // finishes.
        if(nCnt>20){
            ToastEx.showShort(this,getString(R.string.match_failed_msg));
            stopCurActivity();
        }
        // The dots grow by one per call: nCount 0 takes substring(2), one dot; 1 takes two dots; 2
        // takes all three; then nCount wraps to 0.
        tv_loading_dot.setText(DOT.substring(2-nCount%3));
        // Pre-increment followed by modulo 3 keeps nCount within 0 to 2.
        nCount=++nCount%3;
    }

    static  final String DOT="···";
    int nCount=0;

    private void onSetUserInfo(Object userObj) {
        ll_match_user.setBackground(null);
        tv_loading_dot.setVisibility(View.INVISIBLE);
        iv_match_user_title.setImageResource(R.mipmap.game_find_player_suc);
        // Stops the wait ticker, so the count and the 20-second timeout no longer run after a
        // match.
        mHandler.removeCallbacksAndMessages(null);
        // The cast expects the UserListBean that onMatchSuc passes in.
        setPlayerInfoEx(((GASMatchPlayerRS.UserListBean) userObj));
        // The self card slides right and the player card left; each slide's SlideOutListner then
        // brings its card back, and the self card's chain goes on to the next screen.
        playActionAnimation(rl_self_action,true);
        playActionAnimation(rl_player_action,false);
        iv_player_loading.setVisibility(View.INVISIBLE);
        mPlayerLoadingdrawable.stop();

    }

    private void setPlayerInfoEx(GASMatchPlayerRS.UserListBean user) {

        mIvUserGenderPlayer.setVisibility(View.VISIBLE);
        mTvUserNicknamePlayer.setText(user.getNickName());

        String userSex = getString(user.isMale() ? R.string.user_male : R.string.user_female);
        String age;
        // Robots supply age and star sign directly, and a robot's age gets no age_one suffix; real
        // players derive both from the birthday, scaled from seconds to milliseconds.
        if(user.isRobot()){
            age = user.getAge() + "";
        }else{
            age = DateTimeUtil.getAge(user.getBirthday() * 1000L) + getString(R.string.age_one);
        }


        String star;
        if(user.isRobot()){
            star = DateTimeUtil.getStarName(user.getStar_sign());
        }else{
            star = DateTimeUtil.getStarName(user.getBirthday() * 1000L);
        }

        mTvAgePlayer.setText(userSex + " " + age + " " + star);
        mTvCityPlayer.setText(user.getHome());

        SImageLoader.display(this, mIvUserHeadPlayer, user.getSmallImage());
        mIvUserGenderPlayer.setImageResource(user.isMale() ? R.mipmap.pk_male : R.mipmap.pk_female);

    }

    /**
     * Fills the player card from either a User or a UserEx; the UserEx branch takes the nickname
     * from mPairUser, so that field must already be set.
     */
    private void setPlayerInfo(Object userObj) {
        mIvUserGenderPlayer.setVisibility(View.VISIBLE);
        if(userObj instanceof User) {
            User user = (User) userObj;
            mTvUserNicknamePlayer.setText(user.getNickname());

            String userSex = getString(user.isMale() ? R.string.user_male : R.string.user_female);
            mTvAgePlayer.setText(userSex + " " + user.getAge() + " " + DateTimeUtil.getStarName(user.getBirthday()));
            mTvCityPlayer.setText(user.getHome());

            SImageLoader.display(this, mIvUserHeadPlayer, user.getSmallImage());
            mIvUserGenderPlayer.setImageResource(user.isMale() ? R.mipmap.pk_male : R.mipmap.pk_female);
        }else {
            UserEx user = ((UserEx) userObj);
            mTvUserNicknamePlayer.setText(mPairUser.getNickName());

            String userSex = getString(user.isMale() ? R.string.user_male : R.string.user_female);
            mTvAgePlayer.setText( user.getInfo().getAge() + "");

            SImageLoader.display(this, mIvUserHeadPlayer, user.getInfo().getBigImage());
            mIvUserGenderPlayer.setImageResource(user.getInfo().isMale() ? R.mipmap.pk_male : R.mipmap.pk_female);
        }
    }



    @Override
    public void onMatchSuc(GASMatchPlayerRS.UserListBean userBean, EventReciveData matchRs, ChatPairUser pairUser) {
        // Stored before the animations start, since SlideBackListner reads mMathRs and mPairUser
        // when they end.
        mUserBean = userBean;
        mMathRs = matchRs;
        mPairUser = pairUser;
        onSetUserInfo(userBean);
        SoundManager.i().ding();

        // Recorded so that onDestroy tells the presenter's release a match took place.
        isMatchSuc = true;
        UtilVibrator.Vibrate(this,200);

    }

    @Override
    public void stopCurActivity() {
        finish();
    }

    @Override
    public void onUserQuit(long userId) {
        ToastEx.showShort(this,"user:"+userId+" quit");
    }

    @Override
    public void onNetWork(String reason) {
        ToastEx.showShort(this,"neterror:"+reason);
    }

    public void playActionAnimation(RelativeLayout relativeLayout, boolean isFrom) {
        RelativeLayout localRootView = (RelativeLayout) relativeLayout.getParent();
        int nWidth=localRootView.getWidth();
        int nSelfWidth = relativeLayout.getWidth();
        // Distance from the card's centred position to its parent's edge: a parent 1080 px wide
        // and a card 400 px wide give 340, and isFrom false turns that into -340, so the card
        // moves left.
        int txdelta=(nWidth - nSelfWidth)/2;
        int fromxdel=0;
        if(!isFrom) txdelta = 0-txdelta;
        Animation animation= new TranslateAnimation(fromxdel,txdelta,
                0,0);
        animation.setDuration(300);
        // AnticipateInterpolator pulls the card back slightly before it moves out over 300 ms.
        animation.setInterpolator(new AnticipateInterpolator());
        // The listener holds the activity and the card only weakly, and starts the return slide
        // when this slide ends.
        animation.setAnimationListener(new SlideOutListner(new WeakReference<MatchActivity>(this), relativeLayout, isFrom));
        relativeLayout.startAnimation(animation);
    }

    /**
     * Forwards a loaded User to onSetUserInfo through a weak reference, so the pending load does
     * not by itself keep the activity alive.
     */
    private static class UserLoaderListner implements LocalManager.IUserListner {

        WeakReference<MatchActivity> mWeakReference;

        public UserLoaderListner(WeakReference<MatchActivity> matchActivityWfeakReference) {
            mWeakReference = matchActivityWfeakReference;
        }

        @Override
        public void onLoad(int ntype, User user) {
           mWeakReference.get().onSetUserInfo(user);
        }
    }

    /**
     * Forwards a loaded UserEx to onSetUserInfo through a weak reference; a failed load does
     * nothing.
     */
    private static class UserExLoaderLisnter implements ILoadUserExListner {

        WeakReference<MatchActivity> mWeakReference;

        public UserExLoaderLisnter(WeakReference<MatchActivity> matchActivityWfeakReference) {
            mWeakReference = matchActivityWfeakReference;
        }
        @Override
        public void onLoadSuc(UserEx user) {
            mWeakReference.get().onSetUserInfo(user);
        }

        @Override
        public void onLoadFaile(String s) {

        }
    }

    /**
     * Runs after a card's outward slide and sends it back to the centre, passing the chain on to
     * SlideBackListner.
     */
    public static  class SlideOutListner implements Animation.AnimationListener {

        WeakReference<MatchActivity> mWeakReference;
        private final boolean isFromLeft;
        private final WeakReference<RelativeLayout> rootView;

        public SlideOutListner(WeakReference<MatchActivity> matchActivityWeakReference, RelativeLayout actionView,boolean isFromleft){
            mWeakReference = matchActivityWeakReference;
            rootView = new WeakReference<>(actionView);
            isFromLeft = isFromleft;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            try {
                // Recomputes the same offset from the current widths, so the return starts where
                // the outward slide ended.
                RelativeLayout localRootView = (RelativeLayout) rootView.get().getParent();
                int nWidth = localRootView.getWidth();
                int nSelfWidth = rootView.get().getWidth();
                // Only the self card reveals and starts the action image between the two cards.
                if(isFromLeft) {
                    mWeakReference.get().iv_acton_player.setVisibility(View.VISIBLE);
                    mWeakReference.get().mAnimationDrawable.start();
                }
                int fromxdel=(nWidth - nSelfWidth) / 2;
                if (!isFromLeft) fromxdel = 0-fromxdel;
                Animation animationback = new TranslateAnimation(fromxdel, 0, 0, 0);
                animationback.setDuration(1000);
                // Returns to the centre over 1000 ms with the decaying BounceInterpolator, so the
                // card overshoots and settles.
                animationback.setInterpolator(new BounceInterpolator());
                animationback.setAnimationListener(new SlideBackListner(mWeakReference, isFromLeft));
                rootView.get().startAnimation(animationback);
            }catch (Exception e){

            }

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    public static  class SlideBackListner implements Animation.AnimationListener {

        WeakReference<MatchActivity> mWeakReference;
        private final boolean fromleft;

        public SlideBackListner(WeakReference<MatchActivity> matchActivityWfeakReference, boolean isFromLeft) {
            mWeakReference = matchActivityWfeakReference;
            fromleft = isFromLeft;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Only the self card's listener acts, so the next screen opens once even though both
            // cards finish.
            if (fromleft) {
                try {
                    GASMatchPlayerRS rs = (GASMatchPlayerRS) mWeakReference.get().mMathRs.getProtecal();
                    // The pair type in the server's match response picks the path: game select
                    // starts GameActivity with the pair user and its robot flag, while any other
                    // type opens a chat with the pair user's type set to 0.
                    if(rs.getPair_type()==MatchParam.PAIR_TYPE_GAME_SELECT) {
                        GameActivity.startGame(mWeakReference.get(), mWeakReference.get().mMathRs,  mWeakReference.get().mPairUser, mWeakReference.get().mPairUser.isRobot(), 0);
                    }else {
                        mWeakReference.get().mPairUser.setType(0);
                        ChatActivity.startChat(mWeakReference.get(), mWeakReference.get().mPairUser,null,false);

                    }
                    // Closes this screen 3000 ms after the next one is launched; the runnable goes
                    // through mHandler, which onDestroy clears.
                    mWeakReference.get().delayClose(3000);
                }catch (Exception e){
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Delivered on the main thread: a failure to get a server closes the screen with the
     * match-failed toast, and otherwise any state other than 1 disconnects GameLogic and closes
     * with the network toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetServerEvent(EventConnectState event) {
            if (event.isGetSeverFailed()) {
                ToastEx.showShort(this, getString(R.string.match_failed_msg));
                finish();
            }else {
                if(event.getState()!=1) {
                    GameLogic.instance().disconnect();
                    ToastEx.showShort(this, getString(R.string.match_failed_net_msg));
                    finish();
                }
            }
    }

    /**
     * Finishes after nTime milliseconds through mHandler, so it needs beginWaitTime to have run
     * and is cancelled if onDestroy comes first.
     */
    public void delayClose(long nTime){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },nTime);
    }

}
