// Stand-in for the QQ SDK's Tencent. No QQ runs here: login() starts QQAuthActivity (the
// stand-in's own activity, declared in the app's manifest) for result with request code 11101;
// it grants the sign-in at once, so the caller's onActivityResult gets RESULT_OK and an intent
// holding "access_token" and "openid" derived from the app id and a counter, and
// onActivityResultData turns that result into the listener's onComplete, onCancel or onError.
// shareToQQ shares at once: the listener's onComplete gets {"ret":0} on the main looper.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    static final int REQUEST_LOGIN = 11101;
    static final String EXTRA_APP_ID = "qq_standin_app_id";

    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(activity, QQAuthActivity.class);
        intent.putExtra(EXTRA_APP_ID, mAppId);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onComplete(new JSONObject().put("ret", 0));
                } catch (JSONException e) {
                    listener.onError(new UiError(e.getMessage()));
                }
            }
        });
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
            IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else if (resultCode == Activity.RESULT_OK && data != null
                && data.getStringExtra("access_token") != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("ret", 0);
                json.put("openid", data.getStringExtra("openid"));
                json.put("access_token", data.getStringExtra("access_token"));
                listener.onComplete(json);
            } catch (JSONException e) {
                listener.onError(new UiError(e.getMessage()));
            }
        } else {
            listener.onError(new UiError("QQ sign-in failed"));
        }
        return true;
    }
}
