/*
 * Runs the settings screen: initData computes the cache size into tv_cache_size, and click
 * handlers clear that cache, sign the user out, or open AboutActivity.
 */
package com.dravonia.sgame.user;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.netease.nim.imbusiness.api.YxNimkit;
import com.brirovio.sina.libcommon.manager.ActivityManagerEx;
import com.brirovio.sina.libcommon.utils.CacheClearUtil;
import com.dravonia.sgame.R;
import com.dravonia.sgame.app.base.BaseActivity;
import com.dravonia.sgame.app.base.BaseBackToolBar;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.login.LoginActivity;
import com.dravonia.sgame.login.phonelogin.logic.SignInOut;
import com.dravonia.sgame.plateform.PlatformLogic;
import com.dravonia.sgame.yunxinim.preference.YXLoginSP;

public class SettingActivity extends BaseActivity {


    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    private SignInOut mSignInOut;
    private CacheClearUtil mCacheClearUtil;
    @BindView(R.id.tv_cache_size)
    TextView tv_cache_size;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initToolBar() {
        baseBackToolBar = new BaseBackToolBar(mToolbar, this);
        baseBackToolBar.setTitle(getString(R.string.setting_title));
        baseBackToolBar.setBackRes(R.mipmap.title_back);
    }


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarDarkFont(true).init();

    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // The clear-cache handler uses this instance, so initData must have run before any click
        // on ll_clear_memory reaches it.
        mCacheClearUtil = new CacheClearUtil(tv_cache_size);
        mCacheClearUtil.syncComputeStoreCount(getApplicationContext());
    }

    @OnClick(R.id.ll_bind_acount)
    public void onMLlBindAcountClicked() {
    }

    @OnClick(R.id.ll_black_list)
    public void onMLlBlackListClicked() {
    }

    @OnClick(R.id.ll_clear_memory)
    public void onMLlClearMemoryClicked() {
       mCacheClearUtil.clear();
    }


    @OnClick(R.id.tv_sign_out)
    public void onMTvSignOutClicked() {
        // Signing out tears down session state in order: the phone sign-in logic, the platform and
        // local user managers, the YxNimkit login and its saved preferences; then
        // ActivityManagerEx.finish is called before the login screen starts.
        mSignInOut = new SignInOut();
        mSignInOut.signOut();
        PlatformLogic.i().clearSelf();
        LocalManager.getInstance().signOut();
        YxNimkit.logout();
        YXLoginSP.clear();
        ActivityManagerEx.finish();
        System.gc();
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK makes LoginActivity the root of a fresh task, so back cannot
        // return to this screen or any activity left in the old task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    //关于我们
    @OnClick(R.id.ll_abount_us)
    public void onAboutUS(){
        // Plain explicit intent with no extras; AboutActivity reads nothing from it.
        Intent i = new Intent(this, AboutActivity.class);
        startActivity(i);
    }

}
