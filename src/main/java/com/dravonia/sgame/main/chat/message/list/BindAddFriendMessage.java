/*
 * Binds a friend-request row: it wires the agree and refuse buttons and shows the head image from
 * the binder's photo URL.
 */
package com.dravonia.sgame.main.chat.message.list;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brirovio.sina.libcommon.image.SImageLoader;
import com.dravonia.sgame.R;

import java.util.List;

// 渲染 加好友信息
public class BindAddFriendMessage extends BaseChatMessageBindImpl {



    public BindAddFriendMessage(String photo) {
        super(photo);
    }

    @Override
    public void bind(BaseViewHolder helper, ChatMessageRender item, List<Object> payloads) {
        // Registering both buttons lets the adapter's child-click listener receive taps on them.
        helper.addOnClickListener(R.id.tv_agree_add_friend);
        helper.addOnClickListener(R.id.tv_refuse_add_friend);

        SimpleDraweeView sdv_user_icon = helper.getView(R.id.sdv_user_head);
        String tag = (String) helper.itemView.getTag();
        String photoUrl = getUserHeadUrl();
        // The row view's tag, not the image's, marks that a head was loaded; once it is set, later
        // binds to this view skip loading.
        if (tag == null || tag.length() <= 0) {
            SImageLoader.display(helper.itemView.getContext(), sdv_user_icon, photoUrl);
            helper.itemView.setTag(photoUrl);
        }
    }
}
