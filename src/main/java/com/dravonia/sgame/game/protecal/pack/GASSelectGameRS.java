/*
 * The reply to a game selection, with code 1006. It holds an accept or refuse state, plus the game
 * server ip, port, game id, uid and msg_id, which setters or other code fill in. isAccept turns
 * the state into a yes or no.
 */
package com.dravonia.sgame.game.protecal.pack;

import com.dravonia.sgame.game.protecal.BaseProtecal;

public class GASSelectGameRS extends BaseProtecal {
    public static final int MSG = 1006;

    public static final int STATE_ACCEPT = 1;
    public static final int STATE_REFUSE = 2;

    long uid;
    String game_ip;

    long game_id;
    int game_port;
    /**
     * 1 accept 2 refuse
     */
    int state;

    public long getUid() {
        return uid;
    }

    /**
     * Sets only the state. game_ip stays null, game_port, game_id, uid and msg_id stay 0 until
     * set.
     */
    public GASSelectGameRS(int state) {
        this.state = state;
    }

    @Override
    public int getMsg() {
        return MSG;
    }

    /**
     * True only for STATE_ACCEPT (1). STATE_REFUSE and any other value count as not accepted.
     */
    public boolean isAccept() {
        return state == STATE_ACCEPT;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getGame_ip() {
        return game_ip;
    }

    public void setGame_ip(String game_ip) {
        this.game_ip = game_ip;
    }

    public int getGame_port() {
        return game_port;
    }

    public void setGame_port(int game_port) {
        this.game_port = game_port;
    }

    public long getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(long msg_id) {
        this.msg_id = msg_id;
    }

    long msg_id;

    public long getGame_id() {
        return game_id;
    }
}
