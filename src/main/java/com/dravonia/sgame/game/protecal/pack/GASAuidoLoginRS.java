package com.dravonia.sgame.game.protecal.pack;

import com.dravonia.sgame.game.protecal.BaseProtecal;

/**
 * Reply to the voice login (1018), message id 1202: the key and time for the voice server.
 */
public class GASAuidoLoginRS extends BaseProtecal {

    public static final int MSG = 1202;

    private int res;
    private String key;
    private long time;

    @Override
    public int getMsg() {
        return MSG;
    }

    public int getRes() {
        return res;
    }

    public String getKey() {
        return key;
    }

    public long getTime() {
        return time;
    }
}
