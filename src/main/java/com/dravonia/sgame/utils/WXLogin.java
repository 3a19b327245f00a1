/*
 * Trades a WeChat authorization code for an access token by building an OAuth2 access_token GET
 * URL from the app id, app secret and code, then sending it with IHttpClient so the response body
 * reaches the given callback.
 */
package com.dravonia.sgame.utils;

import com.brirovio.sina.libcommon.webutil.BaseHttpCallBack;
import com.brirovio.sina.libcommon.webutil.IHttpClient;
import com.dravonia.sgame.data.ThirdPlatformContext;

public class WXLogin {

	/**
	 * JSON field names of the token response, read by ThirdLoginUtil.onResp.
	 */
	public static final String var_openid = "openid";
	public static final String var_refresh_token = "refresh_token";
	public static final String var_access_token = "access_token";

	public void wxLogin(String strCode, BaseHttpCallBack callBack) {
		String getTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
				+ ThirdPlatformContext.LOGINFO.WEIXIN_APPID
				+ "&secret="
				+ ThirdPlatformContext.LOGINFO.WEIXIN_SECRETKEY
				+ "&code=" + strCode + "&grant_type=authorization_code";
		IHttpClient.create().url(getTokenUrl).setListner(callBack).request();
	}

}
