/*
 * Pairs a user id with the time of the last chat with that friend; the no-arg constructor leaves
 * both at 0.
 */
package com.dravonia.sgame.beans.main;

public class FriendLastChat {

    long mTime ;
    long mUsrId ;

    public FriendLastChat(long mTime, long mUsrId) {
        this.mTime = mTime;
        this.mUsrId = mUsrId;
    }

    public FriendLastChat() {
    }

    public long getMTime() {
        return mTime;
    }

    public void setMTime(long mTime) {
        this.mTime = mTime;
    }

    public long getMUsrId() {
        return mUsrId;
    }

    public void setMUsrId(long mUsrId) {
        this.mUsrId = mUsrId;
    }
}
