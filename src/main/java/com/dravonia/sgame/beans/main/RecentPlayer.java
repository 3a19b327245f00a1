/*
 * Holds the recent-player reply's nested Player type, which can travel in a Parcel. Player's
 * constructor and writeToParcel must keep the same field order: two images, gender, name, wins,
 * losses, online state, s_uid, user_id.
 */
package com.dravonia.sgame.beans.main;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Server reply for the recently met players; field names are the JSON keys.
 */
public class RecentPlayer {

    /**
     * One recently met player: images, gender, name, wins and losses against the user, online
     * state, platform id and app user id. Parcelable so it can open the user page.
     */
    public static class Player implements Parcelable {

        private String smallImage;
        private String bigImage;
        private boolean male;
        private String nickName;
        private int win;
        private int loss;
        private boolean online;
        private long s_uid;
        private long user_id;

        protected Player(Parcel in) {
            smallImage = in.readString();
            bigImage = in.readString();
            // Booleans are written as one byte, 1 or 0, and any nonzero byte reads back as true.
            male = in.readByte() != 0;
            nickName = in.readString();
            win = in.readInt();
            loss = in.readInt();
            online = in.readByte() != 0;
            // s_uid and user_id are both longs read back to back, so swapping them in only one
            // method would not throw; it would silently exchange the two ids.
            s_uid = in.readLong();
            user_id = in.readLong();
        }

        /**
         * Android uses this static CREATOR to rebuild a Player from a Parcel.
         */
        public static final Creator<Player> CREATOR = new Creator<Player>() {
            @Override
            public Player createFromParcel(Parcel in) {
                return new Player(in);
            }

            @Override
            public Player[] newArray(int size) {
                return new Player[size];
            }
        };

        @Override
        public int describeContents() {
            // Returns 0 because the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Strings may be null; writeString and readString carry a null through unchanged.
            dest.writeString(smallImage);
            dest.writeString(bigImage);
            dest.writeByte((byte) (male ? 1 : 0));
            dest.writeString(nickName);
            dest.writeInt(win);
            dest.writeInt(loss);
            dest.writeByte((byte) (online ? 1 : 0));
            dest.writeLong(s_uid);
            dest.writeLong(user_id);
        }

        public String getSmallImage() {
            return smallImage;
        }

        public String getBigImage() {
            return bigImage;
        }

        public boolean isMale() {
            return male;
        }

        public String getNickName() {
            return nickName;
        }

        public int getWin() {
            return win;
        }

        public int getLoss() {
            return loss;
        }

        public boolean isOnline() {
            return online;
        }

        public long getS_uid() {
            return s_uid;
        }

        public long getUser_id() {
            return user_id;
        }
    }
}
