package com.dravonia.sgame.login.phonelogin.logic;

import android.app.Activity;
import android.content.Intent;

import com.brirovio.sina.libcommon.manager.ActivityManagerEx;
import com.brirovio.sina.libcommon.utils.ToastEx;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;
import com.dravonia.sgame.R;
import com.dravonia.sgame.app.App;
import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.data.JsonCallBack;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.main.MainActivity;
import com.dravonia.sgame.plateform.PlatformLogic;
import com.dravonia.sgame.user.edit.UserEditActivity;
import com.dravonia.sgame.yunxinim.preference.YXLoginSP;
import com.dravonia.sinashowsso.CommonUser;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * The answer of a login (SignInOut.phoneLogin, thirdLogin). Once the platform login of the user
 * succeeds too, it keeps the user, its IM account and its platform login, logs the IM in, and
 * leaves the login screens for the main screen, or for the profile editor while the server says
 * the profile is incomplete. Else it dismisses the dialog with a toast.
 */
public class UserLoginCallBack extends JsonCallBack {

    private final WeakReference<? extends Activity> mActivity;
    private final LiveProgressDialog mDialog;

    public UserLoginCallBack(WeakReference<? extends Activity> activity, LiveProgressDialog dialog) {
        mActivity = activity;
        mDialog = dialog;
    }

    @Override
    protected void onAnswer(JSONObject answer) {
        final User user = answer == null ? null : User.parse(answer.toString());
        if (user == null) {
            failed();
            return;
        }
        JSONObject data = answer.optJSONObject("data");
        user.setToken(data.optString("token"));
        user.setYxToken(data.optString("yxToken"));
        user.setLtype(data.optInt("ltype"));
        user.setStatus(data.optInt("status"));
        PlatformLogic.i().login(user, new PlatformLogic.ILoginListner() {
            @Override
            public void onLogin(CommonUser platformUser) {
                if (platformUser == null) {
                    failed();
                    return;
                }
                LocalManager.getInstance().setSelf(user);
                String account = "" + user.getUid();
                YXLoginSP.save(account, user.getYxToken());
                NIMClient.getService(AuthService.class).login(new LoginInfo(account, user.getYxToken()));
                dismiss();
                Activity activity = mActivity.get();
                if (activity != null) {
                    activity.startActivity(new Intent(activity,
                            user.isNeadSetUserInfo() ? UserEditActivity.class : MainActivity.class));
                    ActivityManagerEx.finish();
                }
            }
        });
    }

    private void failed() {
        dismiss();
        ToastEx.showShort(App.sApp, App.sApp.getString(R.string.login_failed));
    }

    private void dismiss() {
        try {
            mDialog.dismiss();
        } catch (Exception e) {
        }
    }
}
