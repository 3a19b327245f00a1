package com.dravonia.sgame.game.protecal.pack;

import com.dravonia.sgame.game.protecal.BaseProtecal;

/**
 * Voice state of the other side, message id 1201: 1 open, 0 closed.
 */
public class GASAudioState extends BaseProtecal {

    public static final int MSG = 1201;

    private int state;

    @Override
    public int getMsg() {
        return MSG;
    }

    public int getState() {
        return state;
    }
}
