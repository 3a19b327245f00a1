/*
 * Shows a web page in a WebView created in code and added to the fl_web frame. The URL, toolbar
 * title and orientation flag come from the Intent extras that startWebActivity puts in.
 */
package com.dravonia.sgame.web;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;

import com.dravonia.sgame.R;
import com.dravonia.sgame.app.base.BaseActivity;
import com.dravonia.sgame.app.base.BaseBackToolBar;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * An in-app web page (service agreement, banner links, links in system messages) under a toolbar
 * with the page's title. screen 1 shows the page in landscape.
 */
public class WebActivity extends BaseActivity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_SCREEN = "screen";

    private WebView mWebView;

    public static void startWebActivity(Context context, String url, String title, int screen) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SCREEN, screen);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initToolBar() {
        baseBackToolBar = new BaseBackToolBar((Toolbar) findViewById(R.id.toolbar), this);
        baseBackToolBar.setBackRes(R.mipmap.title_back);
        baseBackToolBar.setTitle(getIntent().getStringExtra(EXTRA_TITLE));
    }

    @Override
    protected void initData() {
        // A missing screen extra counts as 0, which leaves the orientation alone. Only 1 forces
        // landscape.
        if (getIntent().getIntExtra(EXTRA_SCREEN, 0) == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected void initView() {
        // The WebView is created here and kept in mWebView, because onDestroy needs it. initView
        // must therefore run before the activity is destroyed.
        mWebView = new WebView(this);
        // Pages that rely on JavaScript would not work without this setting.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links stay in this screen.
        mWebView.setWebViewClient(new WebViewClient());
        ((FrameLayout) findViewById(R.id.fl_web)).addView(mWebView);
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources before the activity itself goes away.
        mWebView.destroy();
        super.onDestroy();
    }
}
