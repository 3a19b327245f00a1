/*
 * Builds the emoji panel. init inflates the stub, finds the pager and its indicator, and looks up
 * the chat input EditText through the root of the whole view hierarchy, since that field lies
 * outside the inflated panel. The emoji helper is given that EditText and produces the pages,
 * which the adapter puts into the pager, with the indicator following the pager.
 */
package com.dravonia.sgame.main.chat.message.extra;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.ViewStub;
import android.widget.EditText;

import com.dravonia.sgame.R;
import com.dravonia.sgame.main.chat.emoji.CircleIndicator;
import com.dravonia.sgame.main.chat.emoji.EmoJiContainerAdapter;
import com.dravonia.sgame.main.chat.emoji.EmoJiHelperSingle;

public class EmojiExtra extends BaseExtra {

    ViewPager mViewPager;
    CircleIndicator mCircleIndicator;
    Context mContext;
    /**
     * 这个只是引用作用，不能置空
     */
    EditText mEeditText;

    public EmojiExtra(ViewStub viewStub) {
        super(viewStub);

    }

    @Override
    public void init() {
        mRootView = mViewStub.inflate();
        mContext = mRootView.getContext();
        findviews();
        setEmoji();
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

    private void findviews() {
        mViewPager = mRootView.findViewById(R.id.viewPager_face);
        mCircleIndicator = mRootView.findViewById(R.id.circleIndicator);
        // getRootView climbs above this panel, so the input must exist somewhere in the same
        // window hierarchy.
        mEeditText = mRootView.getRootView().findViewById(R.id.dt_main_input);
    }


    private void setEmoji() {
        EmoJiHelperSingle emojiHelper = new EmoJiHelperSingle(0, mContext, mEeditText);
        EmoJiContainerAdapter mAdapter = new EmoJiContainerAdapter(emojiHelper.getPagers());
        mViewPager.setAdapter(mAdapter);
        mCircleIndicator.setViewPager(mViewPager);
    }


    public EditText getEeditText() {
        return mEeditText;
    }

    /**
     * Only this field changes; the helper built in init keeps the EditText it was given.
     */
    public void setEeditText(EditText mEeditText) {
        this.mEeditText = mEeditText;
    }
}
