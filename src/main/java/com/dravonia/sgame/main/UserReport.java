/*
 * Asks for the online state of the given users. Each overload ends in
 * getLiveingState(List<String>), which does nothing when nobody is signed in or the list is empty.
 * That method sends the ids joined by commas, the signed-in user's uid and token, and a signature
 * over the ids and the time in seconds. The answer is parsed into UserOnlineState. A token-invalid
 * error code triggers the error logout; any other parsed answer goes to EventBus subscribers.
 */
package com.dravonia.sgame.main;

import android.text.TextUtils;

import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.webutil.BaseHttpCallBack;
import com.brirovio.sina.libcommon.webutil.IHttpClient;
import com.dravonia.sgame.NotifyLogoutActivity;
import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.beans.main.UserOnlineState;
import com.dravonia.sgame.data.GameContext;
import com.dravonia.sgame.data.JsonCallBack;
import com.dravonia.sgame.data.user.LocalManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Asks the web API when users were last live and posts the answer as a UserOnlineState.
 */
public class UserReport {

    private static final String URL_LIVE_TIME = "http://api.game.example/user/livetime";

    public static void getLiveingState(String uid) {
        // Wraps the single id in an immutable one-element list; the method only reads it.
        getLiveingState(Collections.singletonList(uid));
    }

    public static void getLiveingStateEx(List<User> users) {
        List<String> uids = new ArrayList<>();
        for (User user : users) {
            uids.add(user.getUid() + "");
        }
        getLiveingState(uids);
    }

    public static void getLiveingState(List<String> uids) {
        User self = LocalManager.getInstance().self();
        if (self == null || uids.isEmpty()) {
            return;
        }
        // For example, ids "7" and "9" join to "7,9", and at time 1000 the signed text is
        // "7,91000".
        String ids = TextUtils.join(",", uids);
        long time = System.currentTimeMillis() / 1000;
        IHttpClient.create().add("uid", self.getUid()).add("token", self.getToken()).add("ids", ids)
                .add("time", time).add("sign", GameContext.getPublicSign(ids + time))
                .url(URL_LIVE_TIME).setListner(new BaseHttpCallBack<UserOnlineState>() {
                    @Override
                    public UserOnlineState parse(String json) {
                        try {
                            return GsonTools.parseData(json, UserOnlineState.class);
                        } catch (Exception e) {
                            // Records the parse failure on the callback; a null result is then
                            // dropped by the null check in onData.
                            setError(e.toString());
                            return null;
                        }
                    }

                    @Override
                    public void onData(UserOnlineState state) {
                        if (state == null) {
                            return;
                        }
                        if (state.getErrcode() == JsonCallBack.TOKEN_INVALID) {
                            NotifyLogoutActivity.errorLogout();
                        } else {
                            EventBus.getDefault().post(state);
                        }
                    }
                }).request();
    }
}
