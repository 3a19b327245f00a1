package com.dravonia.sgame.plateform;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.webutil.BaseHttpCallBack;
import com.brirovio.sina.libcommon.webutil.IHttpClient;
import com.dravonia.sgame.app.App;
import com.dravonia.sgame.beans.main.EventGamePlayerServerInfo;
import com.dravonia.sgame.beans.main.GameItems;
import com.dravonia.sgame.beans.main.GameUserCount;
import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.data.GameContext;
import com.dravonia.sgame.data.JsonCallBack;
import com.dravonia.sinashowsso.CommonUser;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The signed-in user's side at the game platform: the platform login (kept across starts), and
 * the platform requests signed with it.
 */
public class PlatformLogic {

    private static final String URL = "http://api.game.example/platform/";
    private static final String SP_NAME = "platform";
    private static final String SP_SELF = "self";

    private static PlatformLogic sInstance;

    private CommonUser mSelf;

    public interface ILoginListner {
        /** On the main thread, with the platform user, or null when the login failed. */
        void onLogin(CommonUser user);
    }

    public static synchronized PlatformLogic i() {
        if (sInstance == null) {
            sInstance = new PlatformLogic();
        }
        return sInstance;
    }

    private SharedPreferences sp() {
        return App.sApp.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** The platform user of the last login, or null. */
    public synchronized CommonUser self() {
        if (mSelf == null) {
            String json = sp().getString(SP_SELF, null);
            if (!TextUtils.isEmpty(json)) {
                mSelf = GsonTools.parseData(json, CommonUser.class);
            }
        }
        return mSelf;
    }

    public synchronized void clearSelf() {
        mSelf = null;
        sp().edit().remove(SP_SELF).commit();
    }

    /**
     * Logs the app user in at the platform (a new platform token each time) and keeps the answer.
     */
    public void login(User user, final ILoginListner l) {
        long time = System.currentTimeMillis() / 1000;
        IHttpClient.create().add("uid", user.getUid()).add("token", user.getToken()).add("time", time)
                .add("sign", GameContext.getPublicSign(user.getUid() + "" + time))
                .url(URL + "login").post()
                .setListner(new JsonCallBack() {
                    @Override
                    protected void onAnswer(JSONObject answer) {
                        CommonUser platformUser = null;
                        if (answer != null && answer.optInt("code", -1) == 0) {
                            platformUser = GsonTools.parseData(answer.toString(), CommonUser.class);
                            synchronized (PlatformLogic.this) {
                                mSelf = platformUser;
                                sp().edit().putString(SP_SELF, new Gson().toJson(platformUser)).commit();
                            }
                        }
                        if (l != null) {
                            l.onLogin(platformUser);
                        }
                    }
                }).request();
    }

    /**
     * Asks for the platform id of app user uid and posts it as a UserPairInfo.
     */
    public void getOtherUserPlatformId(final long uid) {
        long time = System.currentTimeMillis() / 1000;
        IHttpClient client = signed(uid + "" + time, time);
        if (client == null) {
            return;
        }
        client.add("ouid", uid).url(URL + "userid").setListner(new JsonCallBack() {
            @Override
            protected void onAnswer(JSONObject answer) {
                if (answer != null && answer.optInt("code", -1) == 0) {
                    EventBus.getDefault().post(new UserPairInfo(uid, answer.optLong("platform_id")));
                }
            }
        }).request();
    }

    /**
     * Player counts of the given games (all games when null); the answer goes to cb.
     */
    public void updateGameUerCount(BaseHttpCallBack<GameUserCount> cb, GameItems games) {
        StringBuilder sIds = new StringBuilder();
        if (games != null && games.getData() != null) {
            for (GameItems.GameItem item : games.getData()) {
                sIds.append(sIds.length() > 0 ? "," : "").append(item.getS_id());
            }
        }
        long time = System.currentTimeMillis() / 1000;
        IHttpClient client = signed(sIds + "" + time, time);
        if (client != null) {
            client.add("s_ids", sIds.toString()).add("appid", GameContext.CLIENT_ID)
                    .url(URL + "playercount").setListner(cb).request();
        }
    }

    /**
     * Asks for a game server of game sId and posts it as an EventGamePlayerServerInfo.
     */
    public void getPlayerServerInfo(int sId, final boolean isAccept, final long msgId) {
        long time = System.currentTimeMillis() / 1000;
        int accept = isAccept ? 1 : 0;
        IHttpClient client = signed(sId + "" + accept + msgId + time, time);
        if (client == null) {
            return;
        }
        client.add("s_id", sId).add("accept", accept).add("msg_id", msgId).url(URL + "gameserver").post()
                .setListner(new JsonCallBack() {
                    @Override
                    protected void onAnswer(JSONObject answer) {
                        if (answer != null && answer.optInt("code", -1) == 0) {
                            EventGamePlayerServerInfo info = GsonTools.parseData(answer.toString(),
                                    EventGamePlayerServerInfo.class);
                            info.setAccept(isAccept);
                            info.setMsg_id(msgId);
                            EventBus.getDefault().post(info);
                        }
                    }
                }).request();
    }

    /**
     * A request with the platform identity and the sign of src, or null before a platform login.
     */
    private IHttpClient signed(String src, long time) {
        CommonUser self = self();
        if (self == null) {
            UtilLog.error("platform", "no platform login");
            return null;
        }
        return IHttpClient.create().add("uid", self.getPlatform_id()).add("token", self.getPlatform_token())
                .add("time", time).add("sign", GameContext.getPublicSign(src));
    }

    /**
     * Logs in to the voice server the peer opened (type 0 from a chat). A small version: it hands
     * the address on to AudioServiceWrap.
     */
    public void loginAudioServer(int type, String ip, int port, long channelId) {
        AudioServiceWrap.i().loginAudioServer(ip, port, "" + channelId);
    }
}
