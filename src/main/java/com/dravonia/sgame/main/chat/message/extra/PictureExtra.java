package com.dravonia.sgame.main.chat.message.extra;

import android.view.ViewStub;

/**
 * The strip of device pictures (a small version: it shows the panel; the pictures and sending
 * are not joined yet).
 */
public class PictureExtra extends BaseExtra {

    public PictureExtra(ViewStub viewStub) {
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
