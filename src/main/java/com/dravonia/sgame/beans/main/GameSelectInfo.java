/*
 * Pairs a chosen game server id with the message id of the request it answers.
 */
package com.dravonia.sgame.beans.main;

/**
 * 游戏服务器选择
 */
public class GameSelectInfo {

    private int s_id;

    private long msgId ;

    public GameSelectInfo(int s_id, long msgId) {
        this.s_id = s_id;
        this.msgId = msgId;
    }

    public int getS_id() {
        return s_id;
    }

    public void setS_id(int s_id) {
        this.s_id = s_id;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }
}
