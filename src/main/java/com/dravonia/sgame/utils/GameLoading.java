package com.dravonia.sgame.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.UIUtils;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.dravonia.sgame.app.App;
import com.dravonia.sgame.beans.main.GameItems;
import com.dravonia.sgame.beans.main.H5Op;
import com.dravonia.sgame.eventbus.EventLoadState;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;

public class GameLoading {
    /**
     * Source types are stored in mTypeFrom and copied into every load event, so listeners can tell
     * which screen started the load.
     */
    public static final int TYPE_FROM_MAIN_LIST = 0;//游戏列表页
    public static final int TYPE_FROM_CHAT_LIST = 1;//聊天列表页
    public static final int TYPE_FROM_CHAT_RECEIVE = 2;//聊天房间页
    public static final int TYPE_FROM_GAME = 3;//游戏页
    public static final int TYPE_FROM_MACTH = 4;//匹配页

    private GameItems.GameItem mItem;
    private WebView mWebView;
    /**
     * URL prefix the page uses to send commands to the app instead of navigating.
     */
    public static final String GAMEPRETECAL = "game://";
    static GameLoading sGameLoading;
    private int mTypeFrom;
    /**
     * True once the WebView has been attached to the Toast; getWebView() then clears the toast's
     * view.
     */
    private boolean addToMain;
    private WindowManager mWindowManager;
    Toast toast;

    public static GameLoading i() {
        if (sGameLoading == null)
            sGameLoading = new GameLoading();
        return sGameLoading;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void init(Context context, int typeFrom) {
        // Only one WebView exists at a time: the old one is blanked, detached and destroyed before
        // a new one is made.
        if (mWebView != null) {
            clearWebClient(mWebView);
        }
        addToMain = false;
        mTypeFrom = typeFrom;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Built on the application context so the view is not tied to one activity and can be
        // moved between windows.
        mWebView = new WebView(context.getApplicationContext());
        mWebView.setLayoutParams(layoutParams);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // On the game page the caller adds the view to its own layout, so only other sources park
        // it in the Toast.
        if (mTypeFrom != TYPE_FROM_GAME) {
            addToMain();
        }
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Cached resources are used before the network. DOM storage, the database and a 5 MB (1024
        // * 1024 * 5 bytes) app cache are enabled so preloaded assets can be reused when the game
        // starts.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(1024 * 1024 * 5);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setKeepScreenOn(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int nprogress) {
                super.onProgressChanged(webView, nprogress);
                UtilLog.error("game", "progress" + nprogress);
                EventLoadState state = new EventLoadState();
                state.setNpercent(nprogress);
                state.setFinished(false);
                state.setTypeFrom(mTypeFrom);
                EventBus.getDefault().post(state);

            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                if (!TextUtils.isEmpty(s)) {

                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                boolean b = true;
                try {
                    if (s.startsWith(GAMEPRETECAL)) {
                        s = s.substring(GAMEPRETECAL.length());
                        //先url解码再Json解析
                        s = URLDecoder.decode(s);
                        UtilLog.log("game", s);
                        H5Op h5Op = GsonTools.parseData(s, H5Op.class);
                        EventBus.getDefault().post(h5Op);
                    } else{
                        // Any other URL is left for the WebView to load normally.
                        b = false;
                    }

                } catch (Exception ex) {
                }
                return b;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // A preload posts the finished event once per item (the item's loaded flag blocks
                // later ones); the game page loaded directly, with or without an item, each time.
                if (mTypeFrom == TYPE_FROM_GAME || !mItem.isIsloaded()) {
                    EventLoadState state = new EventLoadState();
                    state.setNpercent(100);
                    // A game-page load without an item reports game id 0.
                    state.setGameId(mItem == null ? 0 : mItem.getS_id());
                    state.setFinished(true);
                    state.setTypeFrom(mTypeFrom);
                    EventBus.getDefault().post(state);
                    UtilLog.error("game", "progress" + 101);
                    if (mItem != null) {
                        mItem.setIsloaded(true);
                    }
                }
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                UtilLog.log("game  progress", "url=" + s);
            }
        });


    }


    public void loading(GameItems.GameItem item) {
        mItem = item;
        String fullUrl = item.getHref_url() + "?preload=1&appid=" + item.getS_id();
        mWebView.loadUrl(fullUrl);
    }


    public WebView getWebView() {
        if (addToMain) {
            // The toast's view reference is cleared before the WebView is handed to the caller's
            // own layout.
            toast.setView(null);
        }
        return mWebView;
    }

    public void release() {
        if (mWebView != null) {
            mItem = null;
            clearWebClient(mWebView);
            mWebView = null;
        }
    }

    //清理webview
    public void clearWebClient(WebView webView) {
        if (webView != null) {
            // Loading about:blank first stops the running page before history is cleared and the
            // view destroyed.
            webView.loadUrl("about:blank");
            webView.clearHistory();
            // Detaching is best effort: a null or non-ViewGroup parent throws, and the exception
            // is ignored.
            try {
                ((ViewGroup) webView.getParent()).removeView(webView);
            } catch (Exception ex) {

            }
            webView.destroy();
        }
    }

    public boolean isPreLoaded(int nGameId) {
        // Checks only the game id and that a WebView exists, not whether the page finished
        // loading.
        return mItem != null && nGameId == mItem.getS_id() && mWebView != null;
    }

    public void setLoadType(int loadType) {
        // Later progress and finished events read mTypeFrom when they fire, so changing it retags
        // a load already in progress.
        mTypeFrom = loadType;
    }

    public void loadUrl(String url, boolean isDirect) {
        // The caller keeps the view hidden until the game starts, loaded directly or not.
        mWebView.setVisibility(View.VISIBLE);
        if (isDirect) {
            // Direct mode navigates the WebView itself; the other mode hands the URL to the loaded
            // page's AppStartGame function.
            mWebView.loadUrl(url);
        } else {
            // escape so the url cannot break out of the JS string literal
            String safeUrl = url == null ? null : url.replace("\\", "\\\\").replace("'", "\\'");
            // For example, a'b becomes a\'b, giving javascript:AppStartGame('a\'b'); a null url is
            // concatenated as the text null.
            String js = "javascript:AppStartGame('" + safeUrl + "')";
            // evaluateJavascript exists from API 19 on; older versions run the script by loading
            // it as a javascript: URL, and no result comes back.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        UtilLog.error("start game result", s);
                    }
                });
            } else {
                mWebView.loadUrl(js);
            }
        }
    }

    //转为悬浮窗
    public void addToMain() {
        // One Toast is reused across calls, created on the application context.
        if (toast == null)
            toast = new Toast(App.sApp.getApplicationContext());
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Kept invisible so the preloading page does not show over the app; loadUrl() makes it
        // visible again.
        mWebView.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) mWebView.getView().getLayoutParams();
        // Sized to the full screen so the page lays out at its final size while hidden.
        parms.width = UIUtils.getScreenWidth(App.sApp);
        parms.height = UIUtils.getScreenHeight(App.sApp);
        mWebView.getView().setLayoutParams(parms);
        toast.setView(mWebView);
        // Showing the toast gives the WebView a window to be attached to while no activity holds
        // it.
        toast.show();
        addToMain = true;
    }


    /**
     * The argument is replaced, so callers must use the return value. Window types are: 26+
     * overlay, 25 phone, 19–24 toast, below 19 phone.
     */
    public WindowManager.LayoutParams getParams(WindowManager.LayoutParams mDParams) {
        mDParams = new WindowManager.LayoutParams();
        int type = WindowManager.LayoutParams.TYPE_PHONE;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N)
                type = WindowManager.LayoutParams.TYPE_PHONE;
            else type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mDParams.type = type;
        mDParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key and focus events go to the windows below; layout-in-screen plus
        // MATCH_PARENT sizes make it span the display.
        mDParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mDParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mDParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        return mDParams;
    }

}
