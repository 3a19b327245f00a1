/*
 * Collects a phone number and opens PhoneVerifyActivity with it under the PHONE extra. A text
 * watcher keeps the next button disabled until the field holds at least 11 characters. The click
 * handler then checks the number with PhoneNumUtils before moving on, so both the length gate and
 * the format check must pass. onPostCreate focuses the field and asks for the soft keyboard to
 * stay shown.
 */
package com.dravonia.sgame.login.phonelogin;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brirovio.sina.libcommon.utils.PhoneNumUtils;
import com.brirovio.sina.libcommon.utils.ToastEx;
import com.dravonia.sgame.R;
import com.dravonia.sgame.app.base.BaseActivity;
import com.dravonia.sgame.app.base.BaseBackToolBar;

public class PhoneLoginActivity extends BaseActivity {
    /**
     * Intent extra key; PhoneVerifyActivity reads the number back with this same constant.
     */
    public static final String PHONE = "phone";
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.iv_next)
    ImageView iv_next;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImmersionBar
                .keyboardEnable(true)  //输入框获取焦点时软件盘的处理
                .navigationBarWithKitkatEnable(false)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_login_phone;
    }

    @Override
    protected void initToolBar() {
        baseBackToolBar = new BaseBackToolBar(toolbar, this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Starts disabled because the field is empty when the screen opens.
        iv_next.setEnabled(false);
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String phone = editable.toString();
                // Length alone enables the button, so any 11 characters do. The format check
                // happens only in onClick.
                if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
                    iv_next.setEnabled(true);
                } else {
                    iv_next.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        et_phone.requestFocus();
        // With ALWAYS_VISIBLE the keyboard is shown whenever the window gains input focus, not
        // only on first entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick(R.id.iv_next)
    protected void onClick(View clickView) {
        String phone = et_phone.getText().toString();
        // A number that fails the check shows a toast and keeps the user on this screen.
        if (!PhoneNumUtils.isMobileNumber(phone)) {
            ToastEx.showShort(this, R.string.correct_phone);
            return;
        }
        Intent intent = new Intent(this, PhoneVerifyActivity.class);
        intent.putExtra(PHONE, phone);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
