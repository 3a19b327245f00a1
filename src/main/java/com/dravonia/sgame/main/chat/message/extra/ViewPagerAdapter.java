package com.dravonia.sgame.main.chat.message.extra;

import android.view.View;

import com.dravonia.sgame.main.chat.emoji.EmoJiContainerAdapter;

import java.util.List;

/**
 * Pages a ViewPager over ready-made views, one view a page, as the emoji panel does.
 */
public class ViewPagerAdapter extends EmoJiContainerAdapter {

    public ViewPagerAdapter(List<View> views) {
        super(views);
    }
}
