package com.dravonia.sgame.main.chat.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.brirovio.sina.libcommon.image.SImageLoader;
import com.brirovio.sina.libcommon.utils.channel.LogUtils;
import com.brirovio.sina.libcommon.utils.time_date.DateTimeUtil;
import com.dravonia.sgame.R;
import com.dravonia.sgame.app.App;
import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.main.chat.beans.RecentContactBean;
import com.dravonia.sgame.main.chat.emoji.EmoJiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecentContactAdapter extends BaseMultiItemQuickAdapter<RecentContactBean, BaseViewHolder> {

    private List<User> mUsers;

    public RecentContactAdapter(List<RecentContactBean> data) {
        super(data);
        addItemType(0, R.layout.item_contact_list);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // With no payloads, the full bind runs through convert(). With payloads, it is a partial
        // refresh, and the position must be shifted by the header count to index into the data.
        if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(holder, position);
        } else {
            doconvert(holder, getItem(position - getHeaderLayoutCount()), payloads);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, RecentContactBean item) {
        doconvert(helper, item, null);
    }

    /**
     * Payloads are passed in but not read, so a partial refresh redraws the same fields as a full
     * bind.
     */
    protected void doconvert(BaseViewHolder helper, RecentContactBean item, List<Object> payloads) {
        LogUtils.e("ChatFragment", "item.getAccount()=" + item.getAccount());

        SimpleDraweeView simpleDraweeView = helper.getView(R.id.sdv_user_icon);


        //收到系统消息的标识
        if (item.getAccount() != null && item.getAccount().equals("10000")) {
            LogUtils.e("ChatFragment", "设置系统消息");
            simpleDraweeView.setImageResource(R.mipmap.icon_xitongxiaoxi);
            helper.setText(R.id.tv_contact_name, App.sApp.getString(R.string.msg_shield_system));

            helper.setVisible(R.id.rela_game_result, false);

            setTextTimeUnread(helper, item);
        } else {

            // getUser() parses the contact id as a long, so a non-numeric id throws
            // NumberFormatException.
            User user = getUser(item.getRecentContact().getContactId());
            if (user != null) {
                helper.setText(R.id.tv_contact_name, user.getNickname());
                LogUtils.e("ChatFragment", "user不为空，设置用户信息" + item.getRecentContact().getContent());
                SImageLoader.display(simpleDraweeView.getContext(), simpleDraweeView, user.getSmallImage(), false);

                String format = helper.itemView.getContext().getString(R.string.recent_play_result_recent);

                helper.setVisible(R.id.rela_game_result, true);
                helper.setText(R.id.tv_game_result, String.format(format, user.getWin(), user.getLoss()));


            } else {

                simpleDraweeView.setImageResource(R.mipmap.game_icon_default);
                String format = helper.itemView.getContext().getString(R.string.recent_play_result_recent);

                helper.setVisible(R.id.rela_game_result, true);
                helper.setText(R.id.tv_game_result, String.format(format, 0, 0));
                if(item.getRecentContact()!=null){
                    helper.setText(R.id.tv_contact_name, item.getRecentContact() != null ? item.getRecentContact().getContactId() : "");
                }else {
                    helper.setText(R.id.tv_contact_name,item.getAccount());
                }
                helper.setText(R.id.tv_contact_name, item.getAccount());
                LogUtils.e("ChatFragment", "user  为空，设置用户信息" + item.getRecentContact().getContent());

            }

            setTextTimeUnread(helper, item);
        }


    }


    /**
     * With no RecentContact, the content and time are cleared and the badge is hidden, so a
     * recycled row shows no stale values.
     */
    private void setTextTimeUnread(BaseViewHolder helper, RecentContactBean item) {
        RecentContact recentContact = item.getRecentContact();

        if (recentContact == null) {

            helper.setText(R.id.tv_last_content, "");
            helper.setText(R.id.tv_time, "");
            helper.setVisible(R.id.tv_unreadnum, false);
        } else {
            if (item.getRecentContact().getMsgType() == MsgTypeEnum.text) {
                helper.setText(R.id.tv_last_content, EmoJiUtils.parseEmoJi(0, helper.itemView.getContext(), item.getRecentContact().getContent()));
            } else {
                helper.setText(R.id.tv_last_content, getDefaultDigest(item.getRecentContact()));
            }
            helper.setText(R.id.tv_time, DateTimeUtil.getMessageDate(item.getRecentContact() != null ? item.getRecentContact().getTime() : 0));

            int nCount = item.getRecentContact().getUnreadCount();
            String count;
            // Counts above 99 show as "99+". Zero or negative counts hide the badge.
            if (nCount > 99) {
                count = "99+";
            } else {
                count = nCount + "";
            }
            if (nCount <= 0) {
                helper.setVisible(R.id.tv_unreadnum, false);
            } else {
                helper.setVisible(R.id.tv_unreadnum, true);
                helper.setText(R.id.tv_unreadnum, count);
            }

        }
    }

    /**
     * 获取最近会话的默认摘要
     */
    public String getDefaultDigest(RecentContact recent) {
        // Maps the built-in message types to a short placeholder. Only text shows its content
        // as-is, and any unlisted type falls through to dealCustomMsg().
        String digest = "";
        if (recent == null) {
            digest = "";
        } else {
            switch (recent.getMsgType()) {
                case text:
                    digest = recent.getContent();

                    break;
                case image:
                    digest = "[图片]";
                    break;
                case video:
                    digest = "[视频]";
                    break;
                case audio:
                    digest = "[语音消息]";
                    break;
                case location:
                    digest = "[位置]";
                    break;
                case file:
                    digest = "[文件]";
                    break;
                // A tip shows the text of the stored message it refers to, found by uuid with a
                // blocking query on the calling thread. If nothing is found, it falls back to a
                // generic notice.
                case tip:
                    List<String> uuids = new ArrayList<String>();
                    uuids.add(recent.getRecentMessageId());
                    List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                    if (msgs != null && !msgs.isEmpty()) {
                        digest = msgs.get(0).getContent();
                    } else {
                        digest = "[通知提醒]";
                    }
                    break;

                case notification:
                    digest = "群通知";
                    break;
                case robot:
                    digest = "[机器人消息]";
                    break;
                default:
                    digest = dealCustomMsg(recent);
                    break;
            }
        }

        return digest;
    }

    /**
     * Builds the digest for custom messages. Any exception, such as a cast or number-parse
     * failure, ends in the catch and yields an empty digest.
     */
    private String dealCustomMsg(RecentContact recent) {
        String digest = "";

        try {

            List<String> uuids = new ArrayList<String>();
            uuids.add(recent.getRecentMessageId());
            List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);


            if (msgs != null && !msgs.isEmpty()) {
                digest = "";

                // Takes the last message returned by the lookup.
                IMMessage imMsg = msgs.get(msgs.size() - 1);
                Map<String, Object> param = imMsg.getRemoteExtension();


                //系统消息
                if (imMsg.getSessionId().equals("10000")) {

                    String content = (String) imMsg.getRemoteExtension().get("content");
                    if (!TextUtils.isEmpty(content)) {
                        digest = content;
                    } else {
                        digest = "";
                    }

                } else {
                    if (param != null) {
                        // A missing "type" becomes the string "null", not an empty string, so
                        // parseInt throws and the result is an empty digest.
                        String type = "" + param.get("type");
                        type = TextUtils.isEmpty(type) ? "-1" : "" + param.get("type");


                        int cusNotifyType = Integer.parseInt(type);
                        // Type values without a case here leave the digest empty.
                        switch (cusNotifyType) {

                            case 2://PK消息
                                if (imMsg.getDirect() == MsgDirectionEnum.In) {
                                    digest = App.sApp.getString(R.string.invite_you_tip);
                                } else {
                                    digest = App.sApp.getString(R.string.invite_friend_tip);
                                }
                                break;

                            // Here beInvitedResType 1 means accepted and 2 means refused, and the
                            // direction picks the wording. Any other value gives the generic
                            // result tip.
                            case 3://邀请的应答

                                Map<String, Object> localExtension = imMsg.getLocalExtension();


                                if (localExtension == null) {
                                    digest = App.sApp.getString(R.string.game_select_on_result_tip);
                                } else {
                                    String pkResult = localExtension.get("beInvitedResType") + "";
                                    int resType = Integer.parseInt(pkResult + "");

                                    if (imMsg.getDirect() == MsgDirectionEnum.Out && resType == 2) {
                                        digest = App.sApp.getString(R.string.refuse_invitation);

                                    } else if (imMsg.getDirect() == MsgDirectionEnum.In && resType == 2) {
                                        digest = App.sApp.getString(R.string.refuse_your_invitation);

                                    } else if (imMsg.getDirect() == MsgDirectionEnum.Out && resType == 1) {
                                        digest = App.sApp.getString(R.string.accept_invitation_self);

                                    } else if (imMsg.getDirect() == MsgDirectionEnum.In && resType == 1) {
                                        digest = App.sApp.getString(R.string.accept_your_invitation);

                                    } else if (resType != 1 && resType != 2) {
                                        digest = App.sApp.getString(R.string.game_select_on_result_tip);
                                    } else {

                                        // This is reached only when resType is 1 or 2 but the
                                        // direction is neither In nor Out. In that case the digest
                                        // comes from pkResult instead.
                                        localExtension = imMsg.getLocalExtension();
                                        if (localExtension == null) {
                                            digest = App.sApp.getString(R.string.game_select_on_result_tip);
                                        } else {
                                            pkResult = localExtension.get("pkResult") + "";
                                            if (TextUtils.isEmpty(pkResult)) {
                                                digest = App.sApp.getString(R.string.game_select_on_result_tip);
                                            } else {
                                                cusNotifyType = Integer.parseInt(pkResult + "");

                                                switch (cusNotifyType) {
                                                    case 1:
                                                        digest = App.sApp.getString(R.string.game_success);
                                                        break;
                                                    case 2:
                                                        digest = App.sApp.getString(R.string.game_fail);
                                                        break;
                                                    case 3:
                                                        digest = App.sApp.getString(R.string.game_no_winner);
                                                        break;
                                                }

                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                            // pkResult 1 means win, 2 means loss and 3 means no winner. Any other
                            // number leaves the digest empty.
                            case 4: {//PK结果
                                Map<String, Object> resultExtension = imMsg.getLocalExtension();
                                if (resultExtension == null) {
                                    digest = App.sApp.getString(R.string.game_select_on_result_tip);
                                } else {
                                    String pkResult = resultExtension.get("pkResult") + "";
                                    if (TextUtils.isEmpty(pkResult)) {
                                        digest = App.sApp.getString(R.string.game_select_on_result_tip);
                                    } else {
                                        int result = Integer.parseInt(pkResult + "");

                                        switch (result) {
                                            case 1:
                                                digest = App.sApp.getString(R.string.game_success);
                                                break;
                                            case 2:
                                                digest = App.sApp.getString(R.string.game_fail);
                                                break;
                                            case 3:
                                                digest = App.sApp.getString(R.string.game_no_winner);
                                                break;
                                        }
                                    }
                                }
                                break;
                            }
                            case 7:
                                digest = App.sApp.getString(R.string.msg_pic);
                                break;
                            case 6:
                                digest = App.sApp.getString(R.string.msg_audio);
                                break;


                        }


                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            digest = "";
        }
        return digest;
    }

    /**
     * Replaces the user list and redraws every row.
     */
    public void setUsers(List<User> users) {
        this.mUsers = users;
        notifyDataSetChanged();
    }

    /**
     * Replaces the user list without redrawing, so the change only appears on the next bind.
     */
    public void setUsersOnly(List<User> users) {
        this.mUsers = users;
    }

    /**
     * Linear search. It returns null when no user list is set or no uid matches.
     */
    public User getUser(String uid) {
        if (mUsers != null) {
            for (User user : mUsers) {
                if (user.getUid() == Long.valueOf(uid)) {
                    return user;
                }
            }
        }
        return null;
    }
}
