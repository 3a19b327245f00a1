package com.dravonia.sgame;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.brirovio.sina.libcommon.manager.ActivityManagerEx;
import com.dravonia.sgame.app.App;
import com.dravonia.sgame.app.base.BaseActivity;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.login.phonelogin.logic.SignInOut;
import com.dravonia.sgame.plateform.PlatformLogic;
import com.dravonia.sgame.yunxinim.preference.YXLoginSP;
import com.netease.nim.imbusiness.api.YxNimkit;

/**
 * Tells the user that the server ended the session (an answer of -1000), then leads to the login
 * screen.
 */
public class NotifyLogoutActivity extends BaseActivity {

    /** Set from the forced sign-out until this screen is gone; later calls change nothing. */
    private static boolean sShowing;

    /**
     * Signs the user out as the settings' sign-out does and shows this screen over a new task.
     * May be called from any thread.
     */
    public static void errorLogout() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sShowing) {
                    return;
                }
                sShowing = true;
                new SignInOut().signOut();
                PlatformLogic.i().clearSelf();
                LocalManager.getInstance().signOut();
                YxNimkit.logout();
                YXLoginSP.clear();
                ActivityManagerEx.finish();
                Intent intent = new Intent(App.sApp, NotifyLogoutActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                App.sApp.startActivity(intent);
            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_notify_logout;
    }

    @Override
    protected void initToolBar() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        findViewById(R.id.tv_logout_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(SplashActivity.loginIntent(this));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sShowing = false;
    }
}
