/*
 * Runs WeChat, QQ or Weibo OAuth login from an Activity, keeps a progress dialog up while the SDK
 * works, and reports success to IThridLoginListner.onResult as a small JSON string tagged with
 * mLoginType. WeChat results arrive as a broadcast that weixinLogin registers for; onResp trades
 * the code for a token through WXLogin and then unregisters. QQ and Weibo results return through
 * the host Activity, which must forward onActivityResult here. The SDK callbacks are static
 * classes holding a WeakReference to this object, so they read mLoginType, the dialog and the
 * listener back through it.
 */
package com.dravonia.sgame.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.brirovio.sina.libcommon.utils.ToastEx;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.webutil.BaseHttpCallBack;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.dravonia.sgame.R;
import com.dravonia.sgame.app.App;
import com.dravonia.sgame.data.ThirdPlatformContext;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方  微信  QQ  微博登录工具类
 */
public class ThirdLoginUtil {
    /**
     * Cast to Activity by weiboLogin and qqlogin, so those two need an Activity context; it also
     * owns the WeChat receiver registration.
     */
    private Context mContext;
    protected LiveProgressDialog _dialogAuchor;
    public static final int COME_FROM = 100001;
    /**
     * Passed as the first argument of onResult so the caller can tell which platform the JSON came
     * from.
     */
    public static final int TYPE_WEIXIN = 3, TYPE_QQ = 4, TYPE_WEIBO = 5;
    /**
     * Intents without an "onResp" parcelable extra are ignored, and the receiver stays registered
     * until an onResp call unregisters it.
     */
    private BroadcastReceiver wxReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getParcelableExtra("onResp") != null)
                onResp(intent.getParcelableExtra("onResp"));
        }
    };
    private Tencent mTencent;
    private AuthInfo mAuthInfo;
    private SsoHandler mSsoHandler;
    private WeiboAuthListener mAuchListener;
    private IUiListener mQQlistner;
    private IWXAPI     wxAPI;

    private WXLogin    mWXLogin;
    /**
     * Set by whichever login method ran last and read back by the callbacks when they report a
     * result.
     */
    private int mLoginType;
    private final IThridLoginListner mThridLoginListner;

    /**
     * All three SDK clients are built up front, so any login method can be called right after
     * construction; the WeChat app id is registered here once.
     */
    public ThirdLoginUtil(Context context, IThridLoginListner mThridLoginListner) {
        mContext = context;
        wxAPI = WXAPIFactory.createWXAPI(context, ThirdPlatformContext.LOGINFO.WEIXIN_APPID);
        wxAPI.registerApp(ThirdPlatformContext.LOGINFO.WEIXIN_APPID);
        _dialogAuchor = new LiveProgressDialog(context,"");
        mTencent = Tencent.createInstance(
                ThirdPlatformContext.QQOPEN.getQQAPPID(context),context.getApplicationContext());
        mAuthInfo = new AuthInfo(context, ThirdPlatformContext.WEIBO.WEIBO_APP_KEY, "http://www.gameapp.example", null);
        this.mThridLoginListner = mThridLoginListner;
    }

    /**
     * Called on each weixinLogin while WeChat is installed; on Android 13 and later the receiver
     * is marked not exported, so only broadcasts from inside the app reach it.
     */
    private void reigstWeixinLoginRiciver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_WECHAT_AUTH_MESSAGE");
        filter.setPriority(Integer.MAX_VALUE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(wxReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(wxReceiver, filter);
        }
    }

    /**
     * Token exchange starts only when errCode is 0 and the code is non-empty; for example errCode
     * -2 skips the exchange and only closes the dialog and unregisters.
     */
    public void onResp(WXBaseInfo resp) {
        String code = resp.getCode();
        // 0 表示授权成功
        if (resp.getErrCode() == 0 && code != null && !code.equals("")) {
            mWXLogin = new WXLogin();

            mWXLogin.wxLogin(code, new BaseHttpCallBack<String>() {
                @Override
                public String parse(String content) {
                    return content;
                }

                @Override
                public void onData(String ret) {
                    try {
                        JSONObject jsb = new JSONObject(ret);
                        // A body missing either field throws JSONException, which is only logged,
                        // so neither onResult nor onFailed is called.
                        String accessToken = jsb.getString(WXLogin.var_access_token);
                        String wx_openId = jsb.getString(WXLogin.var_openid);

                        // Gives {"openid":"...","access_token":"..."}; the values are inserted
                        // as-is, without JSON escaping.
                        String wxjsonFormat = "{\"openid\":\"%s\",\"access_token\":\"%s\"}";
                        String result = String.format(wxjsonFormat, wx_openId, accessToken);
                        if(mThridLoginListner!=null){
                            mThridLoginListner.onResult(mLoginType,result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        UtilLog.log("SignInOut", "getToken解析微信返回异常：" + e.getMessage());
                    }

                }

                @Override
                public void onError(String msg) {
                    // HTTP failures are forwarded to onFailed, unlike a parse failure in onData.
                    super.onError(msg);
                    if(mThridLoginListner!=null){
                        mThridLoginListner.onFailed(msg);
                    }
                }
            });
        }
        // Runs as soon as the request is queued, so the dialog is already gone when onData or
        // onError fires.
        _dialogAuchor.dismiss();
        // Pairs with the registration in weixinLogin; the receiver is only needed for one
        // response.
        mContext.unregisterReceiver(wxReceiver);

    }

    /**
     * A new SsoHandler is made on every call, while the auth listener is created once and reused;
     * the result arrives through onActivityResult.
     */
    public void weiboLogin() {
        _dialogAuchor.show();
        mSsoHandler = new SsoHandler((Activity)mContext, mAuthInfo);
        if(mAuchListener==null){
            mAuchListener=new MWeiboAuthListener(new WeakReference<>(this));
        }
        mSsoHandler.authorize(mAuchListener);
        mLoginType=TYPE_WEIBO;
    }
    /**
     * When WeChat is not installed the user only sees a toast, and the listener gets no callback.
     */
    public void weixinLogin(){
        _dialogAuchor.show();
        if(wxAPI.isWXAppInstalled()){
            mLoginType=TYPE_WEIXIN;
            reigstWeixinLoginRiciver();
            final SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks for profile access; state is sent back by WeChat unchanged with
            // the response.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            wxAPI.sendReq(req);
        }else{
            _dialogAuchor.dismiss();
            ToastEx.showShort(App.sApp,mContext.getResources().getString(R.string.weixin_no));
        }
    }
    public void qqlogin(){
        _dialogAuchor.show();
        if(mQQlistner==null){
            mQQlistner=new QQListner(new WeakReference<>(this));
        }
        mLoginType=TYPE_QQ;
        // The comma-separated scope string names the user-info permissions requested from QQ.
        mTencent.login((Activity)mContext,"get_user_info,get_simple_userinfo",mQQlistner);
    }
    /**
     * Must be called from the host Activity's onActivityResult; any request code other than 11101
     * goes to the Weibo handler, and only if weiboLogin has created one.
     */
    public  void onActivityResult(int requestCode, int resultCode, Intent data){
        // 11101 为 QQ 登录的请求码
        if(requestCode == 11101) {
            // Created here as well, so a QQ result can still be delivered when qqlogin never ran
            // on this instance.
            if(mQQlistner==null){
                mQQlistner=new QQListner(new WeakReference<>(this));
            }
            Tencent.onActivityResultData(requestCode,resultCode,data,mQQlistner);
        }
        else{
            if (null != mSsoHandler) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }
    /**
     * Gets the platform type and JSON on success; onFailed is only reached from the WeChat HTTP
     * error path.
     */
    public interface IThridLoginListner{
        void onResult(int type, String result);
        void onFailed(String msg);
    }


    /**
     * If the owner has been collected, mThis.get() returns null and the catch-all blocks swallow
     * the resulting exception, so the callback does nothing.
     */
    static class MWeiboAuthListener implements WeiboAuthListener {
        WeakReference<ThirdLoginUtil> mThis;

        public MWeiboAuthListener(WeakReference<ThirdLoginUtil> mThis) {
            this.mThis=mThis;
        }

        @Override
        public void onCancel() {
            try{
                mThis.get()._dialogAuchor.dismiss();
                UtilLog.log("weibologin", "Auth cancel");
            }catch (Exception e){

            }
        }

        /**
         * 微博授权完成的回调，取得 Token 后回传登录结果。
         */
        @Override
        public void onComplete(Bundle values) {
            // Success means Oauth2AccessToken built from the token and expires_in reports a valid
            // session; then {"uid":"...","access_token":"..."} is sent, otherwise nothing is
            // reported and only the dialog is closed.
            try{
                // 第一步：获取 Token

                String mWeiboToken = values.getString("access_token");
                String expires_in = values.getString("expires_in");
                String mWeiboUid = values.getString("uid");
                String remindIn = values.getString("remind_in");

                UtilLog.log("weiboLog",expires_in);
                UtilLog.log("weiboLog",mWeiboUid);
                UtilLog.log("weiboLog",remindIn);
                // 第二步：校验 Token 是否有效
                Oauth2AccessToken mAccessToken = new Oauth2AccessToken(mWeiboToken, expires_in);
                if (mAccessToken.isSessionValid()) {
                    String result = String.format("{\"uid\":\"%s\",\"access_token\":\"%s\"}", mWeiboUid, mWeiboToken);
                    if(mThis.get().mThridLoginListner!=null){
                        mThis.get().mThridLoginListner.onResult(mThis.get().mLoginType,result);
                    }
                } else {
                    values.getString("code", "");
                }
                mThis.get()._dialogAuchor.dismiss();
            }catch (Exception e){

            }

        }

        @Override
        public void onWeiboException(WeiboException e) {
            try{
                mThis.get()._dialogAuchor.dismiss();
                UtilLog.log("weiboLog",e.getMessage());
            }catch (Exception e2){

            }
        }
    }
    static class QQListner implements IUiListener {
        WeakReference<ThirdLoginUtil> mThis;

        public QQListner(WeakReference<ThirdLoginUtil> mThis) {
            this.mThis=mThis;
        }

        @Override
        public void onComplete(Object response) {
            // A ret of "0" counts as success; any other value reports nothing and only closes the
            // dialog in the finally block.
            JSONObject jb = (JSONObject)response;
            if (jb != null) {
                try {
                    if (jb.getString("ret").equals("0")) {
                        String accessToken = jb.getString("access_token");
                        String openId = jb.getString("openid");
                        // oauth_consumer_key is filled with the QQ app id, so the receiver of the
                        // JSON has all three values needed to call the QQ API.
                        String jsonFormat = "{\"openid\":\"%s\",\"access_token\":\"%s\", \"oauth_consumer_key\":\"%s\"}";
                        String json = String.format(jsonFormat, openId, accessToken,
                                ThirdPlatformContext.QQOPEN.getQQAPPID(App.sApp));
                        if(mThis.get().mThridLoginListner != null){
                            mThis.get().mThridLoginListner.onResult(mThis.get().mLoginType,json);
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                catch (Exception e) {

                }finally {
                    // Checked explicitly because the finally block is outside the try, so a null
                    // reference here would not be caught.
                    if(mThis != null && mThis.get() != null && mThis.get()._dialogAuchor != null){
                        mThis.get()._dialogAuchor.dismiss();
                    }
                }
            }else{
                if(mThis != null && mThis.get() != null && mThis.get()._dialogAuchor != null){
                    mThis.get()._dialogAuchor.dismiss();
                }
            }
        }

        @Override
        public void onError(UiError uiError) {
            try{
                mThis.get()._dialogAuchor.dismiss();
            }catch (Exception e){

            }

        }

        @Override
        public void onCancel() {
            try{
                mThis.get()._dialogAuchor.dismiss();

            }catch (Exception e){

            }

        }
    }
}
