/*
 * A request with code 1007 that carries kick_state together with the player's pid, token, nick,
 * phone number, version, mac and sex. Its fields and code are the same as in GASServerKickRQ.
 */
package com.dravonia.sgame.game.protecal.pack;

import com.dravonia.sgame.game.protecal.BaseProtecal;

public class GASServerCommonRQRS extends BaseProtecal{
    public static final int MSG = 1007;

    int kick_state;

    int pid;
    String token;
    String nick;
    String pnum;//手机号
    String ver;
    String mac;
    int sex;

    /**
     * Sets every field at once. No setters or getters are declared, so the values are fixed after
     * construction.
     */
    public GASServerCommonRQRS(int kick_state, int pid, String token, String nick, String pnum, String ver, String mac, int sex) {
        this.kick_state = kick_state;
        this.pid = pid;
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
}
