/*
 * Declares the callbacks through which the room kernel reports account login results, user
 * profiles, profile changes, room lists, user values, stored rooms and status changes.
 */
package dravonia1android.iroom;

/**
 * Callbacks of the room kernel: account login, user info and room lists.
 */
public interface IOBaseProcess {
    void onLoginRet(byte mbyResult, long miUserId, String macReason, byte isNew, String strToken);
    /**
     * Birthday month, day and country are signed bytes, so any value above 127 would arrive
     * negative.
     */
    void onUserInfo(long aiUserId, String apszNickName, int ausPhotoNumber, boolean mbSex, int mlTotalOnlineTime, int mwBirthdayYear, byte mbyBirthdayMonth, byte mbyBirthdayDay, byte mbyCountry, String macProvince, String macCity, String macUserIntro, String macUserEmotion, String macUserBloodType);
    void onChgUserInfo(byte mbyResult, byte mbyOption, long mi64ParamUserId);
    void onRoomlist(Object[] apRoomList, int acount);
    void onUserValue(long userid, int Valuesum, Object[] Valuelist, int count);
    void onStoreRoom(long miUserId, int mlRoomID, byte mbyType, String macRoomName);
    void onStatusChg(long miUserId, byte mbyType);
}
