/*
 * Builds the SDKOptions used to start the NIM SDK: status-bar notification settings, a storage
 * root, thumbnail size, read receipts, asynchronous init and push-channel settings. getSDKOptions
 * builds a new notification config on every call and keeps it in a static field.
 * getNotificationConfig therefore returns null until getSDKOptions has run once, and after that it
 * returns the most recent config. getAppCacheDir supplies the storage root and can also be called
 * on its own.
 */
package com.dravonia.sgame.yunxinim;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;

import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.dravonia.sgame.R;
import com.dravonia.sgame.SplashActivity;

import java.io.IOException;

public class YXNimSDKOptionConfig {

    //系统通知账号
    public static final String SYSTEM_NOTIFACATION_ACCOUNT = "10000";
    public final static int INT_THE_INPUT = 1;
    /**
     * Shared static state written by initStatusBarNotificationConfig and read by
     * getNotificationConfig.
     */
    private static StatusBarNotificationConfig notificationConfig;

    /**
     * Returns null until getSDKOptions has been called.
     */
    public static StatusBarNotificationConfig getNotificationConfig(){
        return notificationConfig;
    }

    public static SDKOptions getSDKOptions(Context context) {

        // The storage root is getAppCacheDir plus "/nim". thumbnailSize is half the screen width
        // in pixels using integer division, so a width of 1080 gives 540 and 1081 also gives 540.
        SDKOptions options = new SDKOptions();

        // 通知栏消息提醒配置
        initStatusBarNotificationConfig(options);

        // 配置保存图片，文件，log等数据的目录
        options.sdkStorageRootPath = getAppCacheDir(context) + "/nim";
        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;
        // 配置附件缩略图的尺寸大小：屏幕宽度的一半
        options.thumbnailSize = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels / 2;
        // 启用会话记录已读服务端回执
        options.sessionReadAck = true;
        // 动图缩略图
        options.animatedImageThumbnailEnabled = true;
        // 异步初始化SDK
        options.asyncInitSDK = true;
        // 不启用精简IM模式
        options.reducedIM = false;
        // 不检查manifest配置项
        options.checkManifestConfig = false;
        // 推送配置
        options.mixPushConfig = buildMixPushConfig();

        return options;
    }

    /**
     * The same config object is stored in the static field and placed in the options, so both
     * refer to one instance.
     */
    private static void initStatusBarNotificationConfig(SDKOptions options) {

        // 配置通知栏消息提醒栏
        notificationConfig = loadStatusBarNotificationConfig();
        options.statusBarNotificationConfig = notificationConfig;
    }

    /**
     * Builds a new config on each call. Tapping a notification opens SplashActivity, and the
     * notification uses the launcher icon, a badge and folded display.
     */
    private static StatusBarNotificationConfig loadStatusBarNotificationConfig() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = SplashActivity.class; // 设置点击通知时进入的主Activity
        config.notificationSmallIconId = R.mipmap.ic_launcher; // 通知栏小图标
        // 呼吸灯配置
        config.ledARGB = Color.GREEN; // 灯光颜色
        // The light stays on for 1000 ms and off for 1500 ms, a 2.5 second cycle.
        config.ledOnMs = 1000; // 亮持续时间
        config.ledOffMs = 1500; // 暗的时间
        // 显示角标
        config.showBadge = true;
        // 将消息以折叠的方式展示在通知栏
        config.notificationFolded = true;
        return config;
    }

    /**
     * Fills push settings for three channels. The xm and mz groups set an app id, an app key and a
     * certificate name, while the hw group sets only a certificate name.
     */
    private static MixPushConfig buildMixPushConfig() {
        // 第三方推送配置
        MixPushConfig config = new MixPushConfig();

        // 小米推送
        config.xmAppId = "YOUR_XIAOMI_APP_ID";
        config.xmAppKey = "YOUR_XIAOMI_APP_KEY";
        config.xmCertificateName = "PUSHXIAOMI";
        // 华为推送
        config.hwCertificateName = "PUSHHUAWEI";
        // 魅族推送
        config.mzAppId = "YOUR_MEIZU_APP_ID";
        config.mzAppKey = "YOUR_MEIZU_APP_KEY";
        config.mzCertificateName = "PUSHMEIZU";
        return config;
    }


    /**
     * Prefers the canonical path of the app's external cache directory. If that is null or throws,
     * it uses the external storage root plus "/" plus the package name, for example
     * "<root>/com.dravonia.sgame".
     */
    public static String getAppCacheDir(Context context) {
        String storageRootPath = null;
        try {
            // SD卡应用扩展缓存目录
            if (context.getExternalCacheDir() != null) {
                storageRootPath = context.getExternalCacheDir().getCanonicalPath();
            }
        } catch (IOException e) {
            // The IOException is only printed. The path stays null, so the fallback below is used.
            e.printStackTrace();
        }
        // isEmpty covers both a null path and an empty one.
        if (TextUtils.isEmpty(storageRootPath)) {
            // 退回到SD卡公共存储区下以包名命名的目录
            storageRootPath = Environment.getExternalStorageDirectory() + "/" + context.getPackageName();
        }
        return storageRootPath;
    }
}
