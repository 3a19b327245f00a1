/*
 * Fills a sent game-challenge chat row by mapping the item's game state to a background, a status
 * text, an optional result icon, a name badge and a countdown. For accepted challenges, the look
 * comes from the pkResult value stored in the IM message's local extension. A null payload list
 * means a full bind, which also loads the avatar and game icon. The timer's partial refresh passes
 * a payload, so only the state views are redrawn. Before choosing what to show, the bind may move
 * an expired waiting item to the useless state.
 */
package com.dravonia.sgame.main.chat.message.list;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.brirovio.sina.libcommon.image.SImageLoader;
import com.dravonia.sgame.R;

import java.util.List;
import java.util.Map;

public class GameSelectSendBind extends BaseChatMessageBindImpl {

    public GameSelectSendBind() {
        super();
    }

    public GameSelectSendBind(String photo) {
        super(photo);
    }

    @Override
    public void bind(BaseViewHolder helper, ChatMessageRender item, List<Object> payloads) {
        // Images load only on a full bind. ItemTimer's once-a-second notifyItemChanged(pos, 1)
        // arrives with payloads and must not reload them.
        if (null == payloads) {

            SimpleDraweeView sdv_user_icon = helper.getView(R.id.sdv_user_head);
            SImageLoader.display(helper.itemView.getContext(), sdv_user_icon, getUserHeadUrl());

            SimpleDraweeView simpleDraweeView = helper.getView(R.id.sdv_game_icon);
            SImageLoader.display(simpleDraweeView.getContext(), simpleDraweeView, item.getGamePic());
        }

        // By default the status text is the game name on the default background, with no icon,
        // timer or badge. Each state below overrides only what differs.
        Context context = helper.getView(R.id.tv_game_state).getContext();
        int nMainContentBackground = R.drawable.xml_draw_game_select_right;
        String gameState = item.getGameName();
        boolean isGameStateImageVisable = false;
        boolean isShowTimer = false;
        int gameStateImage = 0;
        boolean isGameNameExVisable = false;

        // ItemTimer writes 0 on a countdown's last tick, so a waiting item that reaches 0 is
        // switched here and then drawn through the USELESS case. The change is stored on the item,
        // so later binds keep it.
        if (item.getGameState() == ChatMessageRender.GAME_STATE_WAIT && item.getMsgWaitTime() == 0) {
            item.setGameState(ChatMessageRender.GAME_STATE_USELESS); //时间耗尽，直接置为等待服务端结果

        }

        switch (item.getGameState()) {

            case ChatMessageRender.GAME_STATE_ACCEPT: {
                IMMessage imMessage = item.getImMessage();
                if (null != imMessage) {
                    Map<String, Object> localExtension = imMessage.getLocalExtension();
                    if (null != localExtension) {
                        // A missing result means none yet, like an empty one.
                        String pkResult = localExtension.get("pkResult") == null ? "" : localExtension.get("pkResult") + "";
                        if (!TextUtils.isEmpty(pkResult)) {

                            // Values 1, 2 and 3 pick win, lose and draw. Any other number gets the
                            // same look as a missing result; for example, "0" shows the accept
                            // text with the name badge.
                            int pkResultInt = Integer.parseInt(pkResult);

                            if (pkResultInt == 1) {//1为赢
                                nMainContentBackground = R.drawable.xml_draw_game_suc_left;
                                isGameStateImageVisable = true;
                                gameStateImage = R.mipmap.game_state_pk_suc;
                                isGameNameExVisable = false;
                            } else if (pkResultInt == 2) { //2为输
                                nMainContentBackground = R.drawable.xml_draw_game_loser_left;
                                isGameStateImageVisable = true;
                                gameStateImage = R.mipmap.game_state_pk_failed;
                                isGameNameExVisable = false;
                            } else if (pkResultInt == 3) { //3为平
                                isGameStateImageVisable = true;
                                gameStateImage = R.mipmap.game_state_pk_no_winner;
                                isGameNameExVisable = false;
                            } else {
                                gameState = context.getString(R.string.game_select_accept_friend);
                                isGameNameExVisable = true;
                                nMainContentBackground = R.drawable.xml_draw_game_not_used_left;
                            }
                        } else {
                            gameState = context.getString(R.string.game_select_accept_friend);
                            isGameNameExVisable = true;
                            nMainContentBackground = R.drawable.xml_draw_game_not_used_left;
                        }
                        break;
                    }
                }

                // Without an IM message or a local extension, the method returns before touching
                // any view, so the row keeps whatever was bound before.
                return;
            }

            case ChatMessageRender.GAME_STATE_WAIT: {
                // Only this state shows the countdown, and the status text stays the game name.
                isShowTimer = true;
                isGameNameExVisable = false;
                break;
            }

            case ChatMessageRender.GAME_STATE_REFUSE: {
                isGameNameExVisable = true;
                gameState = context.getString(R.string.game_select_refuse_tip);
                nMainContentBackground = R.drawable.xml_draw_game_not_used_left;
                break;
            }

            case ChatMessageRender.GAME_STATE_USELESS: {
                isGameNameExVisable = true;
                gameState = context.getString(R.string.game_select_on_result_tip);
                nMainContentBackground = R.drawable.xml_draw_game_not_used_left;

                break;
            }

            case ChatMessageRender.GAME_STATE_SUC: {
                nMainContentBackground = R.drawable.xml_draw_game_suc_right;
                isGameNameExVisable = false;
                isGameStateImageVisable = true;
                gameStateImage = R.mipmap.game_state_pk_suc;
                break;
            }

            case ChatMessageRender.GAME_STATE_FAILED: {
                nMainContentBackground = R.drawable.xml_draw_game_loser_right;
                isGameNameExVisable = false;
                isGameStateImageVisable = true;
                gameStateImage = R.mipmap.game_state_pk_failed;
                break;
            }

            case ChatMessageRender.GAME_STATE_NOWINER: {
                isGameStateImageVisable = true;
                gameStateImage = R.mipmap.game_state_pk_no_winner;
                isGameNameExVisable = false;
                break;
            }

            default:
                break;
        }


        // The badge text is always set, but the badge shows only in three cases: accept with no
        // win, lose or draw result, refuse, and useless.
        helper.setText(R.id.tv_game_name_ex, item.getGameName());
        helper.setVisible(R.id.rl_game_name_ex, isGameNameExVisable);

        // Only the badge states touch the icon margins, setting all four to 0. The cast needs the
        // icon's layout params to be LinearLayout's type.
        if (isGameNameExVisable) {
            //隐藏头顶左右空白
            SimpleDraweeView sdv_game_icon = helper.getView(R.id.sdv_game_icon);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sdv_game_icon.getLayoutParams();
            params.bottomMargin = 0;
            params.topMargin = 0;
            params.rightMargin = 0;
            params.leftMargin = 0;
            sdv_game_icon.setLayoutParams(params);

        }

        helper.setBackgroundRes(R.id.ll_main_content, nMainContentBackground);
        helper.setText(R.id.tv_game_state, gameState);
        helper.setVisible(R.id.iv_game_state, isGameStateImageVisable);
        // The icon resource is set only when the icon is visible, so the 0 default of
        // gameStateImage is never applied.
        if (isGameStateImageVisable)
            helper.setImageResource(R.id.iv_game_state, gameStateImage);


        TextView textView = helper.getView(R.id.tv_wait_time);
        helper.setVisible(R.id.tv_wait_time, isShowTimer);
        // The number is written whenever the wait time is zero or more, even while the view is
        // hidden. A negative value leaves the previous text.
        if (item.getMsgWaitTime() >= 0) {
            textView.setText(item.getMsgWaitTime() + "");
        }


    }

}
