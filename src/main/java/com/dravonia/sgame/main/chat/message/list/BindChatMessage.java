/*
 * Binds a text chat row. Content comes from the item's own text when there is no IM message;
 * otherwise it comes from getDefaultDigest, which turns any message type into display text. Emoji
 * codes are then rendered through EmoJiUtils. Messages in session 10000 take a separate path that
 * shows a built-in icon, makes the extension's link text clickable and posts its URL on EventBus,
 * then returns before the head-image step. The nested Clickable span carries that click to a
 * listener and colours the link.
 */
package com.dravonia.sgame.main.chat.message.list;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.brirovio.sina.libcommon.image.SImageLoader;
import com.brirovio.sina.libcommon.utils.channel.LogUtils;
import com.dravonia.sgame.R;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.eventbus.EventClickTextUrl;
import com.dravonia.sgame.main.chat.emoji.EmoJiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BindChatMessage extends BaseChatMessageBindImpl {

    private static final String TAG = BindChatMessage.class.getSimpleName();

    public BindChatMessage() {
    }

    public BindChatMessage(String photo) {
        super(photo);
    }

    @Override
    public void bind(BaseViewHolder helper, ChatMessageRender item, List<Object> payloads) {
        IMMessage imMessage = item.getImMessage();
        SimpleDraweeView sdv_user_icon = helper.getView(R.id.sdv_user_head);
        String content;
        String photoUrl;
        if (imMessage == null) {
            content = item.getMsgContent();
        } else {

            content = getDefaultDigest(item.getImMessage());
            String linkText = "";
            String url = "";
            // Returning at the end of this block keeps the generic setText below from overwriting
            // the span text.
            if (imMessage.getSessionId().equals("10000")) {


                // Only custom messages supply url_text and url from the remote extension; a
                // missing url_text becomes the empty string.
                if(imMessage.getMsgType() == MsgTypeEnum.custom){

                    Map<String, Object> remoteExtension = imMessage.getRemoteExtension();
                    String url_text = (String) remoteExtension.get("url_text");
                    url = (String) remoteExtension.get("url");
                    linkText = url_text == null ? "" : url_text;

                }

                sdv_user_icon.setImageResource(R.mipmap.icon_xitongxiaoxi);
                // Emoji codes in the content become image spans before the link span is added on
                // top.
                SpannableString spannableString = EmoJiUtils.parseEmoJi(0, helper.itemView.getContext(), content);
                // The span covers the first occurrence of the link text. For non-custom messages,
                // or link text the content lacks, the span is empty at 0.
                int last = content.indexOf(linkText);
                if (last < 0) {
                    last = 0;
                    linkText = "";
                }


                final String finalUrl = url;
                // Clicking the span posts an EventClickTextUrl carrying the URL; the byte 0
                // argument is only kept in the span's byChatType field.
                spannableString.setSpan(new Clickable(helper.itemView.getContext(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new EventClickTextUrl(finalUrl));
                    }
                }, (byte) 0), last, last + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // LinkMovementMethod lets the TextView pass taps to the ClickableSpan, and the
                // transparent highlight hides the press colour.
                helper.setText(R.id.tv_message_content, spannableString);
                ((TextView) helper.getView(R.id.tv_message_content)).setMovementMethod(LinkMovementMethod.getInstance());
                ((TextView) helper.getView(R.id.tv_message_content)).setHighlightColor(helper.itemView.getContext().getResources().getColor(android.R.color.transparent));

                Map<String, Object> remoteExtension = imMessage.getRemoteExtension();
                if( remoteExtension != null ) {
                    int iMsgType = remoteExtension.get("msg_type") == null ? -1 : Integer.parseInt("" + remoteExtension.get("msg_type"));

                }

                return;
            }
        }
        helper.setText(R.id.tv_message_content, EmoJiUtils.parseEmoJi(0, helper.itemView.getContext(), content));


        String tag = (String) helper.itemView.getTag();
        // Text and received-audio item types show the binder's photo URL, and any other type shows
        // the local user's small image; each is loaded only while the row has no tag.
        if (item.getItemType() == ChatMessageRender.MSG_TYPE_TEXT || item.getItemType() == ChatMessageRender.MSG_TYPE_AUDIO) {

            photoUrl = getUserHeadUrl();

            if (tag == null || tag.length() <= 0) {
                SImageLoader.display(helper.itemView.getContext(), sdv_user_icon, photoUrl);
                helper.itemView.setTag(photoUrl);
            }
        } else {
            photoUrl = LocalManager.getInstance().self().getSmallImage();
            if (tag == null || tag.length() <= 0) {
                SImageLoader.display(helper.itemView.getContext(), sdv_user_icon, photoUrl);

                helper.itemView.setTag(photoUrl);
            }
        }
        LogUtils.d("photoUrl=" + photoUrl);

    }


    /**
     * ClickableSpan that forwards its click to the supplied listener and draws the link in the
     * fixed colour #7EEBF3.
     */
    public static class Clickable extends ClickableSpan implements View.OnClickListener {
        private View.OnClickListener mListener = null;
        @SuppressWarnings("unused")
        private Context con;
        private byte byChatType;
        public Clickable(Context context, View.OnClickListener l, byte bType) {
            mListener = l;
            con = context;
            byChatType = bType;
        }

        @Override
        public void onClick(View v) {
            // mListener has to be non-null, and the constructor is the only place it is set.
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#7EEBF3"));
            ds.setUnderlineText(false); // 去除超链接的下划线
        }
    }

    /**
     * Returns display text for a message: text messages return their content, media types return a
     * bracketed placeholder, tips re-read the message by UUID, and custom messages read their
     * remote extension. Null input gives the empty string.
     */
    public String getDefaultDigest(IMMessage recent) {
        if (recent == null) {
            return "";
        }

        String content = "";
        switch (recent.getMsgType()) {
            case text:
                return recent.getContent();
            case image:
                content = "[图片]";
                break;
            case video:
                content = "[视频]";
                break;
            case audio:
                content = "[语音消息]";
                break;
            case location:
                content = "[位置]";
                break;
            case file:
                content = "[文件]";
                break;
            case tip:
                List<String> uuids = new ArrayList<String>();
                uuids.add(recent.getUuid());
                // Blocking query by UUID; the first match's content wins, and no match falls back
                // to the notice placeholder.
                List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                if (msgs != null && msgs.size() > 0) {
                    return msgs.get(0).getContent();
                }
                return  "[通知提醒]";

            case notification:
                return "群通知";
            case robot:
                return "[机器人消息]";
            case custom:
                String contentstr = "";
                // In session 10000 the extension's content key holds the text; empty or missing
                // content yields the empty string.
                if (recent.getSessionId().equals("10000")) {//系统消息
                    Map<String, Object> remoteExtension = recent.getRemoteExtension();
                    contentstr = (String) remoteExtension.get("content");
                    if (TextUtils.isEmpty(contentstr)) return "";
                    return contentstr;
                }

                Map<String, Object> mapInfo = recent.getRemoteExtension();
                // The type is turned into a string and then parsed, so both Integer 6 and String
                // "6" select the content branch; for example, content "hi" returns "hi".
                int type = Integer.parseInt("" + mapInfo.get("type"));
                switch (type) {
                    case 6:
                        String content1 = (String) mapInfo.get("content");
                        String url = (String) mapInfo.get("url");
                        LogUtils.d(TAG, "content=" + content1);
                        LogUtils.d(TAG, "url=" + url);
                        content = content1;
                        break;

                    default:
                        // This placeholder has a trailing space, unlike the outer default.
                        content = "[自定义消息] ";
                        break;
                }
                return content;
            default:
                content = "[自定义消息]";
        }
        return content;
    }
}
