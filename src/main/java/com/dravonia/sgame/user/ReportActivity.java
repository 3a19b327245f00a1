/*
 * Opens the report screen, which sets only its toolbar title and a dark-font status bar.
 */
package com.dravonia.sgame.user;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.dravonia.sgame.R;
import com.dravonia.sgame.app.base.BaseActivity;
import com.dravonia.sgame.app.base.BaseBackToolBar;

public class ReportActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Extra key under which startReportActivity stores the user value, so readers must fetch it as
     * a long under this same key.
     */
    public static final String USER_INFO = "user";

    @Override
    protected int setLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    protected void initToolBar() {
        baseBackToolBar = new BaseBackToolBar(mToolbar, this);
        baseBackToolBar.setTitle(R.string.report_title);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarDarkFont(true).init();
    }

    /**
     * Callers pass any Context and the user value, which is attached as a long extra under
     * USER_INFO before the activity is started.
     */
    public static void startReportActivity(Context context,long user) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra(USER_INFO,user);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
