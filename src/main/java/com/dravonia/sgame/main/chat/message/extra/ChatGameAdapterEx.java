/*
 * Binds game items as ChatGameAdapter does, but can show the icon blurred. It also loads the
 * item's rgb value as an image into a background view and writes the play count followed by a
 * string resource suffix.
 */
package com.dravonia.sgame.main.chat.message.extra;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brirovio.sina.libcommon.image.SImageLoader;
import com.dravonia.sgame.R;
import com.dravonia.sgame.beans.main.GameItems;

public class ChatGameAdapterEx extends BaseQuickAdapter<GameItems.GameItem, BaseViewHolder> {

    private boolean isBlur;

    public ChatGameAdapterEx(int layoutResId) {
        super(layoutResId);
    }

    public void setBlur(boolean blur) {
        // Rows already bound keep their look; the flag only applies when convert runs again.
        isBlur = blur;
    }

    @Override
    protected void convert(BaseViewHolder helper, GameItems.GameItem item) {
        helper.setText(R.id.tv_game_name, item.getService_name());

        SimpleDraweeView simpleDraweeView = helper.getView(R.id.sdv_game_icon);
        if (isBlur) {
            SImageLoader.displayBlur(simpleDraweeView, item.getSmall_cover(), 6, 7);
        } else {
            SImageLoader.display(simpleDraweeView.getContext(), simpleDraweeView, item.getSmall_cover());
        }

        // The background is loaded whatever the blur flag is.
        SImageLoader.display(simpleDraweeView.getContext(), helper.getView(R.id.sdv_background), item.getRgb());

        helper.setText(R.id.tv_users,item.getPlayCount() + mContext.getString(R.string.pepole_palying));
    }
}
