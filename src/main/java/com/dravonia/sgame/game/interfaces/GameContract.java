/*
 * Pairs a game-screen view, which reports voice-switch results, robot status and the paired user,
 * with a presenter that switches voice per room and takes game results.
 */
package com.dravonia.sgame.game.interfaces;

import com.dravonia.sgame.app.base.IBasePresenter;
import com.dravonia.sgame.main.chat.beans.ChatPairUser;

public class GameContract {

    public interface IGameView {
        void onSwitchVoiceResult(int code);
        boolean isRobot();
        ChatPairUser getPireUser();
    }

    public interface IGamePresenter extends IBasePresenter {
        void switchVoice(int code, long roomid);
        void onGameResult(int result);
    }
}
