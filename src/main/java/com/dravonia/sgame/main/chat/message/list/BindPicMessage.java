/*
 * Binds one picture message row: the avatar is shown through the base class, the picture is loaded
 * into a box of at most 190 by 170 dp, and for pictures the user sent, the progress bar and
 * failure views follow the item's upload state. Messages in session "10000" get a bundled icon
 * instead of the picture. The view's tag remembers the loaded picture so that rebinding the same
 * row does not reload it.
 */
package com.dravonia.sgame.main.chat.message.list;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brirovio.sina.libcommon.image.SImageLoader;
import com.brirovio.sina.libcommon.utils.UIUtils;
import com.dravonia.sgame.R;
import com.dravonia.sgame.app.App;
import com.dravonia.sgame.eventbus.EventImageSend;

import java.util.List;

class BindPicMessage extends BaseChatMessageBindImpl{
    /**
     * The bounds are converted from dp with the application context each time an instance is made,
     * and the adapter makes a new instance on every bind.
     */
    private int mMaxWidth = UIUtils.dip2px(App.sApp, 190);
    private int mMaxHeight = UIUtils.dip2px(App.sApp, 170);

    public BindPicMessage(String photo) {
       super(photo);
    }

    @Override
    public void bind(BaseViewHolder helper, ChatMessageRender item,List<Object> payloads) {
        super.showUserHead(helper, R.id.sdv_user_head);
        SimpleDraweeView sdvChatPic = helper.getView(R.id.sdv_chat_pic);
        // The tag holds the picture last loaded into this recycled view. An empty tag or a
        // different picture triggers a load, and a match skips it.
        String curChatPic = (String)sdvChatPic.getTag();
        if (TextUtils.isEmpty(curChatPic) || !curChatPic.equals(item.getChatPic())) {
            //官方消息显示系统图标，不加载图片 (a temporary chat's picture has no IM message)
            if (item.getImMessage() == null || !(item.getImMessage().getSessionId().equals("10000"))) {
                // The tag is set only on this branch. The bundled icon in the else branch leaves
                // the tag as it was, so it is applied again on each bind.
                SImageLoader.display(sdvChatPic.getContext(), sdvChatPic, item.getChatPic(), mMaxWidth, mMaxHeight);
                sdvChatPic.setTag(item.getChatPic());
            }else{
                sdvChatPic.setImageResource(R.mipmap.icon_xitongxiaoxi);
            }
        }
        // The click is delivered through the adapter's child-click listener, so the screen that
        // owns the adapter handles opening the picture.
        helper.addOnClickListener(R.id.sdv_chat_pic);

        // Only the sent-picture layout has the progress bar and resend views, so received pictures
        // stop here.
        if (item.getItemType() == ChatMessageRender.MSG_TYPE_PIC_SELF) {
            ProgressBar pbUpload = helper.getView(R.id.pb_upload);
            // -1 is the render's default upload state. It is tested before the EventImageSend
            // states and hides every upload indicator.
            if (item.getUploadChatPicState() == -1) {
                helper.setGone(R.id.iv_upload_failed, false);
                helper.setGone(R.id.tv_resend, false);
                pbUpload.setVisibility(View.INVISIBLE);
            } else if (item.getUploadChatPicState() == EventImageSend.STATE_WAIT || item.getUploadChatPicState() == EventImageSend.STATE_BEGIN || item.getUploadChatPicState() == EventImageSend.STATE_UPLOADING) {
                helper.setGone(R.id.iv_upload_failed, false);
                helper.setGone(R.id.tv_resend, false);
                pbUpload.setVisibility(View.VISIBLE);
            } else if (item.getUploadChatPicState() == EventImageSend.STATE_UPLOADED) {
                helper.setGone(R.id.iv_upload_failed, false);
                helper.setGone(R.id.tv_resend, false);
                pbUpload.setVisibility(View.INVISIBLE);
            } else if (item.getUploadChatPicState() == EventImageSend.STATE_FAILED) {
                // A failed upload shows the retry views and makes them clickable. The toast
                // appears on every bind of this row for as long as the state stays failed.
                pbUpload.setVisibility(View.INVISIBLE);
                helper.setGone(R.id.iv_upload_failed, true);
                helper.setGone(R.id.tv_resend, true);
                helper.addOnClickListener(R.id.iv_upload_failed);
                helper.addOnClickListener(R.id.tv_resend);
                Toast.makeText(helper.itemView.getContext(), helper.itemView.getResources().getString(R.string.upload_userhead_failed),Toast.LENGTH_SHORT).show();
            }
        }
    }
}
