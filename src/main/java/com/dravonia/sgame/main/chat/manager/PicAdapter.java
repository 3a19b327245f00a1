package com.dravonia.sgame.main.chat.manager;

import com.brirovio.sina.libcommon.image.SImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravonia.sgame.R;

import java.util.List;

/**
 * The chat's pictures in the viewer, one a page (the list is the viewer's own, not a copy).
 * A small version: no zoom yet.
 */
public class PicAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public PicAdapter(int layoutResId, List<String> pics) {
        super(layoutResId, pics);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        SImageLoader.display(mContext, helper.getView(R.id.sdv_pic), item);
    }
}
