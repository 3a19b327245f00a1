package com.dravonia.sgame.plateform;

import com.dravonia.sgame.beans.main.UserEx;

/**
 * Receives a player's UserEx, or why it could not be loaded.
 */
public interface ILoadUserExListner {

    void onLoadSuc(UserEx user);

    void onLoadFaile(String msg);
}
