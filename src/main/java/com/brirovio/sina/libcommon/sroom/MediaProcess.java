/*
 * Singleton implementation of the room kernel's IMediaProcess callbacks, handed to
 * JRoomKernel.initRoomProcess by JNIWrap.init. The callbacks cover mic order and mic lists,
 * speaker lists, mic applications and speaking, one-to-one voice chat requests, replies and stops,
 * mic management, AV server changes and VIP watching requests. Each body is empty, so every event
 * is received and dropped here.
 */
package com.brirovio.sina.libcommon.sroom;

import dravonia1android.iroom.IMediaProcess;

public class MediaProcess implements IMediaProcess {

	private final static String TAG = MediaProcess.class.getSimpleName();
	private static MediaProcess mediaProcess = null;


	private MediaProcess() {

	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static MediaProcess getInstance() {
		if (mediaProcess == null) {
			mediaProcess = new MediaProcess();
		}
		return mediaProcess;
	}

	/*
        麦序列表

        起源模块：房间Kernel
        触发时机：用户进入房间后，收到麦序列表
	*/

	@Override
	public void onMicOrderList(long[] apList, int usCount) {

	}

	/**
	 * The mic list arrives as an Object array with its count passed separately in usCount; neither
	 * is used.
	 */
	@Override
	public void onMicList(Object[] apMicList, int usCount) {

	}


	@Override
	public void onSpeakerList(Object[] apSpeakerList, int usCount) {

	}


	@Override
	public void onApplyMicRs(byte abyMicIndex) {

	}


	@Override
	public void onBeginSpeak(byte abyMicIndex) {

	}



	@Override
	public void onVoiceChatRQ(long muSrcUID) {

	}


	/**
	 * The reply result comes as a byte code together with both the source and destination user
	 * ids.
	 */
	@Override
	public void onVoiceChatRS(byte abyResult, long mi64SrcUserID, long mi64DestUserID) {

	}


	@Override
	public void onVoiceChatStop(long ai64UserID) {

	}


	@Override
	public void onInsertMicNotify(long ai64ManagerID, long ai64DestUserID, byte abyIndex) {

	}


	@Override
	public void onGiveMic(long ai64ManagerID, long aiUserID) {

	}


	@Override
	public void onMicTimeChanged(long ai64ManagerID, byte byMic, byte abyMinute) {

	}


	@Override
	public void onUserStateRS(long ai64UserID, int alState) {

	}


	@Override
	public void onManageMicStateNotify(long ai64ManagerID, byte abyIndex, byte abyOpType, boolean abState) {

	}


	@Override
	public void onUserVocieStateChanged(long ai64UserID, byte abyState) {

	}


	@Override
	public void onAVSChanged(int aiType, int ausCount, Object[] pAvsList) {

	}

	/**
	 * Takes the same parameter list as onMicListJson2015 below; the two are distinct interface
	 * methods, and each is dispatched on its own.
	 */
	@Override
	public void onMicListJson(Object[] apMicList, int usCount, int mbSupportSplit, int mwMicSplitType, int miVipExp){

	}
    @Override
    public void onMicListJson2015(Object[] apMicList, int usCount, int mbSupportSplit, int mwMicSplitType, int miVipExp)
    {

    }
	@Override
	public void onVipActorOperateID(long ai64UserID, byte abyIndex, byte abyType){

	}

	@Override
	public void onApplyWatchVipRS(long ai64UserID, long ai64VipUserID, byte abyVipIndex, byte abyRes){

	}

	@Override
	public void onViewerApplyWatchRQ(long ai64UserID, long ai64VipUserID){

	}

	@Override
	public void onVipCancleWatching(long ai64UserID, long ai64VipUserID){

	}
}
