/*
 * A request packet that carries an endpoint (ip, port, channel_id) together with the player's
 * identity and device details, and reports code 1018 from getMsg. Values enter only through the
 * two constructors and are read back through getters. No setters are declared.
 */
package com.dravonia.sgame.game.protecal.pack;

import com.dravonia.sgame.game.protecal.BaseProtecal;

public class GASAuidoLoginRQ extends BaseProtecal {

    public static final int MSG = 1018;
    String ip;
    int port;
    long channel_id;

    int pid;
    long uid;
    String token;
    String nick;
    String pnum;//手机号
    String ver;
    String mac;
    int sex;

    /**
     * Short form. It sets only the endpoint and pid, so uid and sex stay 0 and token, nick, pnum,
     * ver and mac stay null. Readers of those getters must allow for that.
     */
    public GASAuidoLoginRQ(String ip, int port, long channel_id, int pid) {
        this.ip = ip;
        this.port = port;
        this.channel_id = channel_id;
        this.pid = pid;
    }

    /**
     * Full form. It fills every field, including the identity strings that the short constructor
     * leaves null.
     */
    public GASAuidoLoginRQ(String ip, int port, long channel_id, int pid, long uid, String token, String nick, String pnum, String ver, String mac, int sex) {
        this.ip = ip;
        this.port = port;
        this.channel_id = channel_id;
        this.pid = pid;
        this.uid = uid;
        this.token = token;
        this.nick = nick;
        this.pnum = pnum;
        this.ver = ver;
        this.mac = mac;
        this.sex = sex;
    }

    @Override
    public int getMsg() {
        return MSG;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public long getChannel_id() {
        return channel_id;
    }


    public int getPid() {
        return pid;
    }

    public long getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getNick() {
        return nick;
    }

    public String getPnum() {
        return pnum;
    }

    public String getVer() {
        return ver;
    }

    public String getMac() {
        return mac;
    }

    public int getSex() {
        return sex;
    }
}
