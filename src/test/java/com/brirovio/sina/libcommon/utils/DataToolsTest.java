/*
 * Checks Gson parsing into a bean and into a list. It also checks that settings written through
 * one UtilSharedP instance are read back by a new instance, so they outlive the object that wrote
 * them.
 */
package com.brirovio.sina.libcommon.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataToolsTest {

    /**
     * The fields are package-private and have no setters; Gson fills them by reflection.
     */
    public static class Game {
        int id;
        String name;
    }

    @Test
    public void parsesJsonIntoBeansAndLists() {
        Game game = GsonTools.parseData("{\"id\":7,\"name\":\"go\"}", Game.class);
        assertEquals(7, game.id);
        assertEquals("go", game.name);

        // The entries carry only ids, so the list parse is checked on size and on the second id.
        List<Game> games = GsonTools.parseDatas("[{\"id\":1},{\"id\":2}]", Game.class);
        assertEquals(2, games.size());
        assertEquals(2, games.get(1).id);
    }

    @Test
    public void keepsSettingsAcrossInstances() {
        UtilSharedP prefs = new UtilSharedP(RuntimeEnvironment.getApplication());
        assertTrue(prefs.isFirstInstall());
        // -1 is the guest id read before any id has been stored.
        assertEquals(-1, prefs.getGuestId());
        prefs.setFirstInstall();
        prefs.setGuestId(42);
        prefs.setSearchWords("chess");

        UtilSharedP again = new UtilSharedP(RuntimeEnvironment.getApplication());
        assertFalse(again.isFirstInstall());
        assertEquals(42, again.getGuestId());
        assertEquals("chess", again.getSearchWords());
    }
}
