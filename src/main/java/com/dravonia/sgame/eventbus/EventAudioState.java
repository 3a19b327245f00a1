/*
 * Mutable value object holding two flags, audio connection state and microphone open state, both
 * false until set through their setters.
 */
package com.dravonia.sgame.eventbus;

public class EventAudioState {
    boolean isConnect;
    boolean isOpenMic;

    public boolean isConnect() {
        return isConnect;
    }

    public void setConnect(boolean connect) {
        isConnect = connect;
    }

    public boolean isOpenMic() {
        return isOpenMic;
    }

    public void setOpenMic(boolean openMic) {
        isOpenMic = openMic;
    }
}
