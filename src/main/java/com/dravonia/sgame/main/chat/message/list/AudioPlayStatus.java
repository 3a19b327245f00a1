/*
 * Playback states of a voice message, each tied to an int code from 0 to 3.
 */
package com.dravonia.sgame.main.chat.message.list;

public enum AudioPlayStatus {


    def(0),
    playing(1),
    complete(2),
    error(3);


    private int value;

    private AudioPlayStatus(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    /**
     * Scans every constant for the code; an unmatched code such as 7 yields def.
     */
    public static AudioPlayStatus typeOfValue(int value) {
        final AudioPlayStatus [] types = AudioPlayStatus.values();
        for (final AudioPlayStatus type : types) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return def;
    }
}
