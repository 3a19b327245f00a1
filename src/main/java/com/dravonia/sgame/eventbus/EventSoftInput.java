/*
 * Holds a show flag; Instance returns a new object on each call and setShow returns this so the
 * calls chain.
 */
package com.dravonia.sgame.eventbus;

public class EventSoftInput {
    boolean mIsShow;
    public static EventSoftInput Instance() {
        return new EventSoftInput();
    }

    public boolean isShow() {
        return mIsShow;
    }

    public EventSoftInput setShow(boolean show) {
        mIsShow = show;
        return this;
    }
}
