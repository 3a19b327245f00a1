/*
 * Declares the callbacks through which the room kernel reports gifts, big gifts, balance,
 * loudspeaker messages, award props, fireworks, likes and live-show money and level changes.
 * Several of these come in plain, Ex, Json or dated variants that repeat a longer parameter list.
 */
package dravonia1android.iroom;

/**
 * Callbacks of the room kernel: gifts, balance, loudspeaker and live-show values.
 */
public interface IValueAddedProcess {
    /**
     * Starts with the same nine parameters as onGiftNotify and the same thirteen as
     * onGiftNotifyEx, then adds aiPackType.
     */
    void onGiftNotifyJson(long ai64UserFrom, long ai64UserTo, int aiGiftID, String apszGiftName, int aiUseCount, int aiPackMark, int aiPackBeginNum, int aiPackUseNum, int aiRecvCount, String aszUserName, String aszDestName, byte abySecret, String aszGreetings, int aiPackType);
    void onBigGiftNotify(Object apBigGiftNotify);
    void onBigGiftNotifyEx(Object apBigGiftNotify);
    /**
     * Balance arrives as a long here but as strings in onLiveShowMoneyChangeNotify and
     * onAwardPropNotifyJson, so the two kinds of value must be parsed differently.
     */
    void onBalanceNotify(long ai64Balance);
    void onLoudSpeakerResult(byte abyResult, String apszReason);
    void onLoudSpeakerNotify(Object apSpeakerNotify);
    void onLoudSpeakerNotify_2011(Object apSpeakerNotify_2011);
    void onSendGiftResult(byte abyResult, long ai64UserID, int aiGiftID, String apszGiftName, int aiUseCount);
    void onGiftNotify(long ai64UserFrom, long ai64UserTo, int aiGiftID, String apszGiftName, int aiUseCount, int aiPackMark, int aiPackBeginNum, int aiPackUseNum, int aiRecvCount);
    void onGiftNotifyEx(long ai64UserFrom, long ai64UserTo, int aiGiftID, String apszGiftName, int aiUseCount, int aiPackMark, int aiPackBeginNum, int aiPackUseNum, int aiRecvCount, String aszUserName, String aszDestName, byte abySecret, String aszGreetings);
    /**
     * Same signature as onAwardPropInfo; only the method called tells them apart.
     */
    void onAwardPropNotify(int alRet, long ai64UserID, String apszNickName, int alPropGiftID, int alMultiple, int alCount, Object[] apList);
    void onAwardPropInfo(int alRet, long ai64UserID, String apszNickName, int alPropGiftID, int alMultiple, int alCount, Object[] apList);
    void onFireWorksNotify(long ai64UserID, String apszNickName, int ai64EnergyPoint, int aiIconResID, long ai64GainPoint);
    void onFireWorksNotifyEx(long ai64UserID, String apszNickName, int ai64EnergyPoint, int aiIconResID, long ai64GainPoint, String apszGreetings);
    void onSendLikeNotify(long ai64Id);
    void onLiveShowMoneyChangeNotify(String strTotalMoney);
    /**
     * The type and effect arrive as short, not byte as in the other callbacks.
     */
    void onLiveShowLevelExpChangeNotify(short abyType, long ai64Id, String strNickName, int iBaseLevel, int ilevel, long ai64exp, short abyeffet);
    void onAwardPropNotifyJson(long i64FromID, String szFromUserName, long i64ToID, String szToUserName, int iGiftID, String szGiftName, int iTimes, String pszUserBalance, String pszPrizeval, int Combo);
    void onLiveShowBigGiftNotify(Object apBigGiftNotify);
    void onLiveShowSuperChatMessage(Object apBigGiftNotify);
}
