/*
 * Owns the single game proxy connection: init looks up the proxy server over HTTP with a signed
 * request, connects to the returned address, and then relays traffic both ways. Outgoing messages
 * go through send, which flattens a ProtecalHead and a JSON body into the native kernel call.
 * Incoming data and connection states arrive on the GameProcess listener and are reposted on
 * EventBus as EventReciveData and EventConnectState. The flags isInited, isLogin and isConnected
 * are shared by these paths, and disconnect clears all three so the next init redoes the lookup
 * and the next login request is sent.
 */
package com.dravonia.sgame.game.protecal;

import com.brirovio.sina.libcommon.dataUtil.MD5;
import com.brirovio.sina.libcommon.sroom.GameProcess;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.webutil.BaseHttpCallBack;
import com.brirovio.sina.libcommon.webutil.IHttpClient;
import com.dravonia.sgame.NotifyLogoutActivity;
import com.dravonia.sgame.beans.main.ProxyServerInfo;
import com.dravonia.sgame.data.GameContext;
import com.dravonia.sgame.data.JsonCallBack;
import com.dravonia.sgame.eventbus.EventConnectState;
import com.dravonia.sgame.eventbus.EventReciveData;
import com.dravonia.sgame.game.protecal.pack.GASLoginRQ;
import com.dravonia.sgame.game.protecal.pack.GASLoginRS;
import com.dravonia.sgame.plateform.PlatformLogic;
import com.dravonia.sinashowsso.CommonUser;

import org.greenrobot.eventbus.EventBus;

import dravonia1android.jroom.JGameKernel;

public class GameLogic {
    /**
     * Created on the first call to instance() and kept for the process; every caller shares its
     * flags and kernel.
     */
    static GameLogic mainLogic;

    JGameKernel mJGameKernel;

    private boolean isInited;
    /**
     * Set when a login request is sent, so further login requests are dropped until disconnect
     * clears it.
     */
    private boolean isLogin = false;

    private boolean isConnected = false;

    private ProxyServerInfo mServerInfo;

    public static GameLogic instance() {
        if (mainLogic == null) {
            mainLogic = new GameLogic();
        }
        return mainLogic;
    }

    public void init() {
        // Repeat calls do nothing until disconnect clears isInited; after that a new kernel and
        // listener are set and the server lookup runs again.
        if (!isInited) {
            isInited = true;
            mJGameKernel = new JGameKernel();
            GameProcess.getInstance().setListner(new GameProcess.IListner() {
                boolean isFirstLogin;

                @Override
                public void onConnectState(int nState) {
                    UtilLog.error("game", " onConnectState : " + nState);
                    // Only state 1 marks the connection as up, but every state, including 1, is
                    // still posted for subscribers such as MatchPresenter.
                    if (nState == 1) {
                        isConnected = true;
                    }
                    EventBus.getDefault().post(new EventConnectState(nState));
                }

                @Override
                public void onReciveProxyData(int nId, int scmd, int stype, long sessionid, int mtype, long
                        uid, int sid, long pid, long reserve, String szJson) {
                    UtilLog.error("game onReciveProxyData", nId + " session:" + sessionid + "  : " +
                            szJson);
                    // Ids without a registered class yield null and are dropped here without any
                    // event.
                    BaseProtecal protecal = BaseProtecal.parse(nId, szJson);
                    if (protecal == null) {
                        return;
                    }
                    EventBus.getDefault().post(new EventReciveData(new ProtecalHead(nId, scmd,
                            stype, sessionid, mtype, uid, sid, pid, reserve), protecal));
                    switch (nId) {
                        case GASLoginRS.MSG:
                            if (((GASLoginRS) BaseProtecal.parse(nId, szJson)).isSuc()) {
                            }
                            break;
                    }
                }
            });
            initServerProxy();
        }
    }

    public void connect(String ip, int port) {
        // A live connection is closed first, which also clears isInited and isLogin, so a login
        // must be sent again on the new link.
        if (isConnected) {
            disconnect();
        }
        mJGameKernel.connect(ip, port);
    }

    public void send(ProtecalHead head, BaseProtecal protecal) {
        // Only login requests are deduplicated; every other message is sent as given.
        if (protecal.getMsg() == GASLoginRQ.MSG) {
            if (isLogin) {
                return;
            } else {
                isLogin = true;
            }
        }
        send(head.getnId(), head.getScmd(), head.getStype(), head.getSessionid(),
                head.getMtype(), head.getUid(), head.getSid(), head.getPid(), head.getReserve(), protecal.toJson());
    }

    private void send(int cmd, int scmd, int stype, long sessionid, int mtype, long
            nUid, int sid, long pid, long reserve, String json) {
        UtilLog.log("game", json);
        mJGameKernel.sendCommonReq(cmd, scmd, stype, sessionid, mtype, nUid, sid, pid, reserve,
                json);
    }

    /**
     * Also after a failed lookup or connect, so that the next init starts afresh.
     */
    public void disconnect() {
        // The kernel reference is kept after disconnect; init replaces it only once isInited is
        // false.
        isConnected = false;
        isLogin = false;
        isInited = false;
        if (mJGameKernel != null) {
            mJGameKernel.disconnect();
        }
    }


    private void initServerProxy() {
        final CommonUser commonUser = PlatformLogic.i().self();
        // Without a signed-in platform user no lookup is made, and a CommonUser with code -6 is
        // posted on the bus instead.
        if (commonUser == null) {
            CommonUser user = new CommonUser();
            user.setCode(-6);
            EventBus.getDefault().post(user);
        } else {
            long nTimeSecond = System.currentTimeMillis() / 1000;
            IHttpClient.create()
                    .add("cnttype", 2)
                    .add("appid", GameContext.CLIENT_ID)
                    .add("uid", commonUser.getPlatform_id())
                    .add("time", nTimeSecond)
                    .add("token", commonUser.getPlatform_token())
                    .add("sign", serverSign(2, GameContext.CLIENT_ID, commonUser.getPlatform_id()
                            , nTimeSecond, commonUser.getPlatform_token()))
                    .url(PROXY_SERVER_URL)
                    .debug(true)
                    .setListner(new BaseHttpCallBack<ProxyServerInfo>() {

                        @Override
                        public ProxyServerInfo parse(String json) {
                            try {
                                ProxyServerInfo info = GsonTools.parseData(json, ProxyServerInfo
                                        .class);
                                // Code 0 is the only success. Any other code, or a parse
                                // exception, records an error through setError and returns null.
                                if (info.getCode() == 0) {
                                    return info;
                                } else {
                                    if (info.getCode() == JsonCallBack.TOKEN_INVALID) {
                                        NotifyLogoutActivity.errorLogout();
                                    }
                                    setError(info.getMessage());
                                }
                            } catch (Exception e) {
                                setError(e.toString());
                            }
                            return null;
                        }

                        @Override
                        public void onData(ProxyServerInfo data) {
                            // The fetched address is kept in mServerInfo and connected to at once.
                            mServerInfo = data;
                            connect(mServerInfo.getServerIp(), mServerInfo.getServerPort());
                        }

                        @Override
                        public void onError(String msg) {
                            // A lookup failure is posted as an EventConnectState with state 10000
                            // before the base error handling runs.
                            EventBus.getDefault().post(new EventConnectState
                                    (10000));
                            super.onError(msg);
                        }
                    }).request();
        }


    }

    private String serverSign(int cnType, int appid, long nuid, long nTime, String token) {
        // Fields are joined with no separator after the fixed prefix, in the same order as the
        // request parameters. For example, cnType 2, appid 7, uid 42, time 1000 and token t give
        // the prefix followed by 27421000t, whose MD5 is returned as lowercase hex.
        String string = "platform_dispatch_proxy_path" + cnType + appid + nuid + nTime + token;
        return MD5.getMD5(string.getBytes()).toLowerCase();
    }

    public static final String PROXY_SERVER_URL = "https://dispatch.example:2080" +
            "/cgi-bin/platform_dispatch_proxy_path.fcgi";

}
