/*
 * Fetches the game list and keeps the latest good answer in one static GameItems shared by all
 * instances; its JSON is stored in shared preferences so it survives restarts. load fills the
 * static copy from preferences on first use. getGameList asks the server with version and channel
 * parameters, and parse keeps only code-0 answers that have data. onData replaces the held list
 * and the stored text only when the identify value changed, then reports to the listener, and
 * getGameItem and find look up games by s_id in the held list.
 */
package com.dravonia.sgame.main.gamelist.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.UtilPhone;
import com.brirovio.sina.libcommon.webutil.BaseHttpCallBack;
import com.brirovio.sina.libcommon.webutil.IHttpClient;
import com.dravonia.sgame.app.App;
import com.dravonia.sgame.beans.main.GameItems;
import com.dravonia.sgame.data.GameContext;

/**
 * The game list from the web API, kept in memory and on the device (the last answer), with the
 * image paths already completed (GameItems.updateUrl).
 */
public class GameListData {

    private static final String URL = "http://api.game.example/gamelist";
    private static final String SP_NAME = "gamelist";
    private static final String SP_DATA = "data";

    /**
     * Written under the class lock in load and onData; null until preferences or the server supply
     * a list.
     */
    private static GameItems sGameItems;

    private final Context mContext;
    private final IGameListLisnter mListener;

    public interface IGameListLisnter {
        /** isNew: the list differs from the one held before (or none was held). */
        void onGetData(boolean isNew, GameItems gameItems);

        void onFailed(String msg);
    }

    public GameListData(Context context, IGameListLisnter listener) {
        // The application context is kept, so neither the instance nor its callbacks hold an
        // Activity.
        mContext = context.getApplicationContext();
        mListener = listener;
    }

    /** The list held, or null before the first answer. */
    public GameItems getData() {
        return load(mContext);
    }

    private static synchronized GameItems load(Context context) {
        // Preferences are read only while nothing is held; once set, later calls return the same
        // object.
        if (sGameItems == null) {
            String json = sp(context).getString(SP_DATA, null);
            if (!TextUtils.isEmpty(json)) {
                sGameItems = GsonTools.parseData(json, GameItems.class);
                // updateUrl runs after every parse, both here and in onData, so the held list
                // always has completed paths.
                sGameItems.updateUrl();
            }
        }
        return sGameItems;
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** Asks the server for the list; the answer goes to the listener on the main thread. */
    public void getGameList() {
        IHttpClient.create()
                .add("version", UtilPhone.i(mContext).getVersionName())
                .add("ch1", GameContext.CHANLE_MAIN)
                .add("ch2", GameContext.CHANLE_SUB)
                .url(URL)
                .setListner(new BaseHttpCallBack<GameItems>() {
                    @Override
                    public GameItems parse(String json) {
                        try {
                            GameItems items = GsonTools.parseData(json, GameItems.class);
                            // A failed parse or a non-zero code returns null with the reason saved
                            // by setError, which onData turns into onError.
                            if (items.getCode() == 0 && items.getData() != null) {
                                return items;
                            }
                            setError("gamelist code " + items.getCode());
                        } catch (Exception e) {
                            setError(e.toString());
                        }
                        return null;
                    }

                    @Override
                    public void onData(GameItems items) {
                        if (items == null) {
                            onError(getError());
                            return;
                        }
                        GameItems held = getData();
                        // Lists are compared only by identify: a held identify "a" and an answer
                        // with "a" give isNew false, nothing is written, and the listener gets the
                        // held list.
                        boolean isNew = held == null || !TextUtils.equals(held.getIdentify(), items.getIdentify());
                        if (isNew) {
                            // commit writes synchronously before the in-memory list is swapped.
                            sp(mContext).edit().putString(SP_DATA, getJson()).commit();
                            items.updateUrl();
                            synchronized (GameListData.class) {
                                sGameItems = items;
                            }
                        }
                        if (mListener != null) {
                            // sGameItems is passed rather than items, so an unchanged list hands
                            // back the held instance.
                            mListener.onGetData(isNew, sGameItems);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (mListener != null) {
                            mListener.onFailed(error);
                        }
                    }
                })
                .request();
    }

    /** The held game with that s_id, or null. */
    public static GameItems.GameItem getGameItem(int sid) {
        return find(load(App.sApp), sid);
    }

    public static GameItems.GameItem find(GameItems items, int sid) {
        // A null list, null data or no matching s_id all give null; if s_ids repeat, the first
        // match wins.
        if (items != null && items.getData() != null) {
            for (GameItems.GameItem item : items.getData()) {
                if (item.getS_id() == sid) {
                    return item;
                }
            }
        }
        return null;
    }
}
