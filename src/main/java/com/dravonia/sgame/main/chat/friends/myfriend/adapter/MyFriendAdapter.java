/*
 * Binds each User to one friend-list row through BaseQuickAdapter's convert callback, filling
 * nickname, age, optional home location, a sex badge and a small avatar loaded through
 * SImageLoader. The status label is coloured by comparing its text with the localized online
 * string, and the score area is always hidden. Each conditional view is written or hidden on both
 * branches, so a recycled row never keeps the previous user's values.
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

public class MyFriendAdapter extends BaseQuickAdapter<User,BaseViewHolder> {

    public MyFriendAdapter(@LayoutRes int layoutResId, List<User> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, User user) {
        // Appending "" makes sure a String reaches setText.
        helper.setText(R.id.tv_contact_name,user.getNickname()+"");
        helper.setVisible(R.id.rela_score, false);
        // An empty state (offline) clears the status a recycled row showed before.
        if (!TextUtils.isEmpty(user.getOnLineState())){
            int colorid=R.color.verify_code;
            // compareTo returning 0 means an exact, case-sensitive match; any other non-empty
            // state keeps the verify_code colour.
            if (user.getOnLineState().compareTo(helper.itemView.getContext().getString(R.string.user_state_online))==0){
                colorid=R.color.online_state;
            }
            helper.setTextColor(R.id.tv_user_online_state,helper.itemView.getContext().getResources().getColor(colorid));
            helper.setText(R.id.tv_user_online_state,user.getOnLineState());
        } else {
            helper.setText(R.id.tv_user_online_state, "");
        }
        // Converting the age to a String selects the CharSequence overload of setText rather than
        // the one that takes a string resource id.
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
        // The view must be a SimpleDraweeView in the row layout, or this assignment fails with a
        // ClassCastException.
        SimpleDraweeView sdv_user_icon=helper.getView(R.id.sdv_user_icon);
        SImageLoader.display(helper.itemView.getContext(), sdv_user_icon, user.getSmallImage());
    }
}
