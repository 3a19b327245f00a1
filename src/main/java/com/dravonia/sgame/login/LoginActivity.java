/*
 * Shows the login screen over a background video and sends the user either to phone login or to
 * one of three third-party logins. initData registers for EventBus and builds the SignInOut and
 * ThirdLoginUtil helpers, and initView starts the first video. The media callbacks then switch to
 * the second video, which loops. onResume starts location updates, and the first EventLocation
 * received stops them again. That location goes with any third-party login result into
 * SignInOut.thirdLogin, whose UserLoginCallBack holds this activity weakly together with the
 * progress dialog.
 */
package com.dravonia.sgame.login;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;

import butterknife.BindView;
import butterknife.OnClick;

import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;
import com.dravonia.sgame.R;
import com.dravonia.sgame.app.App;
import com.dravonia.sgame.app.base.BaseActivity;
import com.dravonia.sgame.eventbus.EventLocation;
import com.dravonia.sgame.login.phonelogin.PhoneLoginActivity;
import com.dravonia.sgame.login.phonelogin.logic.SignInOut;
import com.dravonia.sgame.login.phonelogin.logic.UserLoginCallBack;
import com.dravonia.sgame.utils.BDLocationTools;
import com.dravonia.sgame.utils.ThirdLoginUtil;
import com.dravonia.sgame.web.WebActivity;
import com.dravonia.sgame.widget.SViedioView;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity implements ThirdLoginUtil.IThridLoginListner, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    private LiveProgressDialog mLiveProgressDialog;
    private ThirdLoginUtil mLoginUtil;
    private SignInOut mSignInOut;
    private EventLocation mLocation;
    @BindView(R.id.vv_login_back)
    SViedioView videoView;

    /**
     * mUri1 is played first and mUri2 after it; onError replaces both with bundled resources.
     */
    private String mUri1, mUri2;
    /**
     * Set when the first video completes; onPrepared then turns on looping for the second.
     */
    boolean next = false;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarDarkFont(true).init();
    }

    @Override
    protected void initToolBar() {

    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        mSignInOut = new SignInOut();
        mLoginUtil = new ThirdLoginUtil(this, this);
    }

    @Override
    protected void initView() {
        mLiveProgressDialog = new LiveProgressDialog(this);
        // Any failure while setting up the player is caught here, so the screen still opens
        // without video.
        try {
            MediaController mediaController = new MediaController(this);
            mediaController.setVisibility(View.GONE);
            videoView.setMediaController(mediaController);
            videoView.setOnCompletionListener(this);
            videoView.setOnPreparedListener(this);
            videoView.setOnErrorListener(this);
            mUri1 = App.sApp.getPreMov();
            mUri2 = App.sApp.getEndMov();
            videoView.setVideoURI(Uri.parse(mUri1));
            videoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location is restarted on every resume; onEventLocation stops it once a location arrives.
        BDLocationTools.i().initBaidu(App.sApp).start();
    }

    @OnClick({R.id.ll_long_phone, R.id.ll_long_wx, R.id.ll_long_qq, R.id.ll_long_weibo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_long_phone:
                startActivity(new Intent(this, PhoneLoginActivity.class));
                break;
            case R.id.ll_long_wx:
                mLoginUtil.weixinLogin();
                break;
            case R.id.ll_long_qq:
                mLoginUtil.qqlogin();
                break;
            case R.id.ll_long_weibo:
                mLoginUtil.weiboLogin();
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.tv_protocall)
    protected void onClickPortecal() {
        WebActivity.startWebActivity(this, "http://static.service.example/app/h5/service.html", "", 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the login helper finish flows that return through an activity
        // result.
        mLoginUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResult(int type, String data) {
        mLiveProgressDialog.show();
        mSignInOut.thirdLogin(data, type, mLocation, new UserLoginCallBack(new WeakReference<>(this), mLiveProgressDialog));
    }

    /**
     * Exceptions from dismiss are ignored, so callers can call this without checking the dialog's
     * state.
     */
    public void dissmissProgress() {
        try {
            mLiveProgressDialog.dismiss();
        } catch (Exception e) {

        }
    }

    @Override
    public void onFailed(String error) {
        UtilLog.error("login", error);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLocation(EventLocation location) {
        this.mLocation = location;
        BDLocationTools.i().initBaidu(App.sApp).stop();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the register call in initData.
        EventBus.getDefault().unregister(this);
        videoView.stopPlayback();
        super.onDestroy();

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Every completion loads mUri2. Once mUri2 is prepared with next set it loops, so
        // onCompletion no longer fires and the first video plays only once.
        if (!next)
            next = true;
        videoView.setVideoURI(Uri.parse(mUri2));
        videoView.start();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        // Looping is enabled only after the switch, so the first video still reaches onCompletion.
        if (next)
            mp.setLooping(true);
    }

    /**
     * Limits the fallback to a single attempt, so a failing bundled video does not restart itself
     * endlessly.
     */
    boolean isNewSet = false;

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        videoView.stopPlayback();
        Log.e("player", "waht: " + what + " extra:" + extra);
        if (!isNewSet) {
            isNewSet = true;
            videoView.stopPlayback();
            // fall back to the videos bundled as raw resources
            mUri1 = "android.resource://" + getPackageName() + "/2131623943";
            mUri2 = "android.resource://" + getPackageName() + "/2131623940";
            videoView.setVideoURI(Uri.parse(mUri1));
            videoView.start();
        }
        // Returning true marks the error as handled, so the player does not also call onCompletion
        // for it.
        return true;
    }
}
