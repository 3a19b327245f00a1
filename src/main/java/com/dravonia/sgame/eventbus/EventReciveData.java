/*
 * Pairs a protocol header with its decoded protocol body so both travel together;
 * GameActivity.startGame reads the two to build a GameParam. Either field can be replaced through
 * its setter, and neither is checked for null.
 */
package com.dravonia.sgame.eventbus;

import com.dravonia.sgame.game.protecal.BaseProtecal;
import com.dravonia.sgame.game.protecal.ProtecalHead;

public class EventReciveData {
    ProtecalHead mProtecalHead;
    BaseProtecal mProtecal;
    public EventReciveData(ProtecalHead protecalHead, BaseProtecal protecal) {
        mProtecalHead = protecalHead;
        mProtecal = protecal;
    }

    public ProtecalHead getProtecalHead() {
        return mProtecalHead;
    }

    public void setProtecalHead(ProtecalHead protecalHead) {
        mProtecalHead = protecalHead;
    }

    public BaseProtecal getProtecal() {
        return mProtecal;
    }

    public void setProtecal(BaseProtecal protecal) {
        mProtecal = protecal;
    }
}
