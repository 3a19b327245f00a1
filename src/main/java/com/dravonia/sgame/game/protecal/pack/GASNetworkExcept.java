/*
 * A local notice with code 1014 that a network failure hit one server. It holds a type, drawn from
 * the SERVER_TYPE_* constants, and a message text.
 */
package com.dravonia.sgame.game.protecal.pack;

import com.dravonia.sgame.game.protecal.BaseProtecal;

public class GASNetworkExcept extends BaseProtecal {

    public static final int MSG = 1014;

    /**
     * Candidate values for type. APP is set far apart from the three server kinds.
     */
    public static final int SERVER_TYPE_MATCH = 1;
    public static final int SERVER_TYPE_CHAT = 2;
    public static final int SERVER_TYPE_AUDIO = 3;
    public static final int SERVER_TYPE_APP = 100;

    int type;
    String msg;

    @Override
    public int getMsg() {
        return MSG;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Writes the text that getMessage returns.
     */
    public void setMessag(String msg) {
        this.msg = msg;
    }

    public String getMessage() {
        return msg;
    }
}
