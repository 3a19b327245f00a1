/*
 * Voice-message download states, each tied to an int code (100–103) for storage and lookup.
 */
package com.dravonia.sgame.main.chat.message.list;

public enum AudioDownloadStatus {

    def(100),
    transferring(101),      // 传输中
    transferred(102),       // 已完成
    fail(103);              // 失败


    private int value;

    private AudioDownloadStatus(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    /**
     * Scans every constant in turn; a code with no match, such as 104, falls back to def.
     */
    public static AudioDownloadStatus typeOfValue(int value) {
        final AudioDownloadStatus [] types = AudioDownloadStatus.values();
        for (final AudioDownloadStatus type : types) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return def;
    }
}
