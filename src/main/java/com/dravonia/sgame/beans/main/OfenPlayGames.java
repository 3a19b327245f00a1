/*
 * Holds the parsed reply: a status code, a base path and the game list, where each game gives a
 * cover name and a service name.
 */
package com.dravonia.sgame.beans.main;

import java.util.List;

/**
 * The games a user plays most (getOfenPlayGame.fcgi); a cover is a name under imgpath.
 */
public class OfenPlayGames {
    private int code;
    private String imgpath;
    private List<GameInfo> data;

    public int getCode() {
        return code;
    }

    public String getImgpath() {
        return imgpath;
    }

    public List<GameInfo> getData() {
        return data;
    }

    public static class GameInfo {
        private String small_cover;
        private String service_name;

        public String getSmall_cover() {
            return small_cover;
        }

        /**
         * This is the only setter, so a game's cover name can be replaced after parsing.
         */
        public void setSmall_cover(String small_cover) {
            this.small_cover = small_cover;
        }

        public String getService_name() {
            return service_name;
        }
    }
}
