/*
 * Carries one integer kick type, zero until set through the setter.
 */
package com.dravonia.sgame.eventbus;

public class EventYXKick {
    private int kickType;

    public int getKickType() {
        return kickType;
    }

    public void setKickType(int kickType) {
        this.kickType = kickType;
    }
}
