/*
 * Wraps one game item together with the row type that the multi-type list adapter uses to choose a
 * layout; showType stays TYPE_BIG until setShowType is called.
 */
package com.dravonia.sgame.main.gamelist;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dravonia.sgame.beans.main.GameItems;

public class GameItemRender implements MultiItemEntity {

    /**
     * Values returned by getItemType; GameListAdapter maps each one to a layout.
     */
    public final static int TYPE_BIG = 0;

    public final static int TYPE_SMALL = 1;

    GameItems.GameItem mGameItem;
    int showType;

    @Override
    public int getItemType() {
        return showType;
    }

    public GameItemRender(GameItems.GameItem gameItems) {
        mGameItem = gameItems;
    }

    public GameItems.GameItem getGameItem() {
        return mGameItem;
    }

    public void setGameItems(GameItems.GameItem gameItems) {
        mGameItem = gameItems;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }
}
