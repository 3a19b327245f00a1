/*
 * Application entry point that sets up global pull-to-refresh defaults, the NIM IM SDK, app
 * services and two cached video files when a process starts. The static block installs the
 * SmartRefreshLayout header and footer factories before any layout is built. onCreate returns
 * early in the LeakCanary analyzer process and initializes NIMClient in every other process, but
 * does the rest only in the main process: push handler, image loader, init(), then the IM UIKit
 * and notification observers. init() copies two raw videos into the cache directory, and
 * getPreMov/getEndMov read those paths through the sApp singleton.
 */
package com.dravonia.sgame.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.netease.nim.imbusiness.api.UIKitOptions;
import com.netease.nim.imbusiness.api.YxNimkit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.brirovio.sina.libcommon.image.SImageLoader;
import com.brirovio.sina.libcommon.sroom.GameService;
import com.brirovio.sina.libcommon.utils.SNetworkInfo;
import com.brirovio.sina.libcommon.utils.SmartRefreshHead;
import com.brirovio.sina.libcommon.utils.UtilPhone;
import com.dravonia.sgame.R;
import com.dravonia.sgame.data.GameContext;
import com.dravonia.sgame.data.ThirdPlatformContext;
import com.dravonia.sgame.mixpush.DemoMixPushMessageHandler;
import com.dravonia.sgame.utils.CrashHandler;
import com.dravonia.sgame.yunxinim.NIMInitManager;
import com.dravonia.sgame.yunxinim.YXNimSDKOptionConfig;
import com.dravonia.sgame.yunxinim.YXNotifacationManager;
import com.dravonia.sgame.yunxinim.event.DemoOnlineStateContentProvider;
import com.dravonia.sgame.yunxinim.preference.UserPreferences;
import com.dravonia.sgame.yunxinim.preference.YXLoginSP;
import com.dravonia.sgame.yunxinim.session.extension.CustomAttachParser;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.smtt.sdk.QbSdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

public class App  extends Application {

    public static final String YUNXIN = "sgametime" ;

    /**
     * Set at the very start of onCreate, so it is non-null in every process, including the
     * LeakCanary one; the image-loader thread reads it.
     */
    public static App sApp ;

    /**
     * Absolute cache paths filled by saveVideoToLocal; they stay null in non-main processes, where
     * init() never runs.
     */
    private String mPreMov , mEndMov ;

    static {

        /* 设置全局的Header构建器 */
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            @Override
            @NonNull
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // Header background uses the primary color and its text or accent uses white.
                layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);
                layout.setHeaderHeight(90);
                // Pull distance is capped at 1.1 times the header height, for example 90 × 1.1 =
                // 99.
                layout.setHeaderMaxDragRate(1.1f);
                layout.setDragRate(1.6f);
                // Custom header built from the refresh_head layout, with the arrow view id and the
                // animation drawable it runs while refreshing.
                return new SmartRefreshHead(context , R.layout.refresh_head , R.id.listview_header_arrow ,R.drawable.animation_refresh_head);
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate() ;
        sApp = this ;
        // Heap analysis runs in a separate process; returning here keeps the SDKs and services
        // below from starting twice.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }
        LeakCanary.install(this);

        //云信IM SDK 初始化
        NIMClient.init(this, loginInfo(), YXNimSDKOptionConfig.getSDKOptions(this));

        // Everything below is set up once, in the main process only.
        if (NIMUtil.isMainProcess(this)) {
            // 注册自定义推送消息处理
            NIMPushClient.registerMixPushMessageHandler(new DemoMixPushMessageHandler());

            // Image loader is initialized off the main thread, so code running right after it
            // cannot assume the loader is ready.
            new Thread(new Runnable() {
                public void run() {
                    SImageLoader.init(App.sApp);
                }
            }).start() ;

            // App services and cached videos come before the IM UIKit and notification setup.
            init();
            /*
                初始化网易云信
             */
            InitAboutNetEasy() ;

            // 注册通知消息观察者
            YXNotifacationManager.getInstance().registerObservers(this);
        }
    }

    /**
     * Order is UIKit, notification toggle, init manager, and then the custom attachment parser
     * registered with MsgService.
     */
    private void InitAboutNetEasy() {
        initUIKit();

        // 设置 是否接收通知
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

        // 初始化网易云信管理器
        NIMInitManager.getInstance().init(true);

        // 注册自定义消息
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
    }

    private void initUIKit() {
        // 初始化UIKit
        YxNimkit.init(this, buildUIKitOptions());
        YxNimkit.setOnlineStateContentProvider(new DemoOnlineStateContentProvider());
    }

    private UIKitOptions buildUIKitOptions() {
        UIKitOptions options = new UIKitOptions();
        // 设置app图片/音频/日志等缓存目录
        options.appCacheDir = YXNimSDKOptionConfig.getAppCacheDir(this) + "/app";
        return options;
    }

    /**
     * 网易IM 登录信息，账号或token为空时返回null
     */
    private LoginInfo loginInfo() {
        final String account = YXLoginSP.getUserAccount();
        final String token = YXLoginSP.getUserToken();
        // Both values must be non-empty; if either is null or "", the result is null.
        return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(token) ? new LoginInfo(account, token) : null;
    }

    /**
     * 初始化各种配置
     */
    private void init() {
        //渠道配置
        GameContext.CHANLE_MAIN = UtilPhone.i(this).getQId();
        //gameService初始化
        GameService.start(this);
        //初始化信息
        initThirdInfo() ;
        //网络状态监听
        SNetworkInfo.i().registerReceiver(this);
        //x5内核初始化接口
        QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {

            // Only logs whether the X5 core was loaded; the result is not stored.
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                // x5內核初始化完成的回调
                Log.d("app", " onViewInitFinished is "  + isX5Core);

            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(),  callback);

        //保存视频到本地
        saveVideoToLocal();

        // 崩溃处理
        CrashHandler crashHandler = CrashHandler.getInstance();

        // Installed last, after the video copy, using the base context rather than the Application
        // itself.
        crashHandler.init(this.getBaseContext());
    }

    /**
     * Returns false when getProcessName cannot find a name, because equals(null) is false.
     */
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getProcessName(context));
    }

    /**
     * Finds the entry in the running-process list whose pid matches this process; returns null if
     * the list is null or has no match.
     */
    public static String getProcessName(Context context) {
        String processName = null;
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        if (l != null) {
            Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
            while (i.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = i.next();
                if (info.pid == android.os.Process.myPid()) {
                    // Entries with a null name are skipped and the search continues.
                    if(info.processName != null) {
                        processName = info.processName;
                        break;
                    }
                }
            }
        }
        return processName;
    }

    /**
     * The return values are discarded; only whatever each getter does as a side effect matters
     * here.
     */
    private void initThirdInfo() {
        ThirdPlatformContext.LOGINFO.getWeixinAppid(this);
        ThirdPlatformContext.LOGINFO.getWeixinSecretKey(this);
        ThirdPlatformContext.QQOPEN.getQQAPPID(this) ;
        ThirdPlatformContext.WEIBO.getWeiboAppKey(this);
        ThirdPlatformContext.WEIBO.getWeiboAppSecret(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files
        // load.
        MultiDex.install(this);
    }

    /**
     * Copies the two raw videos into a cache subfolder once; later runs reuse the existing files.
     */
    public void saveVideoToLocal() {
        File childDir = new File(getCacheDir(), "/ACacheNotclear");
        if (!childDir.exists()) {
            childDir.mkdir();
        }

        File videoPre = new File(getCacheDir(), "/ACacheNotclear/pre2s.mov");
        if (!videoPre.exists()) {
            try {

                // A failed copy is only printed, and the path below is recorded anyway.
                saveRawToFile(videoPre, R.raw.pre2s);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        mPreMov = videoPre.getAbsolutePath();

        File videoEnd = new File(getCacheDir(), "/ACacheNotclear/end2s.mov");
        if (!videoEnd.exists()) {
            try {
                saveRawToFile(videoEnd, R.raw.end2s);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        mEndMov = videoEnd.getAbsolutePath();
    }


    /**
     * Reads the whole resource into memory in 8 KB chunks, then writes it to the file in one call.
     */
    public void saveRawToFile(File file, int nResId) throws Throwable {
        InputStream inStream = getResources().openRawResource(nResId);
        FileOutputStream fileOutputStream = new FileOutputStream(file);

        byte[] buffer = new byte[1024 * 8];
        int len = 0;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        fileOutputStream.write(data);
        outStream.close();
        inStream.close();
        fileOutputStream.flush();
        fileOutputStream.close();

    }

    /**
     * Null until saveVideoToLocal has run in this process.
     */
    public String getPreMov(){
        return mPreMov ;
    }

    public String getEndMov(){
        return mEndMov ;
    }
}
