// Stand-in for the Weibo SDK's Oauth2AccessToken: a token that expires expiresIn seconds after
// it is made.
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

public class Oauth2AccessToken {
    private final String mToken;
    private final long mExpiresTime;

    public Oauth2AccessToken(String token, String expiresIn) {
        mToken = token;
        long seconds = 0;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            // no lifetime: the session is not valid
        }
        mExpiresTime = System.currentTimeMillis() + seconds * 1000;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken) && System.currentTimeMillis() < mExpiresTime;
    }
}
