/*
 * Drives the matchmaking screen over the game proxy connection, in a fixed order. init registers
 * for bus events and restarts GameLogic; the first successful connect state sends a login request;
 * a successful login reply sends a match request carrying that reply's session id; the match reply
 * becomes a ChatPairUser for the view. Replies arrive through EventBus on the main thread, and
 * onReciveServerData offers each to onDealReciveData before handling user-quit and network-error
 * messages. The isConnect flag is the only state kept between events, and release must be called
 * to stop receiving them.
 */
package com.dravonia.sgame.game.match;

import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilPhone;
import com.dravonia.sgame.app.App;
import com.dravonia.sgame.app.base.IEventPresenter;
import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.data.GameContext;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.eventbus.EventConnectState;
import com.dravonia.sgame.eventbus.EventReciveData;
import com.dravonia.sgame.game.beans.MatchParam;
import com.dravonia.sgame.game.protecal.GameLogic;
import com.dravonia.sgame.game.protecal.ProtecalHead;
import com.dravonia.sgame.game.protecal.pack.GASLoginRQ;
import com.dravonia.sgame.game.protecal.pack.GASLoginRS;
import com.dravonia.sgame.game.protecal.pack.GASMatchPlayerRQ;
import com.dravonia.sgame.game.protecal.pack.GASMatchPlayerRS;
import com.dravonia.sgame.game.protecal.pack.GASNetworkExcept;
import com.dravonia.sgame.game.protecal.pack.GASUserQuit;
import com.dravonia.sgame.main.chat.beans.ChatPairUser;
import com.dravonia.sgame.plateform.PlatformLogic;
import com.dravonia.sinashowsso.CommonUser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MatchPresenter implements IEventPresenter {
    MatchContract.MathView rootView;
    /**
     * Match criteria chosen by the user: its sid goes into the match request head, and its pair,
     * sex and age settings go into the request body.
     */
    private final MatchParam mMatchParam;

    public MatchPresenter(MatchContract.MathView rootView, MatchParam param) {
        this.rootView = rootView;
        mMatchParam = param;
    }

    @Override
    public boolean init() {
        // Registering before the connection is restarted means the connect-state and reply events
        // that GameLogic posts later reach this presenter.
        EventBus.getDefault().register(this);
        // A match starts on a new connection: a game or chat before may have left one logged in.
        GameLogic.instance().disconnect();
        GameLogic.instance().init();
        rootView.onInit();
        return true;
    }

    @Override
    public boolean onDealReciveData(EventReciveData reciveData) {
        boolean isDeal = false;
        // Only the match reply reports true. The login reply returns false, so onReciveServerData
        // still runs its own switch, which matches neither id and does nothing more.
        switch (reciveData.getProtecal().getMsg()) {
            case GASLoginRS.MSG:
                onLoginSuc(reciveData);
                break;
            case GASMatchPlayerRS.MSG:
                onMatchPlayer(reciveData);
                isDeal = true;
                break;
        }
        return isDeal;
    }

    /**
     * 匹配用户
     */
    private void onMatchPlayer(EventReciveData reciveData) {
        GASMatchPlayerRS matchPlayerRS = (GASMatchPlayerRS) reciveData.getProtecal();
        long sessionid = reciveData.getProtecalHead().getSessionid();
        ChatPairUser user = new ChatPairUser();
        GASMatchPlayerRS.UserListBean userMatch = null;
        // Takes the first entry whose uid differs from the player's own platform id. Example: a
        // list [self, B] skips self, fills user from B, then stops. If no other entry exists,
        // userMatch stays null and user carries only the audio and channel fields set below.
        for (GASMatchPlayerRS.UserListBean userListBean : matchPlayerRS.getUser_list()) {
            if (userListBean.getUid() == PlatformLogic.i().self().getPlatform_id()) {
                continue;
            }
            user.setUid(userListBean.getUid());
            user.setNickName(userListBean.getNickName());
            user.setRobot(userListBean.isRobot());
            user.setPhoto(userListBean.getPhoto());
            user.setSessionid(sessionid);
            user.setSourceId(userListBean.getSourceId());
            user.setGameUserId( userListBean.getSourceId());
            user.setHome(userListBean.getHome());
            user.setMale(userListBean.isMale());
            user.setBirthDay(userListBean.getBirthday());
            // Age and star sign are copied only for robot opponents.
            if (userListBean.isRobot()) {
                user.setAge(userListBean.getAge());
                user.setStart(userListBean.getStar_sign());
            }
            userMatch = userListBean;
            break;
        }
        // The audio server address and channel come from the reply itself, not from a list entry,
        // so they are set even when no opponent was found.
        user.setAudio_ip(matchPlayerRS.getAudio_ip());
        user.setAudio_port(matchPlayerRS.getAudio_port());
        user.setChannel_id(matchPlayerRS.getChannel_id());
        rootView.onMatchSuc(userMatch, reciveData, user);
        UtilLog.error("game", reciveData.getProtecalHead().toString());
    }

    /**
     * 登陆成功
     */
    private void onLoginSuc(EventReciveData reciveData) {
        GASLoginRS loginRS = ((GASLoginRS) reciveData.getProtecal());
        // The match request reuses the session id the server assigned in the login reply head; a
        // failed login closes the current screen instead.
        if (loginRS.isSuc()) {
            long sessionId = reciveData.getProtecalHead().getSessionid();
            CommonUser commonUser = PlatformLogic.i().self();
            User self = LocalManager.getInstance().self();
            ProtecalHead head = new ProtecalHead(GASMatchPlayerRQ.MSG, 0, ProtecalHead.STYPE_MATCH, sessionId, 0, commonUser.getPlatform_id(), mMatchParam.getSid(), GameContext.pid, 0);
            GASMatchPlayerRQ player = new GASMatchPlayerRQ(GameContext.pid, 3, mMatchParam.getPair_type(), mMatchParam.getSex(), mMatchParam.getSex_pair_type(), mMatchParam.getAge(), mMatchParam.getAge_pair_type(), self.getUid());
            GameLogic.instance().send(head, player);
        } else {
            rootView.stopCurActivity();
        }
    }

    @Override
    public boolean release(boolean isMatchSuc) {
        EventBus.getDefault().unregister(this);
        return false;
    }

    /**
     * Set once the login request is sent, so later successful connect states do not send it again
     * for this presenter; GameLogic.send also drops a repeat login until its own disconnect.
     */
    private boolean isConnect;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectState(EventConnectState connectState) {
        if (!isConnect) {
            if (connectState.isSuc()) {
                CommonUser commonUser = PlatformLogic.i().self();
                User self = LocalManager.getInstance().self();
                long uid = commonUser.getPlatform_id();
                ProtecalHead head = new ProtecalHead(GASLoginRQ.MSG, 0, ProtecalHead.STYPE_MATCH, 0, 0, uid, 0, GameContext.pid, 0);
                GASLoginRQ rq = new GASLoginRQ((byte) 1, GameContext.pid, uid, commonUser.getPlatform_token(), self.getNickname(), commonUser.getUserHead(), UtilPhone.i(App.sApp).getVersionName(), UtilPhone.i(App.sApp).getMac(), GameContext.CLIENT_ID, self.getUid());
                rq.setAge(self.getAge());
                rq.setBirth_day(self.getBirthday());
                rq.setLocation(self.getHome());
                rq.setSex(self.isMale() ? 0 : 1);
                GameLogic.instance().send(head, rq);
                isConnect = true;
            }
        } else {
            if (!connectState.isSuc()) {
                // 断线
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReciveServerData(EventReciveData reciveData) {
        //处理主协议
        if (onDealReciveData(reciveData)) {
            return;
        }
        switch (reciveData.getProtecal().getMsg()) {
            case GASUserQuit.MSG:
                GASUserQuit gasUserQuit = (GASUserQuit) reciveData.getProtecal();
                rootView.onUserQuit(gasUserQuit.getUid());
                break;
            case GASNetworkExcept.MSG:
                GASNetworkExcept gasNetworkExcept = (GASNetworkExcept) reciveData.getProtecal();
                rootView.onNetWork(gasNetworkExcept.getMessage());
                break;
        }
    }
}
