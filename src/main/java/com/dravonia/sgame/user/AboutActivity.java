/*
 * Shows the about screen: a back toolbar titled about_us, a dark-font status bar, and, in
 * initData, a label with the app version built from the version name, the GameContext.CHANLE_MAIN
 * value and the version code.
 */
package com.dravonia.sgame.user;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brirovio.sina.libcommon.utils.AppUtils;
import com.dravonia.sgame.R;
import com.dravonia.sgame.app.base.BaseActivity;
import com.dravonia.sgame.app.base.BaseBackToolBar;
import com.dravonia.sgame.data.GameContext;

public class AboutActivity extends BaseActivity {


    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initToolBar() {
        baseBackToolBar = new BaseBackToolBar(toolbar, this);
        baseBackToolBar.setTitle(R.string.about_us);
        baseBackToolBar.setBackRes(R.mipmap.title_back);

    }


    /**
     * Finishing is all the back icon does; no result is set.
     */
    @OnClick(R.id.iv_back)
    public void onBack(){
        finish();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.statusBarDarkFont(true).init();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        TextView tv_appversion = findViewById(R.id.tv_appversion);
        // The label reads 版本号：V, then name.channel.code; with version name 1.2 and code 7 it
        // becomes 版本号：V1.2.<CHANLE_MAIN>.7.
        tv_appversion.setText("版本号："+"V"+ AppUtils.getVersionName(this)+"."+GameContext.CHANLE_MAIN+"."+AppUtils.getVersionCode(this));

    }

}
