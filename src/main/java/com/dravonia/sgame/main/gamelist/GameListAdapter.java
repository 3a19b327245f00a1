/*
 * Binds GameItemRender rows to the large or the small game layout according to each item's type.
 * It fills in the name, the play count, the background, the cover icon and the new badge.
 */
package com.dravonia.sgame.main.gamelist;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brirovio.sina.libcommon.image.SImageLoader;
import com.brirovio.sina.libcommon.utils.UIUtils;
import com.dravonia.sgame.R;
import com.dravonia.sgame.app.App;

import java.util.List;

public class GameListAdapter extends BaseMultiItemQuickAdapter<GameItemRender, BaseViewHolder> {

    public GameListAdapter(List<GameItemRender> gameItems) {
        super(gameItems);
        addItemType(GameItemRender.TYPE_BIG, R.layout.item_game_list);
        addItemType(GameItemRender.TYPE_SMALL, R.layout.item_game_list_small);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameItemRender item) {
        // The row at position getItemCount() - 2 gets a 55dp bottom margin, for example position 8
        // when the count is 10. Every other row resets the margin to 0, because recycled views
        // keep their old params.
        RecyclerView.LayoutParams rvParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        if (helper.getAdapterPosition() == getItemCount() - 2) {
            rvParams.bottomMargin = UIUtils.dip2px(App.sApp, 55);
        } else {
            rvParams.bottomMargin = 0;
        }

        helper.itemView.setLayoutParams(rvParams);

        helper.setText(R.id.tv_game_name, item.getGameItem().getService_name());
        // The play count is joined directly to a localized suffix string.
        helper.setText(R.id.tv_game_players, (item.getGameItem().getPlayCount() +
                mContext.getString(R.string.pepole_palying)));


        ImageView imageView = helper.getView(R.id.sdv_game_icon);
        // getRgb is passed to the image loader as the background's source.
        SImageLoader.display(imageView.getContext(), helper.getView(R.id.sdv_background), item.getGameItem().getRgb());

        SImageLoader.display(imageView.getContext(), imageView, item.getGameItem().getSmall_cover());

        helper.setVisible(R.id.iv_game_new, item.getGameItem().getIs_new());

    }
}
