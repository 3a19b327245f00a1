/*
 * Holds a paired player's profile plus audio and session details, carried between Android
 * components through Parcel. Fields are filled by the seven-argument constructor or one by one
 * through setters; the audio, source, home, gender, birthday, age and start fields are only ever
 * set through setters or the Parcel. getSmallImage builds an avatar string from type, isRobot, uid
 * and photo, or hands off to User when type is not 0. writeToParcel and the Parcel constructor
 * must list all sixteen fields in the same order for CREATOR to rebuild an equal object.
 */
package com.dravonia.sgame.main.chat.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravonia.sgame.beans.main.User;

/**
 * 配对时的玩家Bean
 */
public class ChatPairUser implements Parcelable {
    private String nickName;//昵称
    private String photo;
    private long uid;//玩家Id
    private boolean isRobot;//是否为机器人
    private long gameUserId;//游戏内Id
    int type;
    long sessionid;
    String audio_ip;
    int audio_port;
    long channel_id;

    private long mSourceId;
    private String mHome;
    private boolean mMale;
    private long mBirthDay;
    private int start;

    private int age;

    /**
     * Leaves every field at its default (null, 0, false), so callers fill it through the setters.
     */
    public ChatPairUser() {

    }

    /**
     * Sets only identity and session fields; audio_ip, audio_port, channel_id, mSourceId, mHome,
     * mMale, mBirthDay, age and start stay at defaults.
     */
    public ChatPairUser(String nickName, String photo, long uid, long gameUserId, boolean isRobot, int type, long sessionId) {
        this.nickName = nickName;
        this.photo = photo;
        this.uid = uid;
        this.gameUserId = gameUserId;
        this.isRobot = isRobot;
        this.type = type;
        this.sessionid = sessionId;
    }

    public String getNickName() {
        return nickName;
    }


    /**
     * When type is 0 it formats a URL template, picking the robot template if isRobot is true, and
     * fills in a bucket number and photo: a robot with uid 123 gets 123 % 10 = 3, and a non-robot
     * gets 123 % 100 = 23. Any other type delegates to User.getSmallImage with mSourceId and
     * photo, so mSourceId must be set for those users.
     */
    public String getSmallImage() {
        return 0 == type ? String.format(isRobot() ? "http://img.example/rphoto/%d/%s.jpg" : "http://img.example/photo/%d/%s.jpg",
                isRobot ? uid % 10 : uid % 100, photo) :
                User.getSmallImage(mSourceId, photo);
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public boolean isRobot() {
        return isRobot;
    }

    public void setRobot(boolean robot) {
        isRobot = robot;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSessionid() {
        return sessionid;
    }

    public void setSessionid(long sessionid) {
        this.sessionid = sessionid;
    }

    public void setGameUserId(long gameUserId) {
        this.gameUserId = gameUserId;
    }

    public long getGameUserId() {
        return gameUserId;
    }

    public String getAudio_ip() {
        return audio_ip;
    }

    public void setAudio_ip(String audio_ip) {
        this.audio_ip = audio_ip;
    }

    public int getAudio_port() {
        return audio_port;
    }

    public void setAudio_port(int audio_port) {
        this.audio_port = audio_port;
    }

    public long getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(long channel_id) {
        this.channel_id = channel_id;
    }

    public void setSourceId(long mSourceId) {
        this.mSourceId = mSourceId;
    }

    public long getSourceId() {
        return mSourceId;
    }

    public void setHome(String home) {
        mHome = home;
    }

    public String getHome() {
        return mHome;
    }

    public void setMale(boolean mMale) {
        this.mMale = mMale;

    }

    public boolean isMale() {
        return mMale;
    }

    /**
     * Writes the same field as setBirthDay below; both names stay in use, so keep them in step if
     * the storage changes.
     */
    public void setbirthDay(long birthDay) {
        this.mBirthDay = birthDay;
    }

    public long getBirthDay() {
        return mBirthDay;
    }

    public void setBirthDay(long birthDay) {
        this.mBirthDay = birthDay;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }


    /**
     * 返回存储值减一
     **/
    public int getStart() {
        // Returns the stored value minus one: setStart(5) makes this return 4, and an unset start
        // of 0 returns -1. The Parcel holds the raw stored value, so a round trip does not shift
        // it again.
        return start-1;
    }

    public void setStart(int start) {
        this.start = start;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must mirror the Parcel constructor field by field; a mismatch shifts every
        // later read.
        dest.writeString(this.nickName);
        dest.writeString(this.photo);
        dest.writeLong(this.uid);
        dest.writeLong(this.gameUserId);
        // Booleans travel as a byte 1 or 0 and are read back as true for any nonzero byte.
        dest.writeByte(this.isRobot ? (byte) 1 : (byte) 0);
        dest.writeInt(this.type);
        dest.writeLong(this.sessionid);
        dest.writeString(this.audio_ip);
        dest.writeInt(this.audio_port);
        dest.writeLong(this.channel_id);
        dest.writeLong(this.mSourceId);
        dest.writeString(this.mHome);
        dest.writeByte(this.mMale ? (byte) 1 : (byte) 0);
        dest.writeLong(this.mBirthDay);
        dest.writeInt(this.age);
        dest.writeInt(this.start);
    }

    protected ChatPairUser(Parcel in) {
        this.nickName = in.readString();
        this.photo = in.readString();
        this.uid = in.readLong();
        this.gameUserId = in.readLong();
        this.isRobot = in.readByte() != 0;
        this.type = in.readInt();
        this.sessionid = in.readLong();
        this.audio_ip = in.readString();
        this.audio_port = in.readInt();
        this.channel_id = in.readLong();
        this.mSourceId = in.readLong();
        this.mHome = in.readString();
        this.mMale = in.readByte() != 0;
        this.mBirthDay = in.readLong();
        this.age = in.readInt();
        this.start = in.readInt();
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel via the protected Parcel
     * constructor.
     */
    public static final Creator<ChatPairUser> CREATOR = new Creator<ChatPairUser>() {
        @Override
        public ChatPairUser createFromParcel(Parcel source) {
            return new ChatPairUser(source);
        }

        @Override
        public ChatPairUser[] newArray(int size) {
            return new ChatPairUser[size];
        }
    };
}
