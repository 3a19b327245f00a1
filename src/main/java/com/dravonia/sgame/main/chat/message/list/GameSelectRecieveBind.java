/*
 * Binds a received game invitation row. On full binds it loads the sender's avatar and the game
 * icon. It then works out the status text, the background, the result badge and whether the
 * countdown shows, all from the game state. For accepted invitations it reads the result from the
 * message's local extension under "pkResult". A waiting invitation whose countdown has reached 0
 * is changed to USELESS on the item itself, so later binds see the new state.
 */
package com.dravonia.sgame.main.chat.message.list;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.brirovio.sina.libcommon.image.SImageLoader;
import com.dravonia.sgame.R;

import java.util.List;
import java.util.Map;

public class GameSelectRecieveBind extends BaseChatMessageBindImpl {

    /**
     * With no avatar path, getUserHeadUrl returns whatever BaseChatMessageBindImpl gives by
     * default.
     */
    public GameSelectRecieveBind(){
    }

    public GameSelectRecieveBind(String picPath) {
        super(picPath);
    }

    @Override
    public void bind(BaseViewHolder helper, ChatMessageRender item,List<Object> payloads) {
        // Null payloads mean a full bind. Partial updates skip reloading both images.
        if(payloads == null){
            SimpleDraweeView sdv_user_icon = helper.getView(R.id.sdv_user_head);
            SImageLoader.display(helper.itemView.getContext(), sdv_user_icon, getUserHeadUrl());
            SimpleDraweeView sdv_game_icon = helper.getView(R.id.sdv_game_icon);
            SImageLoader.display(sdv_game_icon.getContext(), sdv_game_icon, item.getGamePic());
        }

        // The accept and refuse clicks are registered in every state. Only the visibility of
        // ll_game_answer changes with the state.
        helper.addOnClickListener(R.id.iv_accept);
        helper.addOnClickListener(R.id.iv_refuse);
        String gameName = item.getGameName();
        Context context = helper.getView(R.id.tv_game_state).getContext();
        boolean isShowTimer = false;
        // Defaults used by states that change nothing: the game name from the item, the plain left
        // background, and no extra label or badge.
        int resId = R.drawable.xml_draw_game_select_left;
        boolean isGameNameExVisable = false;
        boolean isGameStateImageVisable = false;
        int gameStateImage = 0;
        // This changes the model itself, so the state stays USELESS after this bind.
        if (item.getGameState() == ChatMessageRender.GAME_STATE_WAIT && item.getMsgWaitTime() == 0) {
            item.setGameState(ChatMessageRender.GAME_STATE_USELESS);
        }
        switch (item.getGameState()){
            case ChatMessageRender.GAME_STATE_WAIT:
                isShowTimer = true;
                isGameNameExVisable = false;
                break;
            case ChatMessageRender.GAME_STATE_ACCEPT:
                IMMessage imMessage = item.getImMessage();
                if(imMessage != null){
                    Map<String,Object> data = imMessage.getLocalExtension();
                    if(data != null){
                        // A missing or empty result means none yet. parseInt throws on any other
                        // non-numeric text.
                        String pkResult = data.get("pkResult") == null ? "" : data.get("pkResult") + "";
                        if(TextUtils.isEmpty(pkResult)){
                            gameName = context.getString(R.string.game_select_accept);
                            isGameNameExVisable = true;
                            resId = R.drawable.xml_draw_game_not_used_left;
                        }else{
                            // pkResult: 1 win, 2 lose, 3 no winner
                            int pkResultInt = Integer.parseInt(pkResult);
                            if(pkResultInt == 1){
                                resId = R.drawable.xml_draw_game_suc_left;
                                isGameStateImageVisable = true;
                                gameStateImage = R.mipmap.game_state_pk_suc;
                                isGameNameExVisable = false;
                            }else if(pkResultInt == 2){
                                resId = R.drawable.xml_draw_game_loser_left;
                                isGameStateImageVisable = true;
                                isGameNameExVisable = false;
                                gameStateImage = R.mipmap.game_state_pk_failed;
                            }else if(pkResultInt == 3){
                                isGameStateImageVisable = true;
                                gameStateImage = R.mipmap.game_state_pk_no_winner;
                                isGameNameExVisable = false;
                            }else{
                                // Any result code other than 1, 2 or 3 is shown the same way as an
                                // accepted invitation with no result yet.
                                gameName = context.getString(R.string.game_select_accept);
                                isGameNameExVisable = true;
                                resId = R.drawable.xml_draw_game_not_used_left;
                            }
                        }
                    }else{
                        // Without a local extension or an IMMessage, the method returns here. The
                        // labels, background and badge keep whatever an earlier bind set on this
                        // recycled view.
                        return;
                    }
                }else{
                    return;
                }
                break;
            case ChatMessageRender.GAME_STATE_REFUSE:
                gameName = context.getString(R.string.game_select_refuse_self);
                isGameNameExVisable = true;
                resId = R.drawable.xml_draw_game_not_used_left;
                break;
            case ChatMessageRender.GAME_STATE_FAILED:
                isGameStateImageVisable = true;
                gameStateImage = R.mipmap.game_state_pk_failed;
                resId = R.drawable.xml_draw_game_loser_left;
                break;
            case ChatMessageRender.GAME_STATE_SUC:
                gameStateImage = R.mipmap.game_state_pk_suc;
                isGameStateImageVisable = true;
                resId = R.drawable.xml_draw_game_suc_left;
                break;
            case ChatMessageRender.GAME_STATE_NOWINER:
                isGameStateImageVisable = true;
                gameStateImage = R.mipmap.game_state_pk_no_winner;
                break;
            case ChatMessageRender.GAME_STATE_USELESS:
                gameName = context.getString(R.string.game_select_on_result_tip);
                isGameNameExVisable = true;
                resId = R.drawable.xml_draw_game_not_used_left;
                break;
        }
        // tv_game_name_ex always gets the item's own game name, while tv_game_state gets gameName,
        // which some states replace with a status string.
        helper.setText(R.id.tv_game_name_ex, item.getGameName());
        helper.setVisible(R.id.rl_game_name_ex,isGameNameExVisable);
        // The icon margins are zeroed only when the extra label shows. They are not restored
        // otherwise, so a recycled view keeps the zero margins.
        if(isGameNameExVisable){
            SimpleDraweeView sdv_game_icon = helper.getView(R.id.sdv_game_icon);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)sdv_game_icon.getLayoutParams();
            layoutParams.bottomMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.leftMargin = 0;
            sdv_game_icon.setLayoutParams(layoutParams);
        }
        helper.setBackgroundRes(R.id.ll_main_content, resId);
        helper.setText(R.id.tv_game_state, gameName);
        // The badge image is set only when it shows, so gameStateImage's default of 0 is never
        // applied.
        helper.setVisible(R.id.iv_game_state, isGameStateImageVisable);
        if(isGameStateImageVisable){
            helper.setImageResource(R.id.iv_game_state, gameStateImage);
        }
        // The answer area with the countdown shows only while the state is WAIT.
        helper.setVisible(R.id.ll_game_answer, isShowTimer);
        if(isShowTimer){
            helper.setText(R.id.tv_wait_select,item.getMsgWaitTime()+"");
        }
    }

}
