package com.dravonia.sgame.main.chat.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.sina.libcommon.utils.UIUtils;
import com.dravonia.sgame.R;
import com.dravonia.sgame.main.chat.beans.PictureBean;

import java.util.List;

/**
 * Lays out each picture at a fixed 160dp height, with its width scaled to keep the picture's
 * aspect ratio.
 */
public class PictureAdapter extends BaseQuickAdapter<PictureBean , BaseViewHolder> {
    private int defaultHeight = 160;
    public PictureAdapter(@LayoutRes int layoutResId, @Nullable List<PictureBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PictureBean item) {
        ImageView imagePic = helper.getView(R.id.iv_pic);
        ImageView picState = helper.getView(R.id.iv_state);

        picState.setSelected(item.isSelected());

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)imagePic.getLayoutParams();
        layoutParams.height = UIUtils.dip2px(mContext,defaultHeight);
        // Uses integer math, so getHeight() must not be zero. Example: a 1080x1920 picture at
        // 160dp and density 2 (320px) gives 1080*320/1920 = 180px.
        int wid = (item.getWidth() * UIUtils.dip2px(mContext,defaultHeight) / item.getHeight());
        layoutParams.width =  wid ;
        // Only the first and last items get a 0.5dp margin, on the side that faces their
        // neighbour.
        if (helper.getAdapterPosition() == 0){
            layoutParams.setMargins(0,0, UIUtils.dip2px(mContext,0.5F),0);
        }else if (helper.getAdapterPosition() == getData().size()-1){
            layoutParams.setMargins(UIUtils.dip2px(mContext,0.5F),0,0,0);
        }else{
            layoutParams.setMargins(0,0,0,0);
        }
        imagePic.setLayoutParams(layoutParams);
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.nim_default_img);
        Glide.with(mContext).load(item.getData()).apply(options).into(imagePic);
        RelativeLayout.LayoutParams layoutParamsState = (RelativeLayout.LayoutParams)picState.getLayoutParams();
        // Places the selection icon 30dp in from the image's right edge and 10dp down, so it
        // depends on wid above.
        layoutParamsState.setMargins( wid - UIUtils.dip2px(mContext,30) , UIUtils.dip2px(mContext,10), 0 , 0);
        picState.setLayoutParams(layoutParamsState);

    }
    /**
     * After this call the list and context are null, so the adapter must not bind again.
     */
    public void releaseResources(){
        mData = null;
        mContext = null;
    }
}
