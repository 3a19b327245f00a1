/*
 * A login reply with code 1002. It holds a result code and a reason string, and isSuc reduces the
 * code to success or failure.
 */
package com.dravonia.sgame.game.protecal.pack;

import com.dravonia.sgame.game.protecal.BaseProtecal;

public class GASLoginRS extends BaseProtecal {

    public static final int MSG = 1002;

    private String reason;
    private int res;//0 成功

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    @Override
    public int getMsg() {
        return MSG;
    }

    /**
     * Only res 0 counts as success, so any other code, negative or positive, is a failure.
     */
    public boolean isSuc() {
        return res == 0;
    }
}
