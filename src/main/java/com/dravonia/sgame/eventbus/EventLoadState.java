/*
 * Load progress report: a game id, an integer percent, a finished flag and a typeFrom code.
 * GameActivity acts on it only when typeFrom equals GameLoading.TYPE_FROM_GAME, showing the
 * percent until finished is true.
 */
package com.dravonia.sgame.eventbus;

public class EventLoadState {
    boolean finished;
    int gameId;
    int npercent = 0;
    public int getNpercent() {
        return npercent;
    }

    public void setNpercent(int npercent) {
        this.npercent = npercent;
    }
    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getTypeFrom() {
        return typeFrom;
    }

    public void setTypeFrom(int typeFrom) {
        this.typeFrom = typeFrom;
    }

    int typeFrom;
}
