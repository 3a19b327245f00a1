/*
 * Robolectric tests of GameLoading that watch what it posts on the default EventBus. The test
 * instance subscribes itself before each test and records every EventLoadState and H5Op in order,
 * and the assertions then read those lists. The first test preloads one parsed game item twice,
 * from two sources, and checks that only the first load sends a finished event. The second test
 * feeds URLs to the WebView's client and checks that command URLs are consumed and turned into
 * H5Op events, while ordinary links are left to load.
 */
package com.dravonia.sgame.utils;

import com.brirovio.sina.libcommon.utils.GsonTools;
import com.dravonia.sgame.TestApp;
import com.dravonia.sgame.beans.main.GameItems;
import com.dravonia.sgame.beans.main.H5Op;
import com.dravonia.sgame.eventbus.EventLoadState;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameLoadingTest {

    private final List<EventLoadState> states = new ArrayList<>();
    private final List<H5Op> ops = new ArrayList<>();

    @Subscribe
    public void onState(EventLoadState state) {
        states.add(state);
    }

    @Subscribe
    public void onOp(H5Op op) {
        ops.add(op);
    }

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        // EventBus rejects registering an object with no @Subscribe methods. The matching
        // unregister in tearDown keeps an earlier test's instance from still collecting events on
        // the shared default bus.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void preloadReportsProgressAndFinishesOnceAGame() {
        GameItems.GameItem reversi = GsonTools.parseData(
                "{\"s_id\":103,\"href_url\":\"http://api.game.example/h5/103/index.html\"}", GameItems.GameItem.class);
        GameLoading.i().init(TestApp.app(), GameLoading.TYPE_FROM_MAIN_LIST);
        GameLoading.i().loading(reversi);
        TestApp.idle();
        // Exactly two events: first a progress report at 100 that is not finished, then the
        // finished one, carrying id 103 from s_id and the source type passed to init.
        assertEquals(2, states.size());
        assertEquals(100, states.get(0).getNpercent());
        assertFalse(states.get(0).isFinished());
        assertTrue(states.get(1).isFinished());
        assertEquals(103, states.get(1).getGameId());
        assertEquals(GameLoading.TYPE_FROM_MAIN_LIST, states.get(1).getTypeFrom());
        // Both the item and GameLoading record the load, and an id never loaded (101) stays false.
        assertTrue(reversi.isIsloaded());
        assertTrue(GameLoading.i().isPreLoaded(103));
        assertFalse(GameLoading.i().isPreLoaded(101));

        // Loaded for good: a later preload (here from a chat room) only reports progress.
        GameLoading.i().init(TestApp.app(), GameLoading.TYPE_FROM_CHAT_RECEIVE);
        // The third state must be unfinished and carry the new source type, which proves no second
        // finished event is sent for an already loaded game.
        GameLoading.i().loading(reversi);
        TestApp.idle();
        assertEquals(3, states.size());
        assertFalse(states.get(2).isFinished());
        assertEquals(GameLoading.TYPE_FROM_CHAT_RECEIVE, states.get(2).getTypeFrom());
    }

    @Test
    public void pageCommandsArePostedAndOtherLinksLoad() throws Exception {
        GameLoading.i().init(TestApp.app(), GameLoading.TYPE_FROM_GAME);
        WebView view = GameLoading.i().getWebView();
        String command = GameLoading.GAMEPRETECAL + URLEncoder.encode("{\"op\":\"gameresult\",\"code\":2}", "UTF-8");
        // True means the client consumed the command URL. The H5Op is checked right away, with no
        // idle(), so it must be posted during this call.
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, command));
        assertEquals("gameresult", ops.get(0).getOp());
        assertEquals(2, ops.get(0).getCode());
        // A plain link returns false so the WebView loads it, and nothing new is posted, so ops
        // still holds one entry.
        assertFalse(view.getWebViewClient().shouldOverrideUrlLoading(view, "http://api.game.example/h5/103/index.html"));
        assertEquals(1, ops.size());
    }
}
