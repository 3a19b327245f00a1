package com.dravonia.sgame.data;

import android.content.Context;

import com.dravonia.sgame.R;

/**
 * App ids and keys of the WeChat, QQ and Weibo sign-in, read from the resources. A getter with a
 * static field of its own also keeps its value there, where the SDK callers read it.
 */
public class ThirdPlatformContext {

    public static class LOGINFO {
        public static String WEIXIN_APPID;
        public static String WEIXIN_SECRETKEY;

        public static String getWeixinAppid(Context context) {
            WEIXIN_APPID = context.getString(R.string.weixin_appid);
            return WEIXIN_APPID;
        }

        public static String getWeixinSecretKey(Context context) {
            WEIXIN_SECRETKEY = context.getString(R.string.weixin_secretkey);
            return WEIXIN_SECRETKEY;
        }
    }

    public static class QQOPEN {
        public static String getQQAPPID(Context context) {
            return context.getString(R.string.qq_appid);
        }
    }

    public static class WEIBO {
        public static String WEIBO_APP_KEY;

        public static String getWeiboAppKey(Context context) {
            WEIBO_APP_KEY = context.getString(R.string.weibo_app_key);
            return WEIBO_APP_KEY;
        }

        public static String getWeiboAppSecret(Context context) {
            return context.getString(R.string.weibo_app_secret);
        }
    }
}
