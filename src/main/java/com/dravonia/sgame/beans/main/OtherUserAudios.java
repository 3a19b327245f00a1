/*
 * Response listing other users' audio entries, each able to derive its audio URL and photo URL
 * from the user id and a file seed. No URL is stored; each one is rebuilt on every call.
 */
package com.dravonia.sgame.beans.main;

import com.brirovio.sina.libcommon.dataUtil.MD5;

import java.util.List;

public class OtherUserAudios {
    private int code;
    private List<AudioInfo> data ;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<AudioInfo> getData() {
        return data;
    }

    public void setData(List<AudioInfo> data) {
        this.data = data;
    }

    public static class AudioInfo {

        private long user_idx ;
        private long a_fileseed ;
        private long p_fileseed ;

        /**
         * Local playback flag, not part of the server data.
         */
        private boolean isPlaying ;

        public long getUser_idx() {
            return user_idx;
        }

        public void setUser_idx(long user_idx) {
            this.user_idx = user_idx;
        }

        public long getA_fileseed() {
            return a_fileseed;
        }

        public void setA_fileseed(long a_fileseed) {
            this.a_fileseed = a_fileseed;
        }

        public long getP_fileseed() {
            return p_fileseed;
        }

        public void setP_fileseed(long p_fileseed) {
            this.p_fileseed = p_fileseed;
        }

        /**
         * Hashes the user id, audio seed and "a" joined as text. Example: user_idx 12345 and
         * a_fileseed 7 give the name "123457a" and folder 12345 % 100 = 45. A negative user_idx
         * gives a negative folder.
         */
        public String getAudioUrl(){
            String name = "" + user_idx + a_fileseed + "a" ;
            return String.format("http://audio.sample.example/user/audio/%d/%s.mp3" ,user_idx%100 , MD5.getMD5(name.getBytes())) ;
        }

        /**
         * Same scheme as getAudioUrl, but with p_fileseed, the suffix "s", and a .jpg path.
         */
        public String getUserImage() {
            String name = "" + user_idx + p_fileseed + "s";
            return String.format("http://img.sample.example/user/photo/%d/%s.jpg", user_idx % 100, MD5.getMD5(name.getBytes()));
        }

        public boolean isPlaying() {
            return isPlaying;
        }

        public void setPlaying(boolean playing) {
            isPlaying = playing;
        }
    }
}
