/*
 * Pairs the match screen's view callbacks with a presenter type that adds nothing to
 * IBasePresenter.
 */
package com.dravonia.sgame.game.match;

import com.dravonia.sgame.app.base.IBasePresenter;
import com.dravonia.sgame.eventbus.EventReciveData;
import com.dravonia.sgame.game.protecal.pack.GASMatchPlayerRS;
import com.dravonia.sgame.main.chat.beans.ChatPairUser;

public class MatchContract {

    /**
     * MatchActivity implements these: onInit starts the wait count, and onMatchSuc hands over the
     * matched player, the match response and the pair user.
     */
    public interface  MathView{
        void onMatchSuc(GASMatchPlayerRS.UserListBean userEx , EventReciveData matchRs, ChatPairUser user);
        void onUserQuit(long userId);
        void onNetWork(String reason);
        void stopCurActivity();
        void onInit();
    }

    public interface MatchPresenter extends IBasePresenter {
    }

}
