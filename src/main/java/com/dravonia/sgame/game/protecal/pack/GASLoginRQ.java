/*
 * A login request with code 1001. The constructor carries the credentials, the device details and
 * source_uid. age, birth day, location and sex are optional profile details. They can only be
 * written afterwards through setters, since the constructor does not take them, and nothing reads
 * them back here.
 */
package com.dravonia.sgame.game.protecal.pack;

import com.dravonia.sgame.game.protecal.BaseProtecal;

public class GASLoginRQ extends BaseProtecal {

    public static final int MSG = 1001;

    byte login_type;//0 fb 1 gool 2 vir
    int pid;
    long uid;
    String token;
    String nick;
    String pnum;
    String ver;
    String mac;
    int pcid;// 1 aid 2 ios 3 win
    long source_uid;

    /**
     * The profile setters must be called after construction. Any that are skipped leave their
     * field at 0 or null.
     */
    public void setAge(int age) {
        this.age = age;
    }

    int age;

    /**
     * Stores into the field birthDay despite the underscored parameter name.
     */
    public void setBirth_day(long birth_day) {
        this.birthDay = birth_day;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    long birthDay;
    String location;
    int sex;//0 男


    public GASLoginRQ(byte login_type, int pid, long uid, String token, String nick, String pnum, String ver, String mac, int pcid, long source_uid) {
        this.login_type = login_type;
        this.pid = pid;
        this.uid = uid;
        this.token = token;
        this.nick = nick;
        this.pnum = pnum;
        this.ver = ver;
        this.mac = mac;
        this.pcid = pcid;
        this.source_uid = source_uid;
    }

    @Override
    public int getMsg() {
        return MSG;
    }
}
