/*
 * Response with a code, a message and, for each game server, how many players it has, holding one
 * PlayerInfoBean per entry in player_info.
 */
package com.dravonia.sgame.beans.main;

import java.util.List;

public class GameUserCount {

    private int code;
    private String message;
    private List<PlayerInfoBean> player_info;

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

    public List<PlayerInfoBean> getPlayer_info() {
        return player_info;
    }

    public void setPlayer_info(List<PlayerInfoBean> player_info) {
        this.player_info = player_info;
    }

    /**
     * One row of counts: server s_id, player count num and app_id.
     */
    public static class PlayerInfoBean {

        private int s_id;
        private int num;
        private int app_id;

        public int getS_id() {
            return s_id;
        }

        public void setS_id(int s_id) {
            this.s_id = s_id;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getApp_id() {
            return app_id;
        }

        public void setApp_id(int app_id) {
            this.app_id = app_id;
        }
    }
}
