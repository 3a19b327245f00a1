/*
 * Receives WeChat SDK intents, passes them to an IWXAPI instance, and turns each response into a
 * broadcast inside this app. onCreate builds the API object and handles the launching intent.
 * onNewIntent handles any later intent the same way. onResp wraps the response in WXBaseInfo,
 * picks the broadcast action from the response type, sends the broadcast and closes the activity.
 */
package com.dravonia.sgame.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.brirovio.sina.libcommon.utils.UtilLog;
import com.dravonia.sgame.data.ThirdPlatformContext;
import com.dravonia.sgame.utils.WXBaseInfo;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String ACTION_WECHAT_AUTH_MESSAGE = "ACTION_WECHAT_AUTH_MESSAGE";
    public static final String ACTION_WECHAT_SEND_MESSAGE = "ACTION_WECHAT_SEND_MESSAGE";
    private static final String TAG = "WXEntryActivity";
    private ProgressDialog _dialog;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLog.log(TAG, "WXEntryActivityzc onCreate");
        // The false argument turns off signature checking for this API instance.
        api = WXAPIFactory.createWXAPI(this, ThirdPlatformContext.LOGINFO.WEIXIN_APPID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UtilLog.log(TAG, "WXEntryActivityzc onNewIntent回调");
        // Storing the new intent keeps getIntent in step with the intent that is being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        UtilLog.log(TAG, "zc onReq回调");
    }

    @Override
    public void onResp(BaseResp resp) {
        UtilLog.log(TAG, "zc onResp调用,errCode:" + resp.errCode + "===resp" + String.valueOf(resp.getClass()));
        Intent intent = new Intent();
        WXBaseInfo info = new WXBaseInfo(resp);

        // A response that is neither an auth nor a send-message response gets no action, but it is
        // still broadcast with its info extra.
        if (resp instanceof SendAuth.Resp) {
            intent.setAction(ACTION_WECHAT_AUTH_MESSAGE);
        } else if (resp instanceof SendMessageToWX.Resp) {
            intent.setAction(ACTION_WECHAT_SEND_MESSAGE);
        }
        intent.putExtra("onResp", info);
        // Limiting the broadcast to this package means only this app's receivers can get the
        // response.
        intent.setPackage(getPackageName());
        sendBroadcast(intent, null);
        UtilLog.log(TAG, "zc onResp已经发送广播");
        // The activity closes after every response, so each WeChat callback opens it and then ends
        // it again.
        finish();
    }

}
