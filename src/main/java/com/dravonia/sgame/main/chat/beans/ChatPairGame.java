/*
 * Holds the game picked during pairing: a game id, an int state, a photo string and a message id,
 * all carried together between Android components through Parcel. The constructor sets the first
 * three fields, and msgId is set separately via its setter. writeToParcel and the Parcel
 * constructor form a matched pair that CREATOR uses to rebuild instances.
 */
package com.dravonia.sgame.main.chat.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 配对时的游戏bean
 */
public class ChatPairGame implements Parcelable{
    long gameId;//游戏Id
    int state;//游戏状态
    String gamePhoto;

    public ChatPairGame(long gameId, int state, String gamePhoto) {
        this.gameId = gameId;
        this.state = state;
        this.gamePhoto = gamePhoto;
    }

    public long getGameId() {
        return gameId;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getGamePhoto() {
        return gamePhoto;
    }

    public void setGamePhoto(String gamePhoto) {
        this.gamePhoto = gamePhoto;
    }

    /**
     * Not set by the public constructor, so it stays 0 until setMsgId is called, yet it is still
     * written to and read from the Parcel.
     */
    long msgId;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (long, int, String, long) must match the read order in the Parcel
        // constructor exactly; adding a field means adding it at the same position in both.
        dest.writeLong(this.gameId);
        dest.writeInt(this.state);
        dest.writeString(this.gamePhoto);
        dest.writeLong(this.msgId);
    }

    protected ChatPairGame(Parcel in) {
        this.gameId = in.readLong();
        this.state = in.readInt();
        this.gamePhoto = in.readString();
        this.msgId = in.readLong();
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel, delegating to the
     * protected Parcel constructor.
     */
    public static final Creator<ChatPairGame> CREATOR = new Creator<ChatPairGame>() {
        @Override
        public ChatPairGame createFromParcel(Parcel source) {
            return new ChatPairGame(source);
        }

        @Override
        public ChatPairGame[] newArray(int size) {
            return new ChatPairGame[size];
        }
    };
}
