package com.dravonia.sgame.app.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brirovio.sina.libcommon.manager.ActivityManagerEx;
import com.gyf.barlibrary.ImmersionBar;

import butterknife.ButterKnife;

/**
 * Base of the app's screens. onCreate sets the layout, binds the views, registers the screen (so
 * a sign-out can close it), then calls initImmersionBar, initToolBar, initData and initView in
 * this order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected ImmersionBar mImmersionBar;

    protected BaseBackToolBar baseBackToolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutId());
        ButterKnife.bind(this);
        ActivityManagerEx.regist(this);
        initImmersionBar();
        initToolBar();
        initData();
        initView();
    }

    protected abstract int setLayoutId();

    /** Creates mImmersionBar; an override calls this first, then styles and inits the bar. */
    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    protected abstract void initToolBar();

    protected abstract void initData();

    protected abstract void initView();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }
}
