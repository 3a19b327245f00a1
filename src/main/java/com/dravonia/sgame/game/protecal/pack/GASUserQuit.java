/*
 * Quit message 1009: getMsg reports MSG, and uid, the user who left, starts at 0 and can be read
 * or set; the empty constructor leaves it unset.
 */
package com.dravonia.sgame.game.protecal.pack;

import com.dravonia.sgame.game.protecal.BaseProtecal;

/**
 * The other user left the pair, message id 1009.
 */
public class GASUserQuit extends BaseProtecal {

    public static final int MSG = 1009;

    private long uid;

    public GASUserQuit() {
    }

    @Override
    public int getMsg() {
        return MSG;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
