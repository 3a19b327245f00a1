/*
 * Carries one integer duration, set at construction and changeable later; its unit is not fixed by
 * this class.
 */
package com.dravonia.sgame.eventbus;

public class EventDuration {
    public EventDuration(int nDuration){
        this.nDuration = nDuration;
    }
    public int getnDuration() {
        return nDuration;
    }

    public void setnDuration(int nDuration) {
        this.nDuration = nDuration;
    }
    int nDuration;
}
