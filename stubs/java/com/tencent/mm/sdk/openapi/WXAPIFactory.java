// Stand-in for the WeChat SDK's WXAPIFactory and the WeChat app behind it. No WeChat runs here:
// the stand-in plays the installed app. sendReq(SendAuth.Req) grants the sign-in at once and
// starts the calling app's <package>.wxapi.WXEntryActivity, as WeChat does, with an intent that
// handleIntent turns into a SendAuth.Resp (errCode 0, the request's state, and a code derived
// from the app id, the state and a counter) for the handler's onResp. The app later trades the
// code for a token at the web API stand-in. sendReq(SendMessageToWX.Req) shares at once in the
// same way and answers with a SendMessageToWX.Resp (errCode 0).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.concurrent.atomic.AtomicInteger;

public class WXAPIFactory {

    private static final String EXTRA_ERR_CODE = "wx_standin_err_code";
    private static final String EXTRA_CODE = "wx_standin_code";
    private static final String EXTRA_STATE = "wx_standin_state";
    private static final String EXTRA_SHARE = "wx_standin_share";
    private static final AtomicInteger sAuthCount = new AtomicInteger();

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(context, appId);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context, appId);
    }

    private static class WXApi implements IWXAPI {
        private final Context mContext;
        private final String mAppId;

        WXApi(Context context, String appId) {
            mContext = context;
            mAppId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            String pkg = mContext.getPackageName();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
            intent.putExtra(EXTRA_ERR_CODE, 0);
            if (req instanceof SendMessageToWX.Req && ((SendMessageToWX.Req) req).message != null) {
                intent.putExtra(EXTRA_SHARE, true);
            } else if (req instanceof SendAuth.Req) {
                String state = ((SendAuth.Req) req).state;
                int n = sAuthCount.incrementAndGet();
                intent.putExtra(EXTRA_CODE, "wx" + n + "x" + Integer.toHexString((mAppId + "/" + state).hashCode()));
                intent.putExtra(EXTRA_STATE, state);
            } else {
                return false;
            }
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            if (intent.getBooleanExtra(EXTRA_SHARE, false)) {
                SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
                shared.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                handler.onResp(shared);
                return true;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
            resp.code = intent.getStringExtra(EXTRA_CODE);
            resp.state = intent.getStringExtra(EXTRA_STATE);
            handler.onResp(resp);
            return true;
        }
    }
}
