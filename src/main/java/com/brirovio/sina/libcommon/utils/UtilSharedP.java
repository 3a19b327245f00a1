/*
 * Wraps one SharedPreferences file in typed getters and setters, using the constants as keys.
 * Every setter opens an editor, puts or removes one or more keys, and commits at once, so each
 * call is a separate synchronous write. Getters return a fixed default when a key is absent, and
 * the defaults differ from key to key: most flags read true, some read false, IDs read -1 and the
 * gift count reads 1. The one-time flags start true and are cleared by a setter that writes false.
 * Instances built on the same file name share the same stored values.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class UtilSharedP {

    private static final String TAG = UtilSharedP.class.getSimpleName();
    public final static String IFTAKEATTENTION = "ifTakeAttenton";
    public final static String IFFOURS = "ifFours";
    /**
     * Name of the default preferences file opened by the one-argument constructor, not a key
     * inside it.
     */
    public static final String NAME_SAVE_USER_INFO = "USERAUDO";
    public static final String NAME_SAVE_USER_ID = "UserID";
    public static final String NAME_SAVE_USER_NAME = "UserName";
    public static final String NAME_SAVE_USER_PASSWORD = "UserPassword";
    public static final String FIRSTINSTALL = "firstInstall";
    public static final String FIRSTLOGIN = "firstLogin";
    public static final String FIRSTLOAD = "firstLoad";// 提示定位框
    public static final String FIRSTSTAGEMAIN = "firstStageMain";
    public static final String FIRSTLIVINGMAIN = "firstLivingMain";
    public static final String ROOM_IS_FRIST = "ROOM_IS_FRIST";
    public static final String ROOM_IS_FRIST_GIFT = "ROOM_IS_FRIST_GIFT";
    public static final String LOOK_ROOM_FIRST = "LOOK_ROOM_FIRST";//用户首次进入观看直播间
    /**
     * Key holding a millisecond timestamp written by setUpdateTime.
     */
    public static final String update_alert_time = "update_alert_time";
    public static final String room_first_login = "room_first_login";
    public static final String room_first_login_for_egg = "room_first_login_for_egg";
    public static final String ADVERTISING_LOGO_URL = "logourl";
    public static final String ADVERTISING_UPDATE_TIEM = "updatetime";
    public static final String ADVERTISING_SITE_URL_MD5 = "siteUrlMd5";
    public static final String LASTEST_GIFT_SWITCH = "LASTEST_GIFT_SWITCH";
    public static final String LASTEST_GIFT_ID = "LASTEST_GIFT_ID";
    public static final String LASTEST_GIFT_NUM = "LASTEST_GIFT_NUM";
    public static final String LEFTMENU_FRIST_FLAG = "LEFTMENU_FRIST_FLAG";
    public static final String PUSH_ANCHOR_FLAG = "PUSH_ANCHOR_FLAG";
    public static final String GAME_NEW_FLAG = "GAME_NEW_FLAG";
    public static final String GIGT_GIF_FLAG = "GIGT_GIF_FLAG";

    public static final String SEARCH_WORDS = "SEARCH_WORDS";
    public static final String SEARCH_ROOM_WORDS = "SEARCH_ROOM_WORDS";
    public static final String SEARCH_ANCHOR_WORDS = "SEARCH_ANCHOR_WORDS";

    public static final String NO_READ_MSG_WARN = "no_read_msg_warn";

    public static final String _3G_VOICE = "3g_voice";
    public static final String _3G_VIDEO = "3g_video";
    public static final String _BACK_PLAY_AUDIO = "back_play_audio";

    public static final String _3G_MSG = "3g_msg";

    public static final String AUDIO_DAY = "audio_day";
    public static final String AUDIO_MONTH = "audio_month";
    public static final String PIC_DAY = "pic_day";
    public static final String PIC_MONTH = "pic_month";
    public static final String VIDEO_DAY = "video_day";
    public static final String VIDEO_MONTH = "video_month";
    public static final String TODAY_3G = "today_3g";
    public static final String FENGBO_WATCHWORD = "FENGBO_WATCHWORD";

    public static final String INSTALL_FIRST = "INSTALL_FIRST";
    public static final String APP_RESTART = "USER_APP_RESTART";
    public static final String AUTH_SWITCH_STATE = "AUTH_SWITCH_STATE";


    public static final String FIRST_REQUEST_PERMISSION_PHONE_STORAGE = "FIRST_REQUEST_PERMISSION_PHONE_STORAGE";
    public static final String FIRST_REQUEST_PERMISSION_CAMERA_RECORD = "FIRST_REQUEST_PERMISSION_CAMERA_RECORD";
    public static final String FIRST_REQUEST_PERMISSION_RECORD = "FIRST_REQUEST_PERMISSION_RECORD";

    public static final String USER_INFO = "USER_INFO";
    //游客ID
    public static final String USER_GUEST_ID = "guest_id";

    /**
     * Assigned once in the constructor; every getter and setter reads or writes through it.
     */
    private SharedPreferences sp;
    private Context context;

    private final static Object lock = new Object();

    /**
     * Exposes the underlying preferences so callers can use keys not wrapped here; writes made
     * through it land in the same file.
     */
    public SharedPreferences getSp() {
        return sp;
    }

    /**
     * MODE_PRIVATE keeps the file private to the app.
     */
    public UtilSharedP(Context context) {
        super();
        this.context = context;
        sp = context.getSharedPreferences(NAME_SAVE_USER_INFO, Context.MODE_PRIVATE);
    }


    /**
     * Same as the default constructor but with a caller-chosen file; two instances given the same
     * name see the same values.
     */
    public UtilSharedP(Context context, String spName) {
        super();
        this.context = context;
        sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /************************************************
     * 常规方法
     ****************************************************/
    public void setBooleanValue(String spKey, Boolean b) {
        // commit writes synchronously on the calling thread and its boolean result is ignored; a
        // null Boolean throws NullPointerException when unboxed for putBoolean.
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(spKey, b);
        editor.commit();
    }

    public boolean getBooleanValue(String spKey) {
        // Absent keys read as true, so a key never written behaves as set; reading a key stored
        // with another type throws ClassCastException.
        return sp.getBoolean(spKey, true);
    }

    public void setStringValue(String spKey, String str) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(spKey, str);
        editor.commit();
    }

    public String getStringValue(String spKey) {
        // Returns "" rather than null for a missing key, so callers cannot tell an empty stored
        // string from no value.
        return sp.getString(spKey, "");
    }

    public void setIntValue(String spKey, int i) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(spKey, i);
        editor.commit();
    }

    public int getIntValue(String spKey) {
        // Default 0 cannot be told apart from a stored 0.
        return sp.getInt(spKey, 0);
    }

    public void setFloatValue(String spKey, Float i) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat(spKey, i);
        editor.commit();
    }

    public float getFloatValue(String spKey) {
        // Like getIntValue, a missing key reads as 0.
        return sp.getFloat(spKey, 0);
    }

    public void setLongValue(String spKey, Long i) {
        SharedPreferences.Editor editor = sp.edit();
        // A null Long throws NullPointerException when unboxed for putLong.
        editor.putLong(spKey, i);
        editor.commit();
    }

    public long getLongValue(String spKey) {
        return sp.getLong(spKey, 0);
    }

    public void setRoomFirst(boolean isFirst) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(ROOM_IS_FRIST, isFirst);
        editor.commit();
    }

    public boolean getRoomFirst() {
        // Defaults to true, so removeRoomFirst returns the flag to its first-time state.
        return sp.getBoolean(ROOM_IS_FRIST, true);
    }

    public void removeRoomFirst() {
        SharedPreferences.Editor editor = sp.edit();
        // Removing the key rather than writing false makes the next getRoomFirst fall back to
        // true.
        editor.remove(ROOM_IS_FRIST);
        editor.commit();
    }

    public void setLastGiftSwitch(boolean isOpen) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(LASTEST_GIFT_SWITCH, isOpen);
        editor.commit();
    }

    public boolean getLastGiftSwitch() {
        return sp.getBoolean(LASTEST_GIFT_SWITCH, true);
    }

    public void removeLastGiftSwitch() {
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(LASTEST_GIFT_SWITCH);
        editor.commit();
    }

    public void setLastGiftID(long giftID) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(LASTEST_GIFT_ID, giftID);
        editor.commit();
    }

    public long getLastGiftID() {
        // -1 is the default so callers can tell no stored gift ID from a real one.
        return sp.getLong(LASTEST_GIFT_ID, -1);
    }

    public void removeLastGiftID() {
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(LASTEST_GIFT_ID);
        editor.commit();
    }

    public void setLastGiftNum(int num) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(LASTEST_GIFT_NUM, num);
        editor.commit();
    }

    public int getLastGiftNum() {
        // Default count is 1, not 0, when nothing has been stored.
        return sp.getInt(LASTEST_GIFT_NUM, 1);
    }

    public void removeLastGiftNum() {
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(LASTEST_GIFT_NUM);
        editor.commit();
    }

    public void setFristLeftMenu(boolean isFrist) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(LEFTMENU_FRIST_FLAG, isFrist);
        editor.commit();
    }

    public boolean getFristLeftMenu() {
        return sp.getBoolean(LEFTMENU_FRIST_FLAG, true);
    }

    public void removeFristLeftMenu() {
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(LEFTMENU_FRIST_FLAG);
        editor.commit();
    }


    public void setPushAnchor(boolean isOnline) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(PUSH_ANCHOR_FLAG, isOnline);
        editor.commit();
    }

    public boolean getPushAnchor() {
        return sp.getBoolean(PUSH_ANCHOR_FLAG, true);
    }

    public void removePushAnchor() {
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(PUSH_ANCHOR_FLAG);
        editor.commit();
    }

    public void setGameNew(boolean isShow) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(GAME_NEW_FLAG, isShow);
        editor.commit();
    }

    public boolean getGameNew() {
        return sp.getBoolean(GAME_NEW_FLAG, true);
    }

    public void removeGameNew() {
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(GAME_NEW_FLAG);
        editor.commit();
    }

    public void setIsGifAnim(boolean isAnim) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(GIGT_GIF_FLAG, isAnim);
        editor.commit();
    }

    public boolean getIsGifAnim() {
        return sp.getBoolean(GIGT_GIF_FLAG, true);
    }

    public void removeIsGifAnim() {
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(GIGT_GIF_FLAG);
        editor.commit();
    }

    // 搜索关键字
    public void setSearchWords(String words) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SEARCH_WORDS, words);
        editor.commit();
    }

    public String getSearchWords() {
        return sp.getString(SEARCH_WORDS, "");
    }

    public void removeSearchWords() {
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(SEARCH_WORDS);
        editor.commit();
    }

    public void setSearchRoomWords(String words) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SEARCH_ROOM_WORDS, words);
        editor.commit();
    }

    public String getSearchRoomWords() {
        return sp.getString(SEARCH_ROOM_WORDS, "");
    }

    public void removeSearchRoomWords() {
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(SEARCH_ROOM_WORDS);
        editor.commit();
    }

    public void setSearchAnchorWords(String words) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SEARCH_ANCHOR_WORDS, words);
        editor.commit();
    }

    public String getSearchAnchorWords() {
        return sp.getString(SEARCH_ANCHOR_WORDS, "");
    }

    public void removeSearchAnchorWords() {
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(SEARCH_ANCHOR_WORDS);
        editor.commit();
    }

    public void setNoReadMsgWarn(boolean warn) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(NO_READ_MSG_WARN, warn);
        editor.commit();
    }

    public boolean isNoReadMsgWarn() {
        // Defaults to false, unlike most flags here, so the warning stays off until set.
        return sp.getBoolean(NO_READ_MSG_WARN, false);
    }

    // 流量除外
    public void set3G_VOICE(boolean warn) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(_3G_VOICE, warn);
        editor.commit();
    }

    // 流量除外
    public void set3G_MSG(boolean warn) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(_3G_MSG, warn);
        editor.commit();
    }

    // 流量除外
    public void set3G_VIDEO(boolean warn) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(_3G_VIDEO, warn);
        editor.commit();
    }

    public boolean is3G_VOICE() {
        // Voice and message default to true, while video and background audio default to false.
        return sp.getBoolean(_3G_VOICE, true);
    }

    public boolean is3G_MSG() {
        return sp.getBoolean(_3G_MSG, true);
    }

    public boolean is3G_VIDEO() {
        return sp.getBoolean(_3G_VIDEO, false);
    }

    public boolean isBackGroundPlayAudio() {
        return sp.getBoolean(_BACK_PLAY_AUDIO, false);
    }

    public void setBackGroundPlayAudio(boolean warn) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(_BACK_PLAY_AUDIO, warn);
        editor.commit();
    }

    /**
     * 用户登入相关操作
     ***************************************************************/

    public void setAudioLogin(String name, String password) {
        // Name and password go into one commit, so both are written together.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(NAME_SAVE_USER_NAME, name);
        editor.putString(NAME_SAVE_USER_PASSWORD, password);
        editor.commit();

    }

    public String[] loadLoginInfo() {
        // Index 0 holds the name and index 1 the password; each is "" if never saved.
        String[] result = new String[2];
        result[0] = sp.getString(NAME_SAVE_USER_NAME, "");
        result[1] = sp.getString(NAME_SAVE_USER_PASSWORD, "");
        return result;
    }

    /**
     * 第一次安装
     */
    public boolean isFirstInstall() {
        // Reads true until setFirstInstall runs, which only ever writes false.
        return sp.getBoolean(FIRSTINSTALL, true);
    }

    public void setFirstInstall() {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(FIRSTINSTALL, false);
        editor.commit();
    }

    /**
     * 第一次打开欢迎页
     */
    public boolean isFirstLogin() {
        return sp.getBoolean(FIRSTLOGIN, true);
    }

    public void setFirstLogin() {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(FIRSTLOGIN, false);
        editor.commit();
    }

    /**
     * 是否第一次加载
     */
    public boolean isFirstLoad() {
        // Key FIRSTLOAD; reads true until setFirstLoad stores false.
        return sp.getBoolean(FIRSTLOAD, true);
    }

    public void setFirstLoad() {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(FIRSTLOAD, false);
        editor.commit();
    }

    /**
     * 房间连接后第一次提示送礼
     */
    public boolean isFirstGift() {
        return sp.getBoolean(ROOM_IS_FRIST_GIFT, true);

    }

    public void setFirstGift() {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(ROOM_IS_FRIST_GIFT, false);
        editor.commit();
    }

    /**
     * 是否第一次入场聊天提示
     */
    public boolean isFirstStageMain() {
        return sp.getBoolean(FIRSTSTAGEMAIN, true);
    }

    public void setFirstStageMain() {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(FIRSTSTAGEMAIN, false);
        editor.commit();
    }

    /**
     * 是否第一次入场走秀提示
     */
    public boolean isFirstLivingMain() {
        return sp.getBoolean(FIRSTLIVINGMAIN, true);
    }

    public void setFirstLivingMain() {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(FIRSTLIVINGMAIN, false);
        editor.commit();
    }

    /**
     * 延时重新显示关注
     */
    public boolean isifAddto() {
        return sp.getBoolean(UtilSharedP.IFTAKEATTENTION, true);
    }

    public void setifAddto(boolean ifAddto) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(IFTAKEATTENTION, ifAddto);
        editor.commit();
    }

    public boolean isIfFourLater(String times) {
        // Compares the argument with the stored string, whose default is "1"; so before any set,
        // isIfFourLater("1") is true and "2" is false; a null argument throws
        // NullPointerException.
        return times.equals(sp.getString(IFFOURS, "1"));
    }

    public void setIfFourLater(String times) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(IFFOURS, times);
        editor.commit();
    }

    public void setUpdateTime() {
        SharedPreferences.Editor editor = sp.edit();
        // Stores milliseconds since the epoch from Date.getTime.
        editor.putLong(update_alert_time, new Date().getTime());
        editor.commit();
    }

    public long getUpdateTime() {
        // Returns 0 when setUpdateTime has never run.
        return sp.getLong(update_alert_time, 0);
    }


    public void setRoomFirstLogin() {
        SharedPreferences.Editor editor = sp.edit();
        // Writes only false, so getRoomFirstLogin goes from true to false once and no method here
        // turns it back.
        editor.putBoolean(room_first_login, false);
        editor.commit();
    }

    public boolean getRoomFirstLogin() {
        return sp.getBoolean(room_first_login, true);
    }


    public void setRoomFirstLoginForEgg() {
        SharedPreferences.Editor editor = sp.edit();
        // Same one-way false write as setRoomFirstLogin, on a separate key.
        editor.putBoolean(room_first_login_for_egg, false);
        editor.commit();
    }

    public boolean getRoomFirstLoginForEgg() {
        return sp.getBoolean(room_first_login_for_egg, true);
    }

    // 游客ID
    public void setGuestId(long id) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(USER_GUEST_ID, id);
        editor.commit();
    }

    public long getGuestId() {
        // -1 means no guest ID has been stored.
        return sp.getLong(USER_GUEST_ID, -1);
    }

    public void setAdverting(String logourl, String updatetime, String siteUrlMd5) {
        // All three values share one commit and are read back by getAdverting in the same order.
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(ADVERTISING_LOGO_URL, logourl);
        editor.putString(ADVERTISING_UPDATE_TIEM, updatetime);
        editor.putString(ADVERTISING_SITE_URL_MD5, siteUrlMd5);
        editor.commit();
    }

    public String[] getAdverting() {
        // Index 0 is the logo URL, 1 the update time and 2 the MD5 value; each is "" when absent.
        String[] value = new String[3];
        value[0] = sp.getString(ADVERTISING_LOGO_URL, "");
        value[1] = sp.getString(ADVERTISING_UPDATE_TIEM, "");
        value[2] = sp.getString(ADVERTISING_SITE_URL_MD5, "");
        return value;
    }


    public void setFBWatchword(String watchword) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(FENGBO_WATCHWORD, watchword);
        editor.commit();
    }

    public String getFBWatchword() {
        return sp.getString(FENGBO_WATCHWORD, "");
    }

    public void setAuthSwitchState(int state) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(AUTH_SWITCH_STATE, state);
        editor.commit();
    }

    public int getAuthSwitchState() {
        // State 0 is returned when none has been stored.
        return sp.getInt(AUTH_SWITCH_STATE, 0);
    }

    public boolean isFirstRequestPermissionPhoneStorage() {
        // Permission flags read true until their setter stores a value; the setters take any
        // boolean, so true can be written back.
        return sp.getBoolean(FIRST_REQUEST_PERMISSION_PHONE_STORAGE, true);
    }

    public void setFirstRequestPermissionCameraRecord(boolean requested) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(FIRST_REQUEST_PERMISSION_CAMERA_RECORD, requested);
        editor.commit();
    }

    public boolean isFirstRequestPermissionCameraRecord() {
        return sp.getBoolean(FIRST_REQUEST_PERMISSION_CAMERA_RECORD, true);
    }

    public void setFirstRequestPermissionRecord(boolean requested) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(FIRST_REQUEST_PERMISSION_RECORD, requested);
        editor.commit();
    }

    public boolean isFirstRequestPermissionRecord() {
        return sp.getBoolean(FIRST_REQUEST_PERMISSION_RECORD, true);
    }

    public void setFirstRequestPermissionPhoneStorage(boolean requested) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(FIRST_REQUEST_PERMISSION_PHONE_STORAGE, requested);
        editor.commit();
    }

}
