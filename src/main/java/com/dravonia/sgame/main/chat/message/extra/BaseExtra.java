/*
 * Base for the chat input's extra panels. Each is created with a ViewStub that stays uninflated
 * until the subclass's init inflates it and assigns mRootView. The chat presenter and pair user
 * are plain fields set from outside, and show and hide do nothing before init has run.
 */
package com.dravonia.sgame.main.chat.message.extra;

import android.view.View;
import android.view.ViewStub;

import com.dravonia.sgame.main.chat.beans.ChatPairUser;
import com.dravonia.sgame.main.chat.interfaces.ChatContract;

public abstract class BaseExtra {

    /**
     * Read by subclasses when they need the chat partner, e.g. the source id for uploads.
     */
    public ChatPairUser mChatPairParam = null;
    ChatContract.IChatPresenter iChatPresenter;
    protected View mRootView;
    protected ViewStub mViewStub;

    public BaseExtra(ViewStub viewStub) {
        this.mViewStub = viewStub;
    }


    public ChatPairUser getmChatPairParam() {
        return mChatPairParam;
    }

    public void setmChatPairParam(ChatPairUser mChatPairParam) {
        this.mChatPairParam = mChatPairParam;
    }

    public ChatContract.IChatPresenter getiChatPresenter() {
        return iChatPresenter;
    }

    public void setiChatPresenter(ChatContract.IChatPresenter iChatPresenter) {
        this.iChatPresenter = iChatPresenter;
    }

    abstract public void init();

    abstract public void onDestroy();

    abstract public void resume();

    abstract public void onPause();

    public void show() {
        if (mRootView != null) {
            mRootView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (mRootView != null) {
            mRootView.setVisibility(View.GONE);
        }
    }


}
