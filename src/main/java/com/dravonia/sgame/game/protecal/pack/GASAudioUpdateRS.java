package com.dravonia.sgame.game.protecal.pack;

import com.dravonia.sgame.game.protecal.BaseProtecal;

/**
 * New key and time for the voice server, message id 1200.
 */
public class GASAudioUpdateRS extends BaseProtecal {

    public static final int MSG = 1200;

    private String key;
    private long time;

    @Override
    public int getMsg() {
        return MSG;
    }

    public String getKey() {
        return key;
    }

    public long getTime() {
        return time;
    }
}
