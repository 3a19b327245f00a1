/*
 * Declares the callbacks through which the room kernel reports room-level events to an
 * implementer. These cover connection loss, the outcomes of a room login, users entering, leaving
 * and being listed, chat, broadcasts, management actions, room property and state changes, and
 * live-show data. Users, lists and several error texts arrive as untyped Object or Object[]
 * values, so an implementer must cast them to whatever concrete types the kernel passes. Every
 * array parameter comes with a separate count parameter.
 */
package dravonia1android.iroom;

/**
 * Callbacks of the room kernel: room login, users, chat and room state.
 */
public interface IBaseProcess {
    void onConnetAborted();
    /**
     * The error text is typed Object, not String, so its concrete type depends on the caller.
     */
    void onLoginFailed(int byError, Object pszError);
    void onLoginTimeOut(int nRoomId);
    void onLoginSucc(int ulToken, int alRoomState, long i64RoomProperty, String pszTopic, String pszSalutatory, String pszRoomPsw);
    void onUserEnter(Object pUser);
    /**
     * byLeaveType, like every byte parameter here, is Java's signed byte: a kernel value above 127
     * arrives negative and must be masked with 0xFF to read it unsigned.
     */
    void onUserLeave(long ai64UserID, byte byLeaveType, String pszReason);
    /**
     * usCount is a signed short, so a count above 32767 would arrive negative.
     */
    void onUserList(Object[] ppUser, short usCount);
    void onUserListEx(Object[] ppUser, short usCount, byte bflag);
    void onUserDataExList(Object[] ppUser, short usCount, byte bflag);
    void onFlower(long ai64From, long ai64To, int alFlowerIndex);
    void onChatMessage(byte byChatType, long ai64From, long ai64To, String apszMood, String apszContrl, String apszContent);
    void onBroadCast(long ai64UserID, String apsCastContent);
    void onVisitorUserInfo(long ai64VisitorID, String apszNickName, short ausPhotoNumber);
    void onUserBeOperatedNotify(long ai64ManagerID, long ai64UserID, byte byOpType, String apszDescribe);
    void onRoomPropertyChangedNotify(long ai64ManagerID, String apszTopic, String apszSalutatory, String apszExtPassWord, boolean abExtLocked, boolean abExtEnabled);
    void onRoomBackGroundBmp(String apszBmp);
    void onBlackList(int ausCount, Object[] apBlackList);
    void onBlackIPList(int ausCount, Object[] apBlackList);
    void onRoomStateChangedNotify(long ai64ManagerID, int ausPropType, boolean abValue);
    void onUserHermitStateChanged(long ai64UserID, boolean abHermit);
    void onUserInfoChanged(Object apMdInfo);
    void onUserGeneralInfo(long ai64UserID, int ausType);
    void onLostRateRs(long ai64UserID, int aiLostRate);
    void onWeekStarNotify(long ai64UserID, int aiGiftID, int aiCount, boolean bNewUser, boolean abEnd);
    void onPeerNotify(long ai64UserID, int aiPeerLevel, boolean bNewUser);
    void onSellerNotify(long ai64UserID, boolean bNewUser);
    void onBroadCastNewID(int muLocationID, String muContent, int muTemplateID);
    void onChatVerifyCode(String apszURL);
    void onManageUserResult(long ai64UserID, byte aiOpType, byte aiResult, String pszDescription);
    /**
     * This method's name starts with an upper-case letter, unlike the others; implementations must
     * match it exactly to override it.
     */
    void OnLiveShowOwnerLogin(long ai64VisitorID, int byError, int Token, Object errormsg);
    void onGetLiveShowData(String aiAudience, String aiMoney, String aiReation, String newFans, int nTime);
    void onLiveShowGetVideoPullURL(String strUrl, byte count);
    void onLiveShowGetVideoPushURL(String pURL, byte bMicIndex);
    void onLiveShowGetVideoPullURLList(Object[] pURLList, int aiCount);
    void onLiveShowIntimacyNotify(long muIntimacy);
    void onLiveShowUserList(Object[] userList, int usCount);
    void onLiveShowUserEnter(Object user);
    void onLiveShowRoomBroadcast(Object[] bradcastList, int count);
    void onChangeUserLeaveState(long userId, int state);
    /**
     * The JSON payload is typed Object, so an implementer must check or cast it before parsing.
     */
    void onLiveShowCommonMsgJson(int wCrsType, Object pszJson);
}
