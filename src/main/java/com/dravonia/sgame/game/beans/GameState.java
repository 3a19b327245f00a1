/*
 * Holds a match outcome code, defaulting to a loss (2), and maps it for display by adding 3, so a
 * win (1) shows as 4.
 */
package com.dravonia.sgame.game.beans;

/**
 * 游戏状态
 */

public class GameState {

    public final static int STATE_WINNER = 1;
    public final static int STATE_FAILED =2;
    public final static int STATE_NO_WINNER =3;


    int gameState = STATE_FAILED;

    public int getGameState() {
        return gameState;
    }

    public void setGameState(int gameState) {
        this.gameState = gameState;
    }

    public int toShowGameState(){
        return gameState+3;
    }
}
