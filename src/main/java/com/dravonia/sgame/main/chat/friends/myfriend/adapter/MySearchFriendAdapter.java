/*
 * Binds each User found by a friend search to one row, showing the same nickname, avatar, status,
 * age, location and sex badge as MyFriendAdapter. Unlike that adapter it loads the avatar first
 * and never touches the score area, so that area's visibility comes only from the row layout.
 * Views that depend on a condition are written or hidden on both branches, because rows are
 * recycled.
 */
package com.dravonia.sgame.main.chat.friends.myfriend.adapter;

import android.support.annotation.LayoutRes;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brirovio.sina.libcommon.image.SImageLoader;
import com.dravonia.sgame.R;
import com.dravonia.sgame.beans.main.User;

import java.util.List;

public class MySearchFriendAdapter extends BaseQuickAdapter<User, BaseViewHolder> {

    public MySearchFriendAdapter(@LayoutRes int layoutResId, List<User> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, User user) {

        // Appending "" makes sure a String reaches setText.
        helper.setText(R.id.tv_contact_name,user.getNickname()+"");
        SimpleDraweeView sdv_user_icon=helper.getView(R.id.sdv_user_icon);
        SImageLoader.display(helper.itemView.getContext(),sdv_user_icon,user.getSmallImage());

        // An empty state (offline) clears the status a recycled row showed before.
        if (!TextUtils.isEmpty(user.getOnLineState())){
            int colorid=R.color.verify_code;
            // Only an exact, case-sensitive match with the localized online string gets the online
            // colour; other non-empty states use verify_code.
            if (user.getOnLineState().compareTo(helper.itemView.getContext().getString(R.string.user_state_online))==0){
                colorid=R.color.online_state;
            }
            helper.setTextColor(R.id.tv_user_online_state,helper.itemView.getContext().getResources().getColor(colorid));
            helper.setText(R.id.tv_user_online_state,user.getOnLineState());
        } else {
            helper.setText(R.id.tv_user_online_state, "");
        }
        // Converting to a String selects the CharSequence overload of setText, not the string
        // resource id one.
        helper.setText(R.id.tv_age,user.getAge()+"");
        if (!TextUtils.isEmpty(user.getHome())) {
            helper.setText(R.id.tv_location,user.getHome()+"");
            helper.setVisible(R.id.rela_location, true);
        } else {
            helper.setVisible(R.id.rela_location, false);
        }
        // Any user for whom isMale is false gets the female icon and background.
        if (user.isMale()) {
            helper.setBackgroundRes(R.id.iv_sex,R.mipmap.icon_nan);
            helper.setBackgroundRes(R.id.rela_sex,R.drawable.shape_sex_male_bg);
        }else{
            helper.setBackgroundRes(R.id.iv_sex,R.mipmap.icon_nv);
            helper.setBackgroundRes(R.id.rela_sex,R.drawable.shape_sex_female_bg);
        }
    }
}
