/*
 * Singleton implementation of the room kernel's IBaseProcess callback interface, passed to
 * JRoomKernel.initRoomProcess by JNIWrap.init alongside the other process objects. Its callbacks
 * cover login results, users entering and leaving, user lists, chat, flowers, broadcasts, room
 * property, state and blacklist changes, and live-show data such as stream URLs, user lists and
 * JSON messages. Every callback body is empty, so each notification reaches this object and goes
 * no further.
 */
package com.brirovio.sina.libcommon.sroom;

import dravonia1android.iroom.IBaseProcess;

/**
 * Holds no room state of its own: the only fields are the log tag and the singleton reference, so
 * one instance can serve the kernel for the life of the process.
 */
public class BaseProcess implements IBaseProcess {

    private final static String TAG = BaseProcess.class.getSimpleName();
    /**
     * Set by the first getInstance call and never cleared, so the kernel and the rest of the app
     * share the same object.
     */
    private static BaseProcess baseProcess = null;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private BaseProcess() {

    }

    public static synchronized BaseProcess getInstance() {
        // Because the method is synchronized, this check and the creation below run under the
        // class lock, so concurrent first calls cannot produce two instances.
        if (baseProcess == null) {
            baseProcess = new BaseProcess();
        }
        return baseProcess;
    }

    /**
     * The abort arrives with no details such as a reason or room id; the body ignores it.
     */
    @Override
    public void onConnetAborted() {

    }

    /*
       登陆失败

       起源模块：房间Kernel
       触发时机：SDK登陆失败后
    */
    @Override
    public void onLoginFailed(int byError, Object pszError) {

    }

    /*
       登陆超时

       起源模块：房间Kernel
       触发时机：SDK登陆超时后
    */
    @Override
    public void onLoginTimeOut(int nRoomId) {

    }

    /*
      登入成功消息

      起源模块：房间Kernel
      触发时机：用户进入房间或者登录房间后收到这个通知
      客户端动作指导：记录房间ID，房间密码，房间标题，公告等信息。如果房间状态是正在直播，请打开渲染窗口，准备接收音视频和
    */
    @Override
    public void onLoginSucc(int ulToken, int alRoomState, long i64RoomProperty, String pszTopic, String pszSalutatory, String pszRoomPsw ) {

    }

    /*
        用户进入房间

       起源模块：房间Kernel
       触发时机：用户进入房间消息后
       客户端动作指导：更新用户插入列表
     */
    @Override
    public void onUserEnter(Object pUser) {

    }

    /*
       用户离开房间

       起源模块：房间Kernel
       触发时机：用户离开房间消息后
       客户端动作指导：更新用户列表
     */
    @Override
    public void onUserLeave(long ai64UserID, byte byLeaveType, String pszReason) {

    }

    /*
      用户列表

      起源模块：房间Kernel
      触发时机：用户登录房间成功后会收到一个用户列表
      客户端动作指导：插入用户列表

     */
    @Override
    public void onUserList(Object[] ppUser, short usCount) {

    }

    /*
        扩展用户列表

       起源模块：房间Kernel
       触发时机：连接房间超过10次后收到该消息
       客户端动作指导：插入用户列表
     */
    @Override
    public void onUserListEx(Object[] ppUser, short usCount, byte bflag) {

    }

    /*
     扩展用户详细列表

    起源模块：房间Kernel
    触发时机：连接房间超过10次后收到该消息
    客户端动作指导：插入用户列表
     */
    @Override
    public void onUserDataExList(Object[] ppUser, short usCount, byte bflag) {

    }

    /*
      赠送鲜花通知

      起源模块：房间Kernel
      触发时机：用户赠送用户一轮鲜花消息后发送
      客户端动作指导：显示赠送消息，或做4轮滚动
      备注：该消息比较特别，主要在于他是猎服的点对点通知信息。
     */
    @Override
    public void onFlower(long ai64From, long ai64To, int alFlowerIndex) {

    }

    /*
        聊天消息

        起源模块：房间Kernel
        触发时机：用户进入房间列表后，
        客户端动作指导：根据消息类型，播放语音或者显示文本消息
        备注：多人聊天其实是个群发消息，属于房间自定义消息。可通过该消息建立不同的群。
     */
    @Override
    public void onChatMessage(byte byChatType, long ai64From, long ai64To, String apszMood, String apszContrl, String apszContent) {

    }


    /*
        系统广播

        起源模块：房间Kernel
        触发时机：服务器群发广播消息
        客户端动作指导：广播消息显示，可中奖广播等
    */
    @Override
    public void onBroadCast(long ai64UserID, String apsCastContent) {

    }

    /*
        游客用户信息

        起源模块：房间Kernel
        用途：游客登录后，通过用户列表首条记录，获取达人用户的信息，在涉及到达人信息的时候显示，比如达人头像。
    */
    @Override
    public void onVisitorUserInfo(long ai64VisitorID, String apszNickName, short ausPhotoNumber) {

    }


    /*
        房间管理操作通知

        起源模块：房间Kernel
        用途：房间通知收到这个通知后将房主操作用户的事件显示在房间公屏上

     */
    @Override
    public void onUserBeOperatedNotify(long ai64ManagerID, long ai64UserID, byte byOpType, String apszDescribe) {

    }

    /*
       房间属性改变通知

       起源模块：房间Kernel
       触发时机：用户操作房间属性后，收到这个通知
       用途：房间属性通知

     */

    @Override
    public void onRoomPropertyChangedNotify(long ai64ManagerID, String apszTopic, String apszSalutatory, String apszExtPassWord, boolean abExtLocked, boolean abExtEnabled) {

    }

    /*
      设置房间背景

      起源模块：房间Kernel
      触发时机：用户设置房间背景图后，收到这个通知
      用途：房间属性通知中的房间背景设置

   */
    @Override
    public void onRoomBackGroundBmp(String apszBmp) {

    }

/*
    设置黑名单

    起源模块：房间Kernel
    触发时机：用户设置成功后，收到这个通知
    用途：设置黑名单

 */

    @Override
    public void onBlackList(int ausCount, Object[] apBlackList) {

    }


/*
    设置IP黑名单

    起源模块：房间Kernel
    触发时机：用户设置成功后，收到这个通知
    用途：设置IP黑名单

 */
    @Override
    public void onBlackIPList(int ausCount, Object[] apBlackList) {

    }


/*
   房间其他属性通知

   起源模块：房间Kernel
   触发时机：用户操作房间属性后，收到这个通知
   用途：房间属性通知

*/
    @Override
    public void onRoomStateChangedNotify(long ai64ManagerID, int ausPropType, boolean abValue) {

    }

/*
   设置隐身模式

   起源模块：房间Kernel
   触发时机：服务器未收到后，返回这个通知
   用途：隐身模式

*/
    @Override
    public void onUserHermitStateChanged(long ai64UserID, boolean abHermit) {

    }

    /**
     * The changed user information comes as a plain Object, so its real type is fixed by the
     * kernel rather than by this signature; the body ignores it.
     */
    @Override
    public void onUserInfoChanged(Object apMdInfo) {

    }

/*
   获取最近登录信息

   起源模块：房间Kernel
   触发时机：请求最近登录信息后
 *
 */

    @Override
    public void onUserGeneralInfo(long ai64UserID, int ausType) {

    }

/*
   丢包率返回

   起源模块：房间Kernel
   触发时机：获取丢包率信息后
 *
 */

    @Override
    public void onLostRateRs(long ai64UserID, int aiLostRate) {

    }

/*
    超级主播

    起源模块：房间Kernel
    触发时机：超级主播信息改变

 */

    @Override
    public void onWeekStarNotify(long ai64UserID, int aiGiftID, int aiCount, boolean bNewUser, boolean abEnd) {

    }

/*
   表演达人改变

   起源模块：房间Kernel
   触发时机: 表演达人列表改变后
 *
 */

    @Override
    public void onPeerNotify(long ai64UserID, int aiPeerLevel, boolean bNewUser) {

    }

    /**
     * Takes a user id and a bNewUser flag, like onPeerNotify above but without a level; both
     * values are discarded.
     */
    @Override
    public void onSellerNotify(long ai64UserID, boolean bNewUser) {

    }


    /*
       系统广播

       起源模块：房间Kernel
       触发时机：服务器群发广播消息
       客户端动作指导：广播消息显示，可中奖广播等
   */
    @Override
    public void onBroadCastNewID( int muLocationID, String muContent, int muTemplateID) {

    }


    /*
      聊天验证通知

      起源模块：房间Kernel
      触发时机: 聊天验证结果
    */
    @Override
    public void onChatVerifyCode(String apszURL) {

    }

    /*
     设置管理员

     起源模块：房间Kernel
     触发时机: 设置管理员消息后
   */
    @Override
    public void onManageUserResult(long ai64UserID, byte aiOpType, byte aiResult, String pszDescription) {

    }

    /**
     * The error message arrives as an Object rather than a String, as does pszJson in
     * onLiveShowCommonMsgJson; AnswerProcess and GameProcess in this package decode such Object
     * payloads by casting them to byte[] and building a String.
     */
    @Override
    public void OnLiveShowOwnerLogin(long ai64VisitorID, int byError, int Token, Object errormsg){

    }

    /**
     * 获取主播信息
     */
    @Override
    public void onGetLiveShowData(String aiAudience, String aiMoney, String aiReation, String newFans, int nTime){

    }

    /**
     * 获取视频拉流地址
     */
    @Override
    public void onLiveShowGetVideoPullURL(String strUrl, byte count){

    }

    /**
     * 获取视频推流地址
     */
    @Override
    public void onLiveShowGetVideoPushURL(String pURL, byte bMicIndex){

    }

    /**
     * 获取视频拉流地址列表
     */
    @Override
    public void onLiveShowGetVideoPullURLList(Object[] pURLList, int aiCount){

    }

    /**
     * 获取亲密度
     */
    @Override
    public void onLiveShowIntimacyNotify(long muIntimacy){

    }

    /**
     * The live-show user list comes as an Object array with its count passed separately in
     * usCount; neither is used here.
     */
    @Override
    public void onLiveShowUserList(Object[] userList, int usCount) {

    }

    /**
     * A single entering user arrives as an untyped Object, unlike onUserEnter, which belongs to
     * the room user list; the body ignores it.
     */
    @Override
    public void onLiveShowUserEnter(Object user) {

    }

    /**
     * Broadcast entries arrive as an Object array plus a separate count; nothing is shown or
     * stored.
     */
    @Override
    public void onLiveShowRoomBroadcast(Object[] bradcastList, int count) {

    }

    /**
     * Receives a user id and an int leave state and discards both.
     */
    @Override
    public void onChangeUserLeaveState(long userId, int state) {

    }

    /**
     * wCrsType tells the message kind and pszJson carries the body as an Object; to use it, the
     * body would need the same byte[] to String conversion seen in GameProcess.
     */
    @Override
    public void onLiveShowCommonMsgJson(int wCrsType, Object pszJson) {

    }
}
