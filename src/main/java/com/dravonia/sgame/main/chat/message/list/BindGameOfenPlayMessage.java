/*
 * Binds a row that shows a head image and a horizontal list of the games from
 * item.getOfenPlayGames().
 */
package com.dravonia.sgame.main.chat.message.list;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dravonia.sgame.R;
import com.dravonia.sgame.user.adapter.OfenPlayGameAdapter;

import java.util.List;

class BindGameOfenPlayMessage extends BaseChatMessageBindImpl {
    public BindGameOfenPlayMessage(String photo) {
        super(photo);
    }

    @Override
    public void bind(BaseViewHolder helper, ChatMessageRender item, List<Object> payloads) {

        super.showUserHead(helper, R.id.sdv_user_head);

        RecyclerView rcOfenPlay = helper.getView(R.id.rc_ofen_play);
        // With no item animator, the nested list does not animate item changes.
        rcOfenPlay.setItemAnimator(null);
        // A new horizontal layout manager and adapter are built on every bind, so the list always
        // shows the current item's games.
        LinearLayoutManager llyManager = new LinearLayoutManager(helper.itemView.getContext());
        llyManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcOfenPlay.setLayoutManager(llyManager);
        OfenPlayGameAdapter ofenPlayGameAdapter = new OfenPlayGameAdapter(item.getOfenPlayGames(), true);
        rcOfenPlay.setAdapter(ofenPlayGameAdapter);


    }
}
