/*
 * Kick message 1008: getMsg reports MSG, and kick_state has a getter but no setter in this class.
 */
package com.dravonia.sgame.game.protecal.pack;

import com.dravonia.sgame.game.protecal.BaseProtecal;

/**
 * Kick notice from the server, message id 1008.
 */
public class GASServerKickRS extends BaseProtecal {

    public static final int MSG = 1008;

    private int kick_state;

    @Override
    public int getMsg() {
        return MSG;
    }

    public int getKick_state() {
        return kick_state;
    }
}
