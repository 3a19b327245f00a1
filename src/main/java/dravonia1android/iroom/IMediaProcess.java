/*
 * Declares the callbacks through which the room kernel reports microphone queues and lists,
 * speaking, voice-chat requests, answers and stops, mic management and audio/video server changes.
 * Lists arrive as untyped arrays with separate counts. The exception is the mic order list, which
 * arrives as user ids in a long array.
 */
package dravonia1android.iroom;

/**
 * Callbacks of the room kernel: microphones, voice chat and audio/video servers.
 */
public interface IMediaProcess {
    void onMicOrderList(long[] apList, int usCount);
    void onMicList(Object[] apMicList, int usCount);
    void onSpeakerList(Object[] apSpeakerList, int usCount);
    void onApplyMicRs(byte abyMicIndex);
    void onBeginSpeak(byte abyMicIndex);
    void onVoiceChatRQ(long muSrcUID);
    /**
     * abyResult is a signed byte; results above 127 arrive negative.
     */
    void onVoiceChatRS(byte abyResult, long mi64SrcUserID, long mi64DestUserID);
    void onVoiceChatStop(long ai64UserID);
    void onInsertMicNotify(long ai64ManagerID, long ai64DestUserID, byte abyIndex);
    void onGiveMic(long ai64ManagerID, long aiUserID);
    void onMicTimeChanged(long ai64ManagerID, byte byMic, byte abyMinute);
    void onUserStateRS(long ai64UserID, int alState);
    void onManageMicStateNotify(long ai64ManagerID, byte abyIndex, byte abyOpType, boolean abState);
    void onUserVocieStateChanged(long ai64UserID, byte abyState);
    void onAVSChanged(int aiType, int ausCount, Object[] pAvsList);
    /**
     * Has the same parameter list as onMicListJson2015, so the two can only be told apart by which
     * method the kernel calls.
     */
    void onMicListJson(Object[] apMicList, int usCount, int mbSupportSplit, int mwMicSplitType, int miVipExp);
    void onMicListJson2015(Object[] apMicList, int usCount, int mbSupportSplit, int mwMicSplitType, int miVipExp);
    void onVipActorOperateID(long ai64UserID, byte abyIndex, byte abyType);
    void onApplyWatchVipRS(long ai64UserID, long ai64VipUserID, byte abyVipIndex, byte abyRes);
    void onViewerApplyWatchRQ(long ai64UserID, long ai64VipUserID);
    void onVipCancleWatching(long ai64UserID, long ai64VipUserID);
}
