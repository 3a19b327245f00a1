/*
 * Base for chat-row binders: keeps a head image URL given at construction and loads it into a
 * row's image view, skipping the load when the URL is unchanged.
 */
package com.dravonia.sgame.main.chat.message.list;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brirovio.sina.libcommon.image.SImageLoader;

public abstract class BaseChatMessageBindImpl implements IChatMessageBind {


    String photoUrl = "";

    public BaseChatMessageBindImpl() {
    }

    public BaseChatMessageBindImpl(String photo) {
        this.photoUrl = photo;
    }

    protected String getUserHeadUrl() {
        return photoUrl;
    };


    /**
     * The view's tag holds the last URL loaded into it: tag "a" with URL "b" reloads the image and
     * sets the tag to "b", while a matching tag does nothing.
     */
    public void showUserHead(BaseViewHolder helper, int sdv_user_head) {

        SimpleDraweeView simpleDraweeView = helper.getView(sdv_user_head);
        String headTag = (String) simpleDraweeView.getTag();
        if (TextUtils.isEmpty(headTag) || !headTag.equals(getUserHeadUrl())) {
            SImageLoader.display(simpleDraweeView.getContext(), simpleDraweeView, getUserHeadUrl());
            simpleDraweeView.setTag(getUserHeadUrl());
        }

    }
}
