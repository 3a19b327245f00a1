/*
 * Builds small JSON payloads for user-state and share reports and runs a repeating keep-alive task
 * on one static timer. The state codes LOGON, ALIVE and LOGOUT are the values passed as itype, and
 * DataToJson writes them with a seconds timestamp. KeepAlive schedules a task on mTimer that calls
 * Report with ALIVE, and clear cancels that timer and drops it. The share methods map each target
 * to a fixed share-type code before calling ShareReport.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

// 用户状态上报
public class UserReport {
	/**
	 * State codes passed as itype to Report and written as the "state" field by DataToJson.
	 */
	public static final int LOGON = 0;
	public static final int ALIVE = 1;
	public static final int LOGOUT = 2;
	
	/**
	 * One timer shared by every caller; KeepAlive adds tasks to it, and clear cancels it and sets
	 * it to null.
	 */
	private static Timer mTimer = new Timer();
	public static void Report(Context _context, int itype)
	{
	}
	
	private static String DataToJson(int itype)
	{
		// Stays empty if a JSONException is thrown, so callers get "" rather than null.
		String strRet = "";
		JSONObject JsonObject = new JSONObject();
		try {
			// Milliseconds are divided by 1000 and truncated to whole seconds, e.g. 12345678 ms
			// gives ts 12345.
			JsonObject.put("ts", System.currentTimeMillis()/1000);
			JsonObject.put("state", itype);		
			strRet = JsonObject.toString();			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return strRet;
	}
	
	private static String DataToJson2(int itype)
	{
		String strJson = "{\"uid\":%d, \"state\":%d, \"ts\":%d, "
							+ " \"room\":%d, \"pid\":%d}";
		return strJson;
	}
	
	public static void KeepAlive(final Context _context)
	{
		// A cleared timer is cancelled for good, so a later login takes a new one.
		if( mTimer == null )
		{
			mTimer = new Timer();
		}
		// Delay 0 runs the first ALIVE report at once, then every 60000 ms; each call adds another
		// task, so two calls without clear give two reports per minute.
		mTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				Report(_context, ALIVE);				
			}
		}, 0, 1000 * 60);
	}
	
	public static void clear()
	{
		if( mTimer != null )
		{
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	private static String ShareToJson(long nUsreId, long nAnchorId, int iShareType)
	{
		String strJson =  "{\"ts\":%d, \"uid\":%d, \"anchorid\":%d,\"sharetype\":%d}"; 
		// Arguments follow the placeholder order ts, uid, anchorid, sharetype, each formatted by
		// %d.
		return String.format(strJson, System.currentTimeMillis()/1000,
								nUsreId,nAnchorId, iShareType);
	}
	public static void shareToWx(Context context, long nUserId, long nAnchorId)
	{
		// Share-type codes are not in method order: 0 here, 1 for friend, 2 for QQ and 3 for
		// Weibo.
		ShareReport(context, nUserId, nAnchorId, 0);
	}
	
	public static void shareToFreind(Context context, long nUserId, long nAnchorId)
	{
		ShareReport(context, nUserId, nAnchorId, 1);
	}
	
	public static void shareToWeibo(Context context, long nUserId, long nAnchorId)
	{
		ShareReport(context, nUserId, nAnchorId, 3);
	}
	
	public static void shareToQQ(Context context, long nUserId, long nAnchorId)
	{
		ShareReport(context, nUserId, nAnchorId, 2);
	}
	
	private static void ShareReport( Context context, long nUsreId
			,long nAnchorId, int iShareType)
	{
	}
}
