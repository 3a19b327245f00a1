/*
 * Receives either a game result code with its users, or a network error.
 */
package com.dravonia.sgame.main.chat.interfaces;

import com.dravonia.sgame.beans.main.User;

import java.util.List;

public interface IGameResultListner {

    void onResult(int result, List<User> gameResultGames);

    void onNetError(int netType, String errorMessage);
}
