package com.dravonia.sgame.main.chat.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.brirovio.sina.libcommon.image.SImageLoader;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Pages of full-screen pictures, one a URI of the list (the caller's own list, not a copy).
 */
public class DraweePagerAdapter extends PagerAdapter {

    private final List<String> mUris;

    public DraweePagerAdapter(List<String> uris) {
        mUris = uris;
    }

    @Override
    public int getCount() {
        return mUris.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView page = new SimpleDraweeView(container.getContext());
        page.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        SImageLoader.display(container.getContext(), page, mUris.get(position));
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** The caller replaces list elements in place, so every page is built again. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
