package com.dravonia.sgame.beans.main;

/**
 * The answer to a voice intro upload: the clip's new audio number.
 */
public class AudioUpdateData {
    private int code;
    private AudioNum data;

    public int getCode() {
        return code;
    }

    public AudioNum getData() {
        return data;
    }

    public static class AudioNum {
        private String audioNum;

        public String getAudioNum() {
            return audioNum;
        }
    }
}
