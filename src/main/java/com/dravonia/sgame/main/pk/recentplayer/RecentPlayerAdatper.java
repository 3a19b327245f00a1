/*
 * Fills each recent-player row with the player's avatar, a gender icon, the nickname, a win and
 * loss summary, and an online marker.
 */
package com.dravonia.sgame.main.pk.recentplayer;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brirovio.sina.libcommon.image.SImageLoader;
import com.dravonia.sgame.R;
import com.dravonia.sgame.beans.main.RecentPlayer;

public class RecentPlayerAdatper extends BaseQuickAdapter<RecentPlayer.Player, BaseViewHolder> {

    public RecentPlayerAdatper(int layoutResId) {
        super(layoutResId);
    }

    /**
     * BaseQuickAdapter calls this once per bound row. Every view in the row is set on each call,
     * so a reused row keeps no values from the player it showed before.
     */
    @Override
    protected void convert(BaseViewHolder helper, RecentPlayer.Player item) {
        SimpleDraweeView simpleDraweeView = helper.getView(R.id.iv_user_head_player);
        SImageLoader.display(simpleDraweeView.getContext(), simpleDraweeView, item.getSmallImage());
        // Any player who is not male gets the female icon.
        helper.setImageResource(R.id.iv_user_gender, item.isMale() ? R.mipmap.pk_male : R.mipmap.pk_female);
        helper.setText(R.id.tv_user_name, item.getNickName());
        String format = simpleDraweeView.getContext().getString(R.string.recent_play_result);
        // getWin() and getLoss() fill the pattern in that order, so the placeholders in the string
        // resource must follow the same order.
        helper.setText(R.id.recent_match_result, String.format(format, item.getWin(), item.getLoss()));
        helper.setVisible(R.id.iv_user_online, item.isOnline());


    }
}
