/*
 * Fetches match records for a list of users over HTTP and writes isR, win, equal and loss back
 * into those same User objects. The uids are joined with commas and signed with an MD5 over the
 * command name, own uid, app id, uid list, timestamp and token. The reply is parsed with Gson;
 * code 0 merges the records, -1000 forces a logout and skips the listener, and every other code is
 * logged and then passed to the listener with the list.
 */
package com.dravonia.sgame.main.chat;

import com.brirovio.sina.libcommon.dataUtil.MD5;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.channel.LogUtils;
import com.brirovio.sina.libcommon.webutil.BaseHttpCallBack;
import com.brirovio.sina.libcommon.webutil.IHttpClient;
import com.dravonia.sgame.NotifyLogoutActivity;
import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.data.GameContext;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.main.chat.beans.GameResult;
import com.dravonia.sgame.main.chat.interfaces.IGameResultListner;

import java.util.List;

/**
 * 获取玩家的战绩
 */

public class GetPlayerMatchResult {

	/**
	 * Can be null; the records are then still merged but nobody is notified.
	 */
	private IGameResultListner iGameResultListner;

	public GetPlayerMatchResult(IGameResultListner listner){
		this.iGameResultListner = listner;
	}

	/**
	 * Example: users 12 and 34 give "12,34,", trimmed to "12,34"; an empty list gives an empty
	 * string and the trim is skipped.
	 */
	public void getMatchResult(List<User> lst){
		StringBuilder builder = new StringBuilder("");
		for (User f: lst ) {
			builder.append( f.getUid()+",");
		}

		String s_uids = builder.toString();
		if(s_uids.length()>0){
			s_uids = s_uids.substring(0,s_uids.length()-1);
		}
		// The command name goes only into the sign, never into the request parameters.
		String c_go = "get_player_match_result";
		// Timestamp in seconds; the same value is both sent and signed, so they must match.
		long ts = System.currentTimeMillis()/1000;
		IHttpClient.create()
				.add("user_id",LocalManager.getInstance().self().getUid())
				.add("app_id",""+GameContext.pid)
				.add("s_uid",s_uids)
				.add("timeStamp",ts)
				.add("token",LocalManager.getInstance().self().getToken())
				.add("sign", MD5.getMD5((c_go+LocalManager.getInstance().self().getUid()
						+GameContext.pid
						+s_uids+ts
						+LocalManager.getInstance().self().getToken()).getBytes()))
				.url("https://api.example:2080/cgi-bin/get_player_match_result.fcgi")
				.setListner(new BaseHttpCallBack<GameResult>() {
					@Override
					public GameResult parse(String json) {
						LogUtils.d("getMatchResult",json);
						GameResult ret = GsonTools.parseData(json,GameResult.class);
						return ret;
					}

					@Override
					public void onData(GameResult data) {
						int result = data.getCode();
						switch (result){
							case 0:

								// Each user takes the first record with the same user id; users
								// with no record, or a null record list, keep their old values.
								List<GameResult.PlayerMatchBean> match_list = data.getPlayer_match();
							if(null != match_list){
								for(int i =0;i<lst.size();i++){
									User f = lst.get(i);
									for (GameResult.PlayerMatchBean bean: match_list) {
										if(f.getUid() == bean.getUser_id()){
											f.setIsR(bean.getIsR());
											f.setWin(bean.getWin());
											f.setEqual(bean.getEqual());
											f.setLoss(bean.getLoss());
											break;
										}
									}
								}
							}
								break;
							// Returning here means a token failure never reaches the listener.
							case -1000:
								LogUtils.d("token verify error");
								NotifyLogoutActivity.errorLogout();
								return;
							case -1:
								LogUtils.d("get Parameter error");
								break;
							case -2:
								LogUtils.d("sign verify error");
								break;
							case -4:
								LogUtils.d("error");
								break;
							case -5:
								LogUtils.d("Unknwon error");
								break;
							case 1:
								LogUtils.d("empty");
								break;
							default:
								break;

						}
						// Every other code reaches here, so the listener must check result; only
						// code 0 has changed the users.
						if(null != iGameResultListner){
							iGameResultListner.onResult(result,lst);
						}
					}
				}).request();
	}
}
