/*
 * Plain holder for a game result response: an int code, a message and a list of per-player match
 * records. Nothing is computed here; each getter returns exactly what its setter stored, so the
 * list is null until setPlayer_match is called and may be empty. Each nested record keeps an app
 * id, user id and index, the isR flag and win, loss and equal counts as ints. The snake_case names
 * match the keys of the incoming data, so renaming a field may break filling it.
 */
package com.dravonia.sgame.main.chat.beans;

import java.util.List;

public class GameResult {

    private int code;
    private String message;
    private List<PlayerMatchBean> player_match;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<PlayerMatchBean> getPlayer_match() {
        return player_match;
    }

    public void setPlayer_match(List<PlayerMatchBean> player_match) {
        this.player_match = player_match;
    }

    /**
     * Static nested so records can be created without a GameResult instance; all fields default to
     * 0 until set.
     */
    public static class PlayerMatchBean {

        private int app_id;
        private int equal;
        private int isR;
        private int loss;
        private int user_id;
        private int user_idx;
        private int win;

        public int getApp_id() {
            return app_id;
        }

        public void setApp_id(int app_id) {
            this.app_id = app_id;
        }

        public int getEqual() {
            return equal;
        }

        public void setEqual(int equal) {
            this.equal = equal;
        }

        public int getIsR() {
            return isR;
        }

        public void setIsR(int isR) {
            this.isR = isR;
        }

        public int getLoss() {
            return loss;
        }

        public void setLoss(int loss) {
            this.loss = loss;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public int getUser_idx() {
            return user_idx;
        }

        public void setUser_idx(int user_idx) {
            this.user_idx = user_idx;
        }

        public int getWin() {
            return win;
        }

        public void setWin(int win) {
            this.win = win;
        }
    }
}
