/*
 * Posts the current user's profile edits to the update endpoint and passes the raw reply or error
 * to the listener given at construction, tagged with the caller's rCode. The fields are wrapped as
 * {"base": {...}}. That string is sent as info, and info followed by the timestamp is the input to
 * GameContext.getPublicSign.
 */
package com.dravonia.sgame.user.logic;

import android.text.TextUtils;

import com.brirovio.sina.libcommon.utils.UtilPhone;
import com.brirovio.sina.libcommon.webutil.BaseHttpCallBack;
import com.brirovio.sina.libcommon.webutil.IHttpClient;
import com.dravonia.sgame.app.App;
import com.dravonia.sgame.data.GameContext;
import com.dravonia.sgame.data.user.LocalManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserInfo {

    private IWebJsonListner mIWebJsonListner;

    public UpdateUserInfo(IWebJsonListner iWebJsonListner) {
        mIWebJsonListner = iWebJsonListner;
    }

    public void update(final int rCode, String name, int sex, long birthday, String home) {
        JSONObject jsonObject = new JSONObject();
        String info = "";
        try {
            // Empty or null name and home are left out of the JSON, while sex and birthday are
            // always sent, even when 0.
            if (!TextUtils.isEmpty(name)) {
                jsonObject.put("name", name);
            }
            jsonObject.put("sex", sex);
            jsonObject.put("birthday", birthday);
            if (!TextUtils.isEmpty(home)) {
                jsonObject.put("home", home);
            }
            JSONObject o = new JSONObject();
            // from_register is added only when the local user still needs profile setup and
            // already has a photo.
            if (LocalManager.getInstance().self().isNeadSetUserInfo() &&
                    !TextUtils.isEmpty(LocalManager.getInstance().self().getPhoto())) {
                jsonObject.put("from_register", true);
            }
            o.put("base", jsonObject);
            info = o.toString();
        } catch (JSONException e) {
            // On failure info keeps its empty initial value, so the request still goes out with an
            // empty info and a sign over the time alone.
            e.printStackTrace();
        }
        // Seconds; the same value is sent as time and appended after info in the sign input.
        long time = System.currentTimeMillis() / 1000;
        IHttpClient.create().add("uid", LocalManager.getInstance().self().getUid())
                .add("mac", UtilPhone.i(App.sApp).getMac())
                .add("token", LocalManager.getInstance().self().getToken())
                .add("info", info)
                .add("time", time)
                .add("sign", GameContext.getPublicSign(info + time))
                .url("http://api.game.example/updateinfo")
                .post()
                .setListner(new BaseHttpCallBack<String>() {
                    @Override
                    public String parse(String json) {
                        // The reply is passed on unparsed; the listener gets the raw string.
                        return json;
                    }

                    @Override
                    public void onData(String s) {
                        // The listener may be null, in which case the reply is dropped.
                        if (mIWebJsonListner != null)
                            mIWebJsonListner.onResult(rCode, s);
                    }

                    @Override
                    public void onError(String error) {
                        if (mIWebJsonListner != null)
                            mIWebJsonListner.onNetError(rCode, error);
                    }
                })
                .request();

    }


}
