package com.dravonia.sgame.login.phonelogin.logic;

import com.brirovio.sina.libcommon.webutil.BaseHttpCallBack;
import com.brirovio.sina.libcommon.webutil.IHttpClient;
import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.data.GameContext;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.eventbus.EventLocation;

/**
 * Sign-in and sign-out of the app user at the web API.
 */
public class SignInOut {

    private static final String URL = "http://api.game.example/";

    /**
     * Asks for an SMS code for phone; gid is 0 or the one the last answer gave. The answer is
     * {"code":0,"data":{"gid":n}}.
     */
    public static void sendSms(String phone, int gid, BaseHttpCallBack<Integer> cb) {
        long time = System.currentTimeMillis() / 1000;
        IHttpClient.create().add("phone", phone).add("gid", gid).add("time", time)
                .add("sign", GameContext.getPublicSign(phone + gid + time))
                .url(URL + "sms/send").post().setListner(cb).request();
    }

    /** Signs in with phone and its SMS code; loc may be null. */
    public static void phoneLogin(String phone, String code, EventLocation loc, UserLoginCallBack cb) {
        long time = System.currentTimeMillis() / 1000;
        located(IHttpClient.create(), loc).add("phone", phone).add("code", code).add("time", time)
                .add("sign", GameContext.getPublicSign(phone + code + time))
                .url(URL + "login/phone").post().setListner(cb).request();
    }

    /**
     * Signs in with a third-party sign-in: type is ThirdLoginUtil.TYPE_*, info its JSON; loc may be
     * null.
     */
    public void thirdLogin(String info, int type, EventLocation loc, UserLoginCallBack cb) {
        long time = System.currentTimeMillis() / 1000;
        located(IHttpClient.create(), loc).add("type", type).add("info", info).add("time", time)
                .add("sign", GameContext.getPublicSign(type + info + time))
                .url(URL + "login/third").post().setListner(cb).request();
    }

    private static IHttpClient located(IHttpClient client, EventLocation loc) {
        if (loc != null) {
            client.add("lat", "" + loc.latitude).add("lng", "" + loc.longitude)
                    .add("city", loc.city == null ? "" : loc.city);
        }
        return client;
    }

    /**
     * Ends the signed-in user's session at the server (its app and platform tokens stop working).
     * Call it before the local sign-out, which forgets the user.
     */
    public void signOut() {
        User self = LocalManager.getInstance().self();
        if (self == null) {
            return;
        }
        long time = System.currentTimeMillis() / 1000;
        IHttpClient.create().add("uid", self.getUid()).add("token", self.getToken()).add("time", time)
                .add("sign", GameContext.getPublicSign(self.getUid() + "" + time))
                .url(URL + "logout").post()
                .setListner(new BaseHttpCallBack<String>() {
                    // The answer does not matter: the user is signed out here either way.
                    @Override
                    public String parse(String json) {
                        return json;
                    }

                    @Override
                    public void onData(String json) {
                    }
                }).request();
    }
}
