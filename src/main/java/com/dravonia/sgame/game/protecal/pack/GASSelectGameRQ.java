/*
 * A game selection request with code 1005. It carries the sender's ids, the target's ids and a
 * single id stored as msg_id.
 */
package com.dravonia.sgame.game.protecal.pack;

import com.dravonia.sgame.game.protecal.BaseProtecal;

public class GASSelectGameRQ extends BaseProtecal {

    public static final int MSG = 1005;
    long from_uid;
    long from_plat_uid;
    long from_nim_uid;
    long to_uid;
    long to_nim_uid;
    long msg_id;

    @Override
    public int getMsg() {
        return MSG;
    }

    /**
     * The game_id argument is stored in msg_id, and getMsg_id returns it under that name.
     */
    public GASSelectGameRQ(long from_uid, long from_plat_uid, long from_nim_uid, long to_uid, long to_nim_uid, long game_id) {
        this.from_uid = from_uid;
        this.from_plat_uid = from_plat_uid;
        this.from_nim_uid = from_nim_uid;
        this.to_uid = to_uid;
        this.to_nim_uid = to_nim_uid;
        this.msg_id = game_id;
    }

    public long getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(long msg_id) {
        this.msg_id = msg_id;
    }
}
