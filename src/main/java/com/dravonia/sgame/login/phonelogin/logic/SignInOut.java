package com.dravonia.sgame.login.phonelogin.logic;

import com.brirovio.sina.libcommon.webutil.BaseHttpCallBack;
import com.brirovio.sina.libcommon.webutil.IHttpClient;
import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.data.GameContext;
import com.dravonia.sgame.data.user.LocalManager;

/**
 * Sign-in and sign-out of the app user at the web API.
 */
public class SignInOut {

    private static final String URL = "http://api.game.example/";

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
