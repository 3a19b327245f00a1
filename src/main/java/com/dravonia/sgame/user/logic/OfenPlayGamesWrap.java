/*
 * Asks the server for the games a given user often plays, as the signed-in platform user. The
 * request carries the caller's platform id and token, a seconds timestamp and an MD5 sign built
 * from those values, and its reply goes to the supplied callback. Nothing is sent when no platform
 * user is signed in. The built client is kept in a field so release() can release it.
 */
package com.dravonia.sgame.user.logic;

import com.brirovio.sina.libcommon.dataUtil.MD5;
import com.brirovio.sina.libcommon.webutil.BaseHttpCallBack;
import com.brirovio.sina.libcommon.webutil.IHttpClient;
import com.dravonia.sgame.plateform.PlatformLogic;
import com.dravonia.sinashowsso.CommonUser;

public class OfenPlayGamesWrap {
    private IHttpClient mHttpClient;


    public void getGames(long nDesUid, BaseHttpCallBack urlListner) {

        // Seconds since the epoch; the same value is sent as timeStamp and used in the sign, so
        // both must come from nTime.
        long nTime = System.currentTimeMillis() / 1000L;
        CommonUser commonUser = PlatformLogic.i().self();
        if (commonUser != null) {
            mHttpClient = IHttpClient.create()
                    .url("https://external-common.game.example:2080/cgi-bin/getOfenPlayGame.fcgi")
                    .add("uid", commonUser.getPlatform_id())
                    .add("token", commonUser.getPlatform_token())
                    .add("timeStamp", nTime)
                    .add("searchUid", nDesUid);
            StringBuffer buffer = new StringBuffer();
            // MD5 sign input is uid, searchUid, timeStamp, the method name and token joined with
            // no separators; changing the order changes the sign.
            buffer.append(commonUser.getPlatform_id())
                    .append(nDesUid)
                    .append(nTime)
                    .append("getOfenPlayGame")
                    .append(commonUser.getPlatform_token());
            mHttpClient.add("sign", MD5.getMD5(buffer.toString().getBytes()))
                    .setListner(urlListner)
                    .request();
        }

    }


    /**
     * Does nothing if getGames never built a client, for example when no user was signed in.
     */
    public void release() {
        if (mHttpClient != null) {
            mHttpClient.release();
        }
    }
}
