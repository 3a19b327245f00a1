/*
 * Holds the criteria of a match request as values set once by a constructor, with no setters: play
 * type, server type, pairing mode, the user's own sex and age with how each is matched, and sid.
 * It is Parcelable: writeToParcel writes the eight ints in declaration order, and the parcel
 * constructor reads them back in the same order.
 */
package com.dravonia.sgame.game.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 匹配参数
 */
public class MatchParam implements Parcelable {

    /**
     * These are the defined pair_type values, but the constructor does not check them, so any int
     * is stored as given.
     */
    public final static int PAIR_TYPE_GAME_SELECT = 1;
    public final static int PAIR_TYPE_FIND_PLAYER_GAME = 2;
    public final static int PAIR_TYPE_FIND_PLAYER = 3;

    /**
     * Stores every argument unchanged; sid is the last parameter, just as it is last in the
     * parcel.
     */
    public MatchParam(int pid, int need_svr_type, int pair_type, int sex, int sex_pair_type, int age, int age_pair_type, int sid) {
        this.pid = pid;
        this.need_svr_type = need_svr_type;
        this.pair_type = pair_type;
        this.sex = sex;
        this.sex_pair_type = sex_pair_type;
        this.age = age;
        this.age_pair_type = age_pair_type;
        this.sid = sid;
    }

    int pid;				//类型PID
    int need_svr_type;	//匹配类型
    int pair_type;		//匹配方式  1   选择的游戏进行随机的匹配   2  在选择的游戏范围选择对手   3   在所有的游戏范围选择对手
    int sex;				//性别
    int sex_pair_type;		//性别匹配方式
    int age;				//年龄
    int age_pair_type;	//年龄匹配方式
    int sid;



    public int getPid() {
        return pid;
    }

    public int getNeed_svr_type() {
        return need_svr_type;
    }

    public int getPair_type() {
        return pair_type;
    }

    public int getSex() {
        return sex;
    }

    public int getSex_pair_type() {
        return sex_pair_type;
    }

    public int getAge() {
        return age;
    }

    public int getAge_pair_type() {
        return age_pair_type;
    }

    public int getSid() {
        return sid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This write order is the wire contract with MatchParam(Parcel). Changing one without the
        // other silently swaps values between fields, since all eight are ints.
        parcel.writeInt(pid);
        parcel.writeInt(need_svr_type);
        parcel.writeInt(pair_type);
        parcel.writeInt(sex);
        parcel.writeInt(sex_pair_type);
        parcel.writeInt(age);
        parcel.writeInt(age_pair_type);
        parcel.writeInt(sid);
    }

    public static final Creator<MatchParam> CREATOR = new Creator<MatchParam>() {
        @Override
        public MatchParam createFromParcel(Parcel in) {
            return new MatchParam(in);
        }

        @Override
        public MatchParam[] newArray(int size) {
            return new MatchParam[size];
        }
    };

    protected MatchParam(Parcel in) {
        pid = in.readInt();
        need_svr_type = in.readInt();
        pair_type = in.readInt();
        sex = in.readInt();
        sex_pair_type = in.readInt();
        age = in.readInt();
        age_pair_type = in.readInt();
        sid = in.readInt();
    }

}
