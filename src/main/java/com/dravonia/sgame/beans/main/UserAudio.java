/*
 * Holds one stored voice clip and moves it between Android components as a Parcelable.
 * writeToParcel and the protected Parcel constructor move the same five fields in the same order,
 * and CREATOR is what Parcel calls to rebuild one clip or to allocate an array of them.
 */
package com.dravonia.sgame.beans.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One voice clip of a user. pid is the owning User's uid (the to-many join column).
 */
public class UserAudio implements Parcelable {

    /**
     * LocalManager.save deletes every clip whose pid equals a user's uid before inserting that
     * user's current list, so this value decides which rows get replaced.
     */
    private long pid;
    private long id;
    private long uid;
    private int sort;
    private String audioNum;

    public UserAudio(long pid, long id, long uid, int sort, String audioNum) {
        this.pid = pid;
        this.id = id;
        this.uid = uid;
        this.sort = sort;
        this.audioNum = audioNum;
    }

    public UserAudio() {
    }

    public long getPid() {
        return this.pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUid() {
        return this.uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getSort() {
        return this.sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getAudioNum() {
        return this.audioNum;
    }

    public void setAudioNum(String audioNum) {
        this.audioNum = audioNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: the Parcel constructor reads pid, id, uid, sort and
        // audioNum back in the same sequence, so a field added or moved in one place must change
        // in both.
        dest.writeLong(this.pid);
        dest.writeLong(this.id);
        dest.writeLong(this.uid);
        dest.writeInt(this.sort);
        dest.writeString(this.audioNum);
    }

    protected UserAudio(Parcel in) {
        this.pid = in.readLong();
        this.id = in.readLong();
        this.uid = in.readLong();
        this.sort = in.readInt();
        this.audioNum = in.readString();
    }

    public static final Creator<UserAudio> CREATOR = new Creator<UserAudio>() {
        @Override
        public UserAudio createFromParcel(Parcel source) {
            return new UserAudio(source);
        }

        @Override
        public UserAudio[] newArray(int size) {
            return new UserAudio[size];
        }
    };
}
