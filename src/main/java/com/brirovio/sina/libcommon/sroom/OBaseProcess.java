/*
 * Lazily created singleton implementing IOBaseProcess, with callbacks for login results, user
 * information and its changes, room lists, user values, room opening and community status changes.
 * Every body is empty, so each result is received and dropped.
 */
package com.brirovio.sina.libcommon.sroom;

import dravonia1android.iroom.IOBaseProcess;

public class OBaseProcess implements IOBaseProcess {
	private final static String TAG = OBaseProcess.class.getSimpleName();
	private static OBaseProcess oBaseProcess = null;

	private OBaseProcess() {

	}


	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static OBaseProcess getInstance() {
		if (oBaseProcess == null) {
			oBaseProcess = new OBaseProcess();
		}
		return oBaseProcess;
	}

	/*
	登录结果通知
	*/
	@Override
	public void onLoginRet(byte mbyResult, long miUserId, String macReason, byte isNew, String strToken)
	{

	}

	/*
	 用户信息
	*/
	@Override
	public void onUserInfo(long aiUserId, String apszNickName, int ausPhotoNumber, boolean mbSex, int mlTotalOnlineTime,
						   int mwBirthdayYear, byte mbyBirthdayMonth, byte mbyBirthdayDay, byte mbyCountry, String macProvince,
						   String macCity, String macUserIntro, String macUserEmotion, String macUserBloodType)
	{

	}

	/*
	修改用户信息
	*/
	@Override
	public void onChgUserInfo(byte mbyResult, byte mbyOption, long mi64ParamUserId)
	{

	}

	/*
       房间列表

       起源模块：房间Kernel
       触发时机：用户登录消息后刷新房间列表
    */
	@Override
	public void onRoomlist(Object[] apRoomList, int acount)
	{

	}

	/**
	 * The value entries come as an Object array with their count passed separately, next to a
	 * Valuesum total; none of them is used.
	 */
	@Override
	public void onUserValue(long userid, int Valuesum, Object[] Valuelist, int count)
	{

	}

	/*
	开通房间成功
	*/
	@Override
	public void onStoreRoom(long miUserId, int mlRoomID, byte mbyType, String macRoomName)
	{

	}
	/*
	  社区状态改变
	*/
	@Override
	public void onStatusChg(long miUserId, byte mbyType)
	{

	}
}
