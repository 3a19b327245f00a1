package com.dravonia.sgame.data;

import com.brirovio.sina.libcommon.webutil.BaseHttpCallBack;
import com.dravonia.sgame.NotifyLogoutActivity;

import org.json.JSONObject;

/**
 * Callback of the web API requests made by the data layer: hands the JSON answer (null when there
 * is none) to onAnswer on the main thread. An answer of -1000 (token invalid) ends the session
 * instead.
 */
public abstract class JsonCallBack extends BaseHttpCallBack<JSONObject> {

    public static final int TOKEN_INVALID = -1000;

    protected abstract void onAnswer(JSONObject answer);

    @Override
    public JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            setError(e.toString());
            return null;
        }
    }

    @Override
    public void onData(JSONObject answer) {
        if (answer.optInt("code", -1) == TOKEN_INVALID) {
            NotifyLogoutActivity.errorLogout();
        } else {
            onAnswer(answer);
        }
    }

    @Override
    public void onError(String error) {
        super.onError(error);
        onAnswer(null);
    }
}
