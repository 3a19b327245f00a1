package com.dravonia.sgame.main.gamelist.logic;

import android.content.Context;

import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.webutil.BaseHttpCallBack;
import com.brirovio.sina.libcommon.webutil.IHttpClient;
import com.dravonia.sgame.beans.main.GameItems;

/**
 * The game list: the last list fetched from the server, kept for the process (a small version;
 * no local storage yet).
 */
public class GameListData {

    public static final String GAME_LIST_URL = "http://api.game.example/gamelist";

    private static GameItems sGameItems;

    private final IGameListLisnter mListener;

    public GameListData(Context context, IGameListLisnter listener) {
        mListener = listener;
    }

    public GameItems getData() {
        return sGameItems;
    }

    public void getGameList() {
        IHttpClient.create().url(GAME_LIST_URL).setListner(new BaseHttpCallBack<GameItems>() {
            @Override
            public GameItems parse(String json) {
                GameItems items = GsonTools.parseData(json, GameItems.class);
                return items != null && items.getCode() == 0 && items.getData() != null ? items : null;
            }

            @Override
            public void onData(GameItems data) {
                if (data == null) {
                    onError("no game list");
                    return;
                }
                data.updateUrl();
                boolean isNew = sGameItems == null || !String.valueOf(sGameItems.getIdentify()).equals(data.getIdentify());
                sGameItems = data;
                if (mListener != null) {
                    mListener.onGetData(isNew, data);
                }
            }

            @Override
            public void onError(String error) {
                if (mListener != null) {
                    mListener.onFailed(error);
                }
            }
        }).request();
    }

    public static GameItems.GameItem getGameItem(int sId) {
        return find(sGameItems, sId);
    }

    public static GameItems.GameItem find(GameItems items, int sId) {
        if (items != null && items.getData() != null) {
            for (GameItems.GameItem item : items.getData()) {
                if (item.getS_id() == sId) {
                    return item;
                }
            }
        }
        return null;
    }

    public interface IGameListLisnter {
        void onGetData(boolean isNew, GameItems gameItems);

        void onFailed(String msg);
    }
}
