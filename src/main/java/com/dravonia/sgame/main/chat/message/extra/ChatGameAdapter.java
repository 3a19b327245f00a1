/*
 * Binds each game item into a list row through BaseQuickAdapter's convert, writing its service
 * name to the name view and loading its small cover into the icon view.
 */
package com.dravonia.sgame.main.chat.message.extra;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brirovio.sina.libcommon.image.SImageLoader;
import com.dravonia.sgame.R;
import com.dravonia.sgame.beans.main.GameItems;

public class ChatGameAdapter extends BaseQuickAdapter<GameItems.GameItem, BaseViewHolder> {


    public ChatGameAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameItems.GameItem item) {
        helper.setText(R.id.tv_game_name, item.getService_name());

        SimpleDraweeView simpleDraweeView = helper.getView(R.id.sdv_game_icon);
        SImageLoader.display(simpleDraweeView.getContext(), simpleDraweeView, item.getSmall_cover());

    }
}
