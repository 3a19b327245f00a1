/*
 * Pages a ViewPager over views built ahead of time: each position adds its list view to the
 * container and returns that same view as the page key, so isViewFromObject compares by identity.
 */
package com.dravonia.sgame.main.chat.emoji;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The emoji pages of a ViewPager.
 */
public class EmoJiContainerAdapter extends PagerAdapter {

    private final List<View> mPages;

    public EmoJiContainerAdapter(List<View> pages) {
        mPages = pages;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so a page must have been removed in destroyItem before
        // it is added here again.
        container.addView(mPages.get(position));
        return mPages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
