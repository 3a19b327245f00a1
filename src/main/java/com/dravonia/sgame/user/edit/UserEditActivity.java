package com.dravonia.sgame.user.edit;

import com.dravonia.sgame.R;
import com.dravonia.sgame.app.base.BaseActivity;

/**
 * The profile editor.
 */
public class UserEditActivity extends BaseActivity {

    /**
     * Text length as the app limits it: a character of the Latin range counts 1, any other
     * (Chinese and the rest) counts 2, as in the GB2312 byte length the add-friend dialog checks.
     */
    public static int getWordCount(String s) {
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            count += s.charAt(i) <= 0xff ? 1 : 2;
        }
        return count;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_user_edit;
    }

    @Override
    protected void initToolBar() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
    }
}
