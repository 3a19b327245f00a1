/*
 * Renders friend-request system messages as list rows. Each row shows the sender's nickname and
 * avatar, the request text, and a status label. The label's wording and style depend on whether
 * the sender is already a friend, whether the request still needs an answer, and the notify event.
 * The nickname and avatar arrive later from LocalManager; the row's tag and a weak holder
 * reference let a late answer be dropped when the row now shows someone else. Taps on the avatar
 * and on the wait-check area go to the adapter's child-click listener.
 */
package com.dravonia.sgame.main.chat.friends.addfriend;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nim.imbusiness.impl.cache.FriendDataCache;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.brirovio.sina.libcommon.image.SImageLoader;
import com.dravonia.sgame.R;
import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.yunxinim.helper.MessageHelper;

import java.lang.ref.WeakReference;
import java.util.List;

public class AddFriendAdapter extends BaseQuickAdapter<SystemMessage, BaseViewHolder> {

    public AddFriendAdapter(int layoutResId, List<SystemMessage> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SystemMessage item) {
        // The sender account must be a decimal number, because Long.valueOf throws on anything
        // else and the row then fails to bind.
        final long nUserId = Long.valueOf(item.getFromAccount());
        // the row's current sender, for a lookup that answers after the row is rebound
        helper.itemView.setTag(R.id.tv_user_name, item.getFromAccount());
        // This uses request type 0. The weak reference lets a recycled or discarded holder be
        // collected while the lookup is still pending.
        LocalManager.getInstance().getUserById(0, nUserId, new UserLoadLisnter(new WeakReference<>(helper)));
        helper.addOnClickListener(R.id.sdv_user_head);
        helper.setText(R.id.tv_add_attch, "" + item.getContent());
        helper.addOnClickListener(R.id.rl_wait_check_neaded);
        final boolean isFriend = FriendDataCache.getInstance().isMyFriend(item.getFromAccount());
        // For a pending request from someone who is not a friend, status init shows the agree
        // button in the selected style. Any other status shows the dealt result as plain dimmed
        // text.
        if (isFriend == false && MessageHelper.isVerifyMessageNeedDeal(item)) {
            if (item.getStatus() == SystemMessageStatus.init) {
                helper.setText(R.id.tv_status, R.string.agree);
                helper.setBackgroundRes(R.id.tv_status, R.drawable.xml_filter_btn_background_select);
                helper.setTextColor(R.id.tv_status, Color.parseColor("#000000"));
            } else {
                helper.setText(R.id.tv_status, MessageHelper.getVerifyNotificationDealResult(item));
                helper.setBackgroundRes(R.id.tv_status, 0);
                helper.setTextColor(R.id.tv_status, Color.parseColor("#77FFFFFF"));
            }
        } else {
            // Outside that case the attachment is cast to AddFriendNotify. Being a friend already,
            // a direct add, or an accepted request all show as already added.
            AddFriendNotify attachData = (AddFriendNotify) item.getAttachObject();
            if ((isFriend == true || attachData.getEvent() == AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT
                    ||
                    attachData.getEvent() == AddFriendNotify.Event.RECV_AGREE_ADD_FRIEND)) {
                helper.setText(R.id.tv_status, R.string.have_bean_added);
                helper.setBackgroundRes(R.id.tv_status, 0);
                helper.setTextColor(R.id.tv_status, Color.parseColor("#77FFFFFF"));
            } else {
                if (attachData.getEvent() == AddFriendNotify.Event.RECV_REJECT_ADD_FRIEND) {
                    helper.setText(R.id.tv_status, R.string.reject);
                    helper.setBackgroundRes(R.id.tv_status, 0);
                    helper.setTextColor(R.id.tv_status, Color.parseColor("#77FFFFFF"));
                }

            }
        }

    }

    private static class UserLoadLisnter implements LocalManager.IUserListner {

        private WeakReference<BaseViewHolder> helper;

        public UserLoadLisnter(WeakReference<BaseViewHolder> helper) {
            this.helper = helper;
        }

        @Override
        public void onLoad(int requestType, User user) {
            try {
                // Compares the loaded uid, as text, with the tag set in convert. Example: if the
                // holder was rebound from account 1001 to 2002 before user 1001 arrived, the tag
                // reads 2002 and the stale result is ignored.
                if (!("" + user.getUid()).equals(helper.get().itemView.getTag(R.id.tv_user_name))) {
                    return;
                }
                helper.get().setText(R.id.tv_user_name, user.getNickname());
                SimpleDraweeView sdv_user_head = helper.get().getView(R.id.sdv_user_head);
                SImageLoader.display(sdv_user_head.getContext(), sdv_user_head, user.getSmallImage(), false);
            } catch (Exception e) {
                // the view holder may already be gone
            }
        }
    }
}
