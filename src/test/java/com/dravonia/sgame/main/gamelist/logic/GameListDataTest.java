/*
 * Checks the game list loader across three calls. A first fetch is reported as new and completes
 * each game's cover paths into full URLs. A second fetch of the same list is reported as not new
 * and hands on the list already held. After a reset, the list stored on the device is read with
 * its paths complete. The listener records every isNew flag and the latest list, and fails the
 * test on any error.
 */
package com.dravonia.sgame.main.gamelist.logic;

import com.brirovio.sina.libcommon.MainLooper;
import com.dravonia.sgame.TestApp;
import com.dravonia.sgame.beans.main.GameItems;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameListDataTest {

    /**
     * One entry per onGetData call, so its size counts the answers that have arrived.
     */
    private final List<Boolean> news = new ArrayList<>();
    private GameItems answered;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    @Test
    public void listIsKeptWithCompletePathsAndNewOnlyWhenItChanges() throws Exception {
        GameListData data = new GameListData(TestApp.app(), new GameListData.IGameListLisnter() {
            @Override
            public void onGetData(boolean isNew, GameItems gameItems) {
                news.add(isNew);
                answered = gameItems;
            }

            @Override
            public void onFailed(String msg) {
                throw new AssertionError(msg);
            }
        });
        assertNull(data.getData());
        data.getGameList();
        MainLooper.runUntil(() -> news.size() == 1);
        assertTrue(news.get(0));
        GameItems.GameItem reversi = GameListData.getGameItem(103);
        assertEquals("http://api.game.example/cover/103_small.png", reversi.getSmall_cover());
        assertEquals("http://api.game.example/cover/103_rgb.png", reversi.getRgb());
        // An id that is not in the list gives null.
        assertNull(GameListData.getGameItem(999));

        // The same list again: nothing to rebuild, and the held one is handed on.
        GameItems held = data.getData();
        data.getGameList();
        MainLooper.runUntil(() -> news.size() == 2);
        assertFalse(news.get(1));
        assertSame(held, answered);

        // After a restart the list kept on the device is read, its paths completed once.
        TestApp.reset();
        // No listener is needed, since only the held data is read and no fetch is started.
        GameItems kept = new GameListData(TestApp.app(), null).getData();
        assertEquals("http://api.game.example/cover/103_big.png", GameListData.find(kept, 103).getBig_cover());
    }
}
