package com.dravonia.sgame.beans.main;

/**
 * A game's result (1 win, 2 lose, 3 draw) for the invite msgId of game gameId.
 */
public class EventGameResult {
    private int gameResult;
    private long msgId;
    private long gameId;

    public int getGameResult() {
        return gameResult;
    }

    public void setGameResult(int gameResult) {
        this.gameResult = gameResult;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getGameId() {
        return gameId;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }
}
