/*
 * Read state of a received voice message as an int code, 0 for unread and 1 for read.
 */
package com.dravonia.sgame.main.chat.message.list;

public enum AudioReadStatus {
    unread(0),
    read(1);        // 已读


    private int value;

    private AudioReadStatus(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    /**
     * Any code other than 0 or 1, say 5, maps to unread.
     */
    public static AudioReadStatus typeOfValue(int value) {
        final AudioReadStatus [] types = AudioReadStatus.values();
        for (final AudioReadStatus type : types) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return unread;
    }
}
