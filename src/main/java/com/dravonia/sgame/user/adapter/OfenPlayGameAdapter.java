/*
 * Feeds a list of frequently played game entries into a RecyclerView, showing each game's small
 * cover and, outside chat mode, its service name. convert chooses each row's size from
 * mIsChatItem. In chat mode rows are compact 60dp icons without names; otherwise they are
 * 90dp-wide cells with 80dp icons and names. Only the two-argument constructor sets the flag, and
 * that constructor also fixes the row layout.
 */
package com.dravonia.sgame.user.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brirovio.sina.libcommon.image.SImageLoader;
import com.brirovio.sina.libcommon.utils.UIUtils;
import com.dravonia.sgame.R;
import com.dravonia.sgame.beans.main.OfenPlayGames;

import java.util.List;

/**
 * <p>常玩游戏适配器</p>
 */
public class OfenPlayGameAdapter extends BaseQuickAdapter<OfenPlayGames.GameInfo, BaseViewHolder> {
    /**
     * Read on every convert call, so a later change affects only rows bound afterwards.
     */
    public boolean mIsChatItem;

    public OfenPlayGameAdapter(@NonNull List<OfenPlayGames.GameInfo> datas, boolean isChatItem) {
        // Always uses item_ofen_play_games as the row layout.
        this(R.layout.item_ofen_play_games,datas);
        this.mIsChatItem=isChatItem;
    }

    public OfenPlayGameAdapter(int layoutResId, @Nullable List<OfenPlayGames.GameInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OfenPlayGames.GameInfo item) {
        SimpleDraweeView simpleDraweeView = helper.getView(R.id.sdv_game_icon);
        SImageLoader.display(simpleDraweeView.getContext(), simpleDraweeView, item.getSmall_cover());
        // Both casts assume the row sits in a RecyclerView and the icon's parent is a
        // LinearLayout. Any other layout throws ClassCastException here.
        RecyclerView.LayoutParams itemParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        LinearLayout.LayoutParams llyParams= (LinearLayout.LayoutParams) simpleDraweeView.getLayoutParams();
        if(mIsChatItem){
            itemParams.width = RecyclerView.LayoutParams.WRAP_CONTENT;
            llyParams.height=UIUtils.dip2px(helper.itemView.getContext(),60);
            llyParams.width=UIUtils.dip2px(helper.itemView.getContext(),60);
            helper.setGone(R.id.tv_game_name,false);
            // Spacing is split between neighbours. With 3 items, position 0 gets a 5dp right
            // margin, position 1 gets 5dp on both sides, and position 2 gets a 5dp left margin.
            // That gives 10dp between icons and none at the ends. With one item the margins are
            // not set here and keep whatever the params already hold.
            if(getItemCount()>1){
                if(helper.getAdapterPosition()==0){
                    itemParams.leftMargin=0;
                    itemParams.rightMargin=UIUtils.dip2px(helper.itemView.getContext(),5);
                }else if(helper.getAdapterPosition()==getItemCount()-1){
                    itemParams.leftMargin=UIUtils.dip2px(helper.itemView.getContext(),5);
                    itemParams.rightMargin=0;
                }else{
                    itemParams.leftMargin=UIUtils.dip2px(helper.itemView.getContext(),5);
                    itemParams.rightMargin=UIUtils.dip2px(helper.itemView.getContext(),5);
                }
            }
        }else{
            itemParams.width = UIUtils.dip2px(helper.itemView.getContext(),90);
            llyParams.height=UIUtils.dip2px(helper.itemView.getContext(),80);
            llyParams.width=UIUtils.dip2px(helper.itemView.getContext(),80);
            // setGone with true makes the name visible in this mode; the chat branch hides it.
            helper.setGone(R.id.tv_game_name,true);
            helper.setText(R.id.tv_game_name, item.getService_name());
        }
        // Reassigning the modified params requests a new layout, so the size changes take effect.
        helper.itemView.setLayoutParams(itemParams);
        simpleDraweeView.setLayoutParams(llyParams);
    }
}
