/*
 * Singleton implementation of the kernel's IValueAddedProcess interface, registered by
 * JNIWrap.init together with the other process objects. Its callbacks report gifts in several
 * forms, from plain and extended notices to JSON and big-gift objects, plus balance and money
 * changes, loudspeaker results and notices, lucky-prop awards, fireworks, likes, level and
 * experience changes and super-chat messages. Every body is empty, so none of these events changes
 * app state through this class.
 */
package com.brirovio.sina.libcommon.sroom;

import dravonia1android.iroom.IValueAddedProcess;

public class ValueAddedProcess implements IValueAddedProcess {

	private final static String TAG = ValueAddedProcess.class.getSimpleName();
	/**
	 * Created by the first getInstance call and never cleared, so every caller shares one
	 * instance.
	 */
	private static ValueAddedProcess valueAddedProcess = null;


	private ValueAddedProcess() {

	}

	public static ValueAddedProcess getInstance() {
		if (valueAddedProcess == null) {
			valueAddedProcess = new ValueAddedProcess();
		}
		return valueAddedProcess;
	}

    /*
	  礼物JSON通知

	  起源模块：社区Kernel
	  触发时机：赠送礼物或
		*/
	@Override
	public void onGiftNotifyJson(long ai64UserFrom, long ai64UserTo, int aiGiftID, String apszGiftName,
								 int aiUseCount, int aiPackMark, int aiPackBeginNum, int aiPackUseNum,
								 int aiRecvCount, String aszUserName, String aszDestName, byte abySecret,
								 String aszGreetings, int aiPackType)
	{

	}
	/*
     超大礼物通知

	  起源模块：社区Kernel
	  触发时机：赠送礼物或
	*/
	@Override
	public void onBigGiftNotify(Object apBigGiftNotify)
	{

	}

	/**
	 * Receives the big-gift notice as an untyped Object, like onBigGiftNotify above; the two are
	 * separate callbacks, so handling added to one does not cover the other.
	 */
	@Override
	public void onBigGiftNotifyEx(Object apBigGiftNotify)
	{

	}
	/*
	余额通知

	起源模块：社区Kernel
	触发时机：充值或消费成功
	*/
	@Override
	public void onBalanceNotify(long ai64Balance)
	{

	}
	/*
    大喇叭发送结果

	起源模块：社区Kernel
	触发时机：大喇叭发送消息
	*/
	@Override
	public void onLoudSpeakerResult(byte abyResult, String apszReason)
	{

	}
	/*
   跑道小喇叭通知

   起源模块：社区Kernel
   触发时机：小喇叭发送
   */

	@Override
	public void onLoudSpeakerNotify(Object apSpeakerNotify)
	{

	}

	/**
	 * A second loudspeaker-notice callback taking an untyped Object, separate from
	 * onLoudSpeakerNotify; the payload type cannot be seen from this signature.
	 */
	@Override
	public void onLoudSpeakerNotify_2011(Object apSpeakerNotify_2011)
	{

	}

	/*
	赠送礼物结果

	起源模块：社区Kernel
	触发时机：赠送礼物成功消息
	*/
	@Override
	public void onSendGiftResult(byte abyResult, long ai64UserID, int aiGiftID, String apszGiftName, int aiUseCount)
	{

	}
	/*
	礼物通知

	起源模块：社区Kernel
	触发时机：赠送礼物成功消息
	*/
	@Override
	public void onGiftNotify(long ai64UserFrom, long ai64UserTo, int aiGiftID, String apszGiftName,
							 int aiUseCount, int aiPackMark, int aiPackBeginNum, int aiPackUseNum, int aiRecvCount)
	{

	}
	/*
	礼物通知

	起源模块：社区Kernel
	触发时机：赠送礼物成功消息
	*/
	@Override
	public void onGiftNotifyEx(long ai64UserFrom, long ai64UserTo, int aiGiftID, String apszGiftName,
							   int aiUseCount, int aiPackMark, int aiPackBeginNum, int aiPackUseNum, int aiRecvCount,
							   String aszUserName, String aszDestName, byte abySecret, String aszGreetings)
	{

	}
	/*
      幸运道具中奖通知

	  起源模块：社区Kernel
	  触发时机：赠送送道具礼物的用户中奖后通知所有用户
	*/
	@Override
	public void onAwardPropNotify(int alRet, long ai64UserID, String apszNickName, int alPropGiftID, int alMultiple, int alCount, Object[] apList)
	{

	}

	/**
	 * Same parameters as onAwardPropNotify; the award entries arrive as an Object array with
	 * alCount passed beside it.
	 */
	@Override
	public void onAwardPropInfo(int alRet, long ai64UserID, String apszNickName, int alPropGiftID, int alMultiple, int alCount, Object[] apList)
	{

	}

	/**
	 * Fireworks notice carrying the sender's id and nickname, two point values and an icon
	 * resource id; onFireWorksNotifyEx adds a greeting string.
	 */
	@Override
	public void onFireWorksNotify(long ai64UserID, String apszNickName, int ai64EnergyPoint, int aiIconResID, long ai64GainPoint)
	{

	}

	/**
	 * Extended fireworks notice: the same fields as onFireWorksNotify plus apszGreetings.
	 */
	@Override
	public void onFireWorksNotifyEx(long ai64UserID, String apszNickName, int ai64EnergyPoint, int aiIconResID, long ai64GainPoint, String apszGreetings)
	{

	}

	/*
	点赞通知

	起源模块：社区Kernel
	触发时机：主播点赞成功消息
	*/
	@Override
	public void onSendLikeNotify(long ai64Id)
	{

	}

	/*
	余额变化通知

	起源模块：社区Kernel
	触发时机：余额变化更新消息
	*/
	@Override
	public void onLiveShowMoneyChangeNotify(String strTotalMoney)
	{

	}

	/*
	等级经验点变化通知

	起源模块：社区Kernel
	触发时机：等级经验点变化更新消息
	*/
	@Override
	public void onLiveShowLevelExpChangeNotify(short abyType, long ai64Id, String strNickName, int iBaseLevel, int ilevel, long ai64exp, short abyeffet)
	{

	}

	/*
	中奖通知JSON

	起源模块：社区Kernel
	触发时机：
	*/
	@Override
	public void onAwardPropNotifyJson(long i64FromID, String szFromUserName, long i64ToID, String szToUserName, int iGiftID, String szGiftName,
									  int iTimes, String pszUserBalance, String pszPrizeval, int Combo)
	{

	}

	/*
	 封装用户数据的超大礼物通知

	起源模块：社区Kernel
	触发时机：赠送一拖一，拖二礼物
	*/
	@Override
	public void onLiveShowBigGiftNotify(Object apBigGiftNotify) {

	}

	/**
	 * The super-chat message arrives as an untyped Object, like onLiveShowBigGiftNotify above it,
	 * even though its parameter keeps the big-gift name.
	 */
	@Override
	public void onLiveShowSuperChatMessage(Object apBigGiftNotify) {

	}
}
