// Stand-in for the Weibo SDK's SsoHandler. No Weibo runs here: authorize() keeps the listener
// and starts WeiboSsoActivity (the stand-in's own activity, declared in the app's manifest) for
// result with REQUEST_SSO; it grants the sign-in at once, and authorizeCallBack hands the
// result intent's extras ("access_token", "expires_in", "uid", "remind_in") to onComplete, a
// cancelled result to onCancel, anything else to onWeiboException.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

    public static final int REQUEST_SSO = 5710;
    static final String EXTRA_APP_KEY = "weibo_standin_app_key";

    private final Activity mActivity;
    private final AuthInfo mAuthInfo;
    private WeiboAuthListener mListener;

    public SsoHandler(Activity activity, AuthInfo info) {
        mActivity = activity;
        mAuthInfo = info;
    }

    public void authorize(WeiboAuthListener listener) {
        mListener = listener;
        Intent intent = new Intent(mActivity, WeiboSsoActivity.class);
        intent.putExtra(EXTRA_APP_KEY, mAuthInfo.getAppKey());
        mActivity.startActivityForResult(intent, REQUEST_SSO);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SSO || mListener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            mListener.onCancel();
        } else if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            mListener.onComplete(data.getExtras());
        } else {
            mListener.onWeiboException(new WeiboException("Weibo sign-in failed"));
        }
    }
}
