package com.dravonia.sgame.eventbus;

import com.dravonia.sgame.beans.main.GameItems;

/**
 * Wraps one selected game item, given at construction and replaceable through the setter; neither
 * path rejects null.
 */
public class EventGameSelected {

    GameItems.GameItem mGameItem;

    public EventGameSelected(GameItems.GameItem gameItem){
        this.mGameItem = gameItem;
    }

    public GameItems.GameItem getGameItem() {
        return mGameItem;
    }

    public void setGameItem(GameItems.GameItem gameItem) {
        mGameItem = gameItem;
    }
}
