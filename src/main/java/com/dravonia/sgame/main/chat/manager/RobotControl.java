/*
 * Simulates a chat partner on a Handler timer. After a random delay, each tick either answers a
 * game request the user sent, queued through addUserRequestGames, or posts a fake incoming game
 * invitation or quit from the partner on EventBus. openTimer starts the cycle for a ChatPairUser,
 * and each tick schedules the next one within 5 seconds. An acceptance, a quit, onPause or release
 * cancels the pending ticks. The no-argument Handler binds to the looper of the thread that first
 * builds the singleton.
 */
package com.dravonia.sgame.main.chat.manager;

import android.os.Handler;
import android.os.Message;

import com.dravonia.sgame.app.App;
import com.dravonia.sgame.beans.main.GameItems;
import com.dravonia.sgame.beans.main.GameSelectInfo;
import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.eventbus.EventReciveData;
import com.dravonia.sgame.game.protecal.BaseProtecal;
import com.dravonia.sgame.game.protecal.ProtecalHead;
import com.dravonia.sgame.game.protecal.pack.GASSelectGameRQ;
import com.dravonia.sgame.game.protecal.pack.GASUserQuit;
import com.dravonia.sgame.main.chat.beans.ChatPairUser;
import com.dravonia.sgame.main.gamelist.logic.GameListData;
import com.dravonia.sgame.plateform.PlatformLogic;
import com.dravonia.sinashowsso.CommonUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * 机器人接受和滑用户发的邀请
 */

public class RobotControl {
    private static RobotControl mRobotControl = null;
    private static final int ACTION_MSG_SEND = 0;
    private static final int ACTION_MSG_ACCEPT = 1;
    /**
     * Upper bound in milliseconds for the random gap between ticks; TIME_DELAY_SEND bounds the
     * first delay.
     */
    private static final int TIME_CIRCLE = 5000;
    private static final int TIME_DELAY_SEND = 10000;
    ChatPairUser mChatPairParam;
    private List<GameSelectInfo> mGameSelectInfos;
    private boolean mHasExit;
    private List<GameItems.GameItem> mGameLists;
    private Random mRandom;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_MSG_SEND: {
                    // The post-increment compares the count from before this tick;
                    // robotAccetpGameRequest decrements the same counter.
                    if (mSendMessageAcount++ < 3) {
                        // When user requests are pending, an even draw from 0 to 9 (half the
                        // values) schedules an acceptance tick. Otherwise the next send tick is
                        // queued first, so a quit's onPause inside robotInviteOrQuit can cancel
                        // it.
                        if (mGameSelectInfos != null && mGameSelectInfos.size() > 0 && mRandom.nextInt(10) % 2 == 0) {
                            mHandler.sendEmptyMessageDelayed(ACTION_MSG_ACCEPT, mRandom.nextInt(TIME_CIRCLE));
                        } else {
                            mHandler.sendEmptyMessageDelayed(ACTION_MSG_SEND, mRandom.nextInt(TIME_CIRCLE));
                            robotInviteOrQuit();
                        }
                    } else {
                        onPause();
                    }
                    break;
                }
                case ACTION_MSG_ACCEPT: {
                    // The next send is scheduled before handling the request, so an acceptance's
                    // onPause removes it and ends the cycle.
                    mHandler.sendEmptyMessageDelayed(ACTION_MSG_SEND, mRandom.nextInt(TIME_CIRCLE));
                    robotAccetpGameRequest();
                    break;
                }
                default:
                    break;
            }
        }
    };
    private int mSendMessageAcount;

    private RobotControl() {
    }


    public static synchronized RobotControl getInstance() {
        if (mRobotControl == null) {
            mRobotControl = new RobotControl();
        }

        return mRobotControl;
    }

    /**
     * Dropping the static reference makes the next getInstance create a fresh instance with empty
     * state.
     */
    public void release() {
        onPause();
        mRobotControl = null;
        mChatPairParam = null;
        mGameLists = null;
    }

    public void initGamesData() {
        GameListData listData = new GameListData(App.sApp, null);
        GameItems gameItems = listData.getData();
        mGameLists = gameItems.getData();
    }

    public void openTimer(ChatPairUser chatPairUser) {
        // Restarts when there is no partner yet, when the partner's uid changed, or when the last
        // run did not end in a quit; the same partner after a quit stays silent.
        if (mChatPairParam == null || mChatPairParam.getUid() != chatPairUser.getUid() || !mHasExit) {
            mHasExit = false;
            mRandom = new Random();
            mChatPairParam = chatPairUser;
            mSendMessageAcount = 0;
            // The first tick fires after a random delay between 0 and 9999 ms.
            int timeDelay = mRandom.nextInt(TIME_DELAY_SEND);
            mHandler.sendEmptyMessageDelayed(ACTION_MSG_SEND, timeDelay);
        }
    }

    public void robotInviteOrQuit() {
        robotAccetpGameRequest();
        if (mGameLists == null) {
            initGamesData();
        }
        if (mGameLists != null) {

            // Picks a random game; an empty list makes nextInt(0) throw IllegalArgumentException.
            GameItems.GameItem gameItem = mGameLists.get(new Random().nextInt(mGameLists.size()));
            CommonUser commonUser = PlatformLogic.i().self();
            User self = LocalManager.getInstance().self();
            long msgId = System.currentTimeMillis();
            int gameid = gameItem.getS_id();
            GASSelectGameRQ gasSelectGameRQ = new GASSelectGameRQ(self.getUid(), commonUser.getPlatform_id(), self.getUid(), mChatPairParam.getUid(), mChatPairParam.getUid(), msgId);
            BaseProtecal gasUserQuit = new GASUserQuit();
            // A draw of 0 or 5 out of 0 to 9 (2 in 10) makes the robot quit, and onPause cancels
            // the tick that was just scheduled.
            mHasExit = new Random().nextInt(10) % 5 == 0;
            if (mHasExit) {
                onPause();
            }
            // The header carries the partner's session, uid and the chosen game id; the body is
            // the select-game request, or the quit packet when mHasExit is set.
            EventReciveData gameSelectData = new EventReciveData(new ProtecalHead(GASSelectGameRQ.MSG,
                    0,
                    0,
                    mChatPairParam.getSessionid(),
                    2,
                    mChatPairParam.getUid(),
                    gameid,
                    0L,
                    0L), !mHasExit ? gasSelectGameRQ : gasUserQuit);

            EventBus.getDefault().post(gameSelectData);


        }
    }

    /**
     * Synchronized because requests may arrive from other threads while the Handler reads the
     * list.
     */
    public synchronized void addUserRequestGames(GameSelectInfo gameSelectInfo) {
        if (mGameSelectInfos == null) {
            mGameSelectInfos = new ArrayList<>();
        }
        mGameSelectInfos.add(gameSelectInfo);
    }

    public void robotAccetpGameRequest() {
        mSendMessageAcount--;
        if (mGameSelectInfos != null && mGameSelectInfos.size() > 0) {
            Random random = new Random();
            // Removes one pending request at random. The draw accepts unless it is 0, 3, 6 or 9 (6
            // in 10); an acceptance clears the other requests and stops the timer, and either
            // answer is sent to PlatformLogic with the game id and message id.
            GameSelectInfo gameSelectInfo = mGameSelectInfos.remove(random.nextInt(mGameSelectInfos.size()));
            boolean accept = new Random().nextInt(10) % 3 != 0;
            if (accept) {
                mGameSelectInfos.clear();
                onPause();
            }
            PlatformLogic.i().getPlayerServerInfo(gameSelectInfo.getS_id(), accept, gameSelectInfo.getMsgId());
        }
    }

    /**
     * Cancels both kinds of pending tick and discards queued user requests; mHasExit and the
     * partner are kept for openTimer's restart check.
     */
    public void onPause() {
        mHandler.removeMessages(ACTION_MSG_SEND);
        mHandler.removeMessages(ACTION_MSG_ACCEPT);
        mHandler.removeCallbacks(null);
        if (mGameSelectInfos != null) {
            mGameSelectInfos.clear();
        }
    }
}
