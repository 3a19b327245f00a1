package com.dravonia.sgame.main.chat.message.extra;

import android.view.ViewStub;

/**
 * The "more" panel with camera and album (a small version: it shows the panel; the two entries
 * are not joined yet).
 */
public class ShowExtra extends BaseExtra {

    public ShowExtra(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    public void init() {
        mRootView = mViewStub.inflate();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void onPause() {
    }
}
