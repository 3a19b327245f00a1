/*
 * Robolectric tests of the home tab of the main screen: the game grid, the banner, pull to refresh
 * and game downloads. Before each test, setUp resets and signs up through TestApp, shows
 * MainActivity and waits until the grid has laid out four tiles. The helpers tile, players and
 * centrePixel read one tile's views or pixels, so the tests can assert by game name. The tests
 * click, drag or cut the network, then check the intents started, saved preferences, toasts and
 * the web view's loaded URL. The class runs in native graphics mode so that drawing a view yields
 * real pixels.
 */
package com.dravonia.sgame.main.gamelist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirovio.sina.libcommon.MainLooper;
import com.dravonia.sgame.R;
import com.dravonia.sgame.TestApp;
import com.dravonia.sgame.data.GameContext;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.game.beans.MatchParam;
import com.dravonia.sgame.game.match.MatchActivity;
import com.dravonia.sgame.main.MainActivity;
import com.dravonia.sgame.plateform.PlatformLogic;
import com.dravonia.sgame.user.UserMainActivity;
import com.dravonia.sgame.utils.GameLoading;
import com.dravonia.sgame.web.WebActivity;
import com.dravonia.sgame.yunxinim.preference.UserPreferences;
import com.dravonia.sinashowsso.CommonUser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab of the main screen: the game grid, the banner, pull to refresh, downloads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameListTest {

    /**
     * Shared by every test and helper, and set fresh in setUp.
     */
    private MainActivity main;
    /**
     * Reassigned in gridMadeAgainFollowsOneDownloadAtATime, because attaching the fragment again
     * builds a new grid view that the helpers must read.
     */
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        TestApp.signUp();
        main = (MainActivity) TestApp.show(TestApp.follow(TestApp.launcher(), MainActivity.class.getName()));
        grid = (RecyclerView) main.findViewById(R.id.rv_gamelist);
        // The grid fills asynchronously, so setUp polls until exactly four tiles are children; the
        // tests rely on all four being laid out.
        MainLooper.runUntil(() -> grid.getChildCount() == 4);
    }

    /**
     * Searches only the grid's current children by their name text, and throws an AssertionError
     * rather than returning null, so a missing tile fails the test at once.
     */
    private View tile(String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (name.equals(((TextView) tile.findViewById(R.id.tv_game_name)).getText().toString())) {
                return tile;
            }
        }
        throw new AssertionError("no tile " + name);
    }

    /**
     * Parses the count before the first space. For example, "12 " followed by the pepole_palying
     * text gives substring(0, 2), which is 12. With no space, indexOf returns -1 and substring
     * throws.
     */
    private int players(String name) {
        String text = ((TextView) tile(name).findViewById(R.id.tv_game_players)).getText().toString();
        assertTrue(text, text.endsWith(main.getString(R.string.pepole_palying)));
        return Integer.parseInt(text.substring(0, text.indexOf(' ')));
    }

    /**
     * Draws the view into an ARGB_8888 bitmap of its own size and returns the centre pixel as an
     * ARGB int. A zero width or height makes createBitmap throw.
     */
    private static int centrePixel(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    @Test
    public void gridShowsTheServersGamesWithCoversBadgesAndPlayers() throws Exception {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_game_name)).getText().toString());
        }
        // Checks the server's order, not just the set of names.
        assertEquals(Arrays.asList("Gomoku", "Tic-tac-toe", "Reversi", "Connect four"), names);
        assertEquals(View.VISIBLE, tile("Gomoku").findViewById(R.id.iv_game_new).getVisibility());
        assertEquals(View.INVISIBLE, tile("Reversi").findViewById(R.id.iv_game_new).getVisibility());
        // Two robot users play each game in the server's data.
        assertTrue(players("Reversi") >= 2);
        // The small cover is the server's solid colour picture of the game.
        View cover = tile("Reversi").findViewById(R.id.sdv_game_icon);
        // The cover image arrives asynchronously, so this polls until the drawn centre matches the
        // expected opaque colour.
        MainLooper.runUntil(() -> centrePixel(cover) == 0xFF3BD87A);
    }

    @Test
    public void bannerShowsTheServersBannersInOrderAndOpensTheirPages() throws Exception {
        // The banner's first child is the pager, which is filled once the banners load.
        ViewPager pages = (ViewPager) ((ViewGroup) main.findViewById(R.id.bn_game)).getChildAt(0);
        MainLooper.runUntil(() -> pages.getChildCount() == 2);
        // Sorted by order_id: page 0 is the banner with order_id 1.
        String[] titles = {"New: Gomoku", "Reversi week"};
        String[] hrefs = {"http://api.game.example/h5/101/index.html", "http://api.game.example/h5/103/index.html"};
        // Each page click must start WebActivity with that banner's href in the "url" extra, and
        // showing that activity must display the matching title.
        for (int i = 0; i < 2; i++) {
            pages.getChildAt(i).performClick();
            Intent web = TestApp.nextStarted();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(hrefs[i], web.getStringExtra("url"));
            View page = TestApp.show(web).getWindow().getDecorView();
            assertTrue(TestApp.texts(page).contains(titles[i]));
        }
    }

    @Test
    public void pullingDownReloadsTheListAndTheCounts() throws Exception {
        // The baseline is read before the server-side change, so the later check can demand
        // exactly one more player.
        int before = players("Reversi");
        // The user plays Reversi, as a chat game would.
        CommonUser self = PlatformLogic.i().self();
        // The time is in seconds and goes into both the time parameter and the signed string.
        long time = System.currentTimeMillis() / 1000;
        // Calls the server directly instead of through the app, so only the pull to refresh can
        // bring the new count into the grid. The response is closed to release the connection.
        new OkHttpClient().newCall(new Request.Builder().url("http://api.game.example/platform/gameserver?uid="
                + self.getPlatform_id() + "&token=" + self.getPlatform_token() + "&s_id=103&accept=1&msg_id=0&time="
                + time + "&sign=" + GameContext.getPublicSign("10310" + time)).build()).execute().close();

        SmartRefreshLayout refresh = (SmartRefreshLayout) main.findViewById(R.id.srl_gamelist);
        long t = SystemClock.uptimeMillis();
        // A synthetic drag of 90 pixels downward over 100 ms, from ACTION_DOWN through ACTION_MOVE
        // to ACTION_UP, which the layout must treat as a pull to refresh.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
        // Refreshing must already be true right after the finger lifts, before any looper work
        // runs.
        assertTrue(refresh.isRefreshing());
        MainLooper.runUntil(() -> !refresh.isRefreshing());
        assertEquals(before + 1, players("Reversi"));
    }

    @Test
    public void tappedGameDownloadsWithAPieThenOpensTheMatch() throws Exception {
        View tile = tile("Reversi");
        View pie = tile.findViewById(R.id.sp_loading);
        tile.performClick();
        // The pie shows at once on the first tap, and the wait ends when it turns INVISIBLE, not
        // GONE.
        assertEquals(View.VISIBLE, pie.getVisibility());
        MainLooper.runUntil(() -> pie.getVisibility() == View.INVISIBLE);
        assertTrue(UserPreferences.isGameLoaded("103"));
        // The download preloads the game page in GameLoading's web view, with preload=1 and the
        // game's appid added.
        assertEquals("http://api.game.example/h5/103/index.html?preload=1&appid=103",
                shadowOf((android.webkit.WebView) GameLoading.i().getWebView().getView()).getLastLoadedUrl());
        // The first tap only downloads, so no activity has started yet.
        assertNull(shadowOf(TestApp.app()).getNextStartedActivity());

        // Once the game is marked loaded, the same tap opens the match for game 103 with the
        // game-select pair type.
        tile.performClick();
        Intent match = TestApp.nextStarted();
        assertEquals(MatchActivity.class.getName(), match.getComponent().getClassName());
        MatchParam param = match.getBundleExtra(MatchActivity.MATCHPARAM).getParcelable("key");
        assertEquals(103, param.getSid());
        assertEquals(MatchParam.PAIR_TYPE_GAME_SELECT, param.getPair_type());
    }

    @Test
    public void gridMadeAgainFollowsOneDownloadAtATime() throws Exception {
        // Detaching and attaching the first fragment rebuilds its views, which checks that the new
        // grid still enforces a single download.
        Fragment page = main.getSupportFragmentManager().getFragments().get(0);
        main.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        grid = (RecyclerView) main.findViewById(R.id.rv_gamelist);
        MainLooper.runUntil(() -> grid.getChildCount() == 4);

        // The pie is taken before the clicks so that the wait tracks Reversi's own loader view.
        View pie = tile("Reversi").findViewById(R.id.sp_loading);
        tile("Reversi").performClick();
        // While Reversi downloads, another tile is not taken.
        tile("Gomoku").performClick();
        // Gomoku's pie stays GONE, so the second tap started nothing while Reversi was
        // downloading.
        assertEquals(View.GONE, tile("Gomoku").findViewById(R.id.sp_loading).getVisibility());
        MainLooper.runUntil(() -> pie.getVisibility() == View.INVISIBLE);
        assertTrue(UserPreferences.isGameLoaded("103"));
        // Gomoku, id 101, must stay unloaded after Reversi finishes.
        assertFalse(UserPreferences.isGameLoaded("101"));
    }

    @Test
    public void offlineTapOnlySaysSo() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) TestApp.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        View tile = tile("Reversi");
        tile.performClick();
        // Runs pending work so that the toast is shown before it is read.
        TestApp.idle();
        assertEquals(main.getString(R.string.net_work_error), ShadowToast.getTextOfLatestToast());
        // Offline, the pie never appears, nothing is marked loaded and no activity starts.
        assertEquals(View.GONE, tile.findViewById(R.id.sp_loading).getVisibility());
        assertFalse(UserPreferences.isGameLoaded("103"));
        assertNull(shadowOf(TestApp.app()).getNextStartedActivity());
    }

    @Test
    public void ownAvatarOpensTheOwnUserPage() throws Exception {
        main.findViewById(R.id.tv_user_head).performClick();
        Intent page = TestApp.nextStarted();
        assertEquals(UserMainActivity.class.getName(), page.getComponent().getClassName());
        // The uid extra must equal the signed-up user's uid; the default of 0 is returned only
        // when the extra is absent.
        assertEquals(LocalManager.getInstance().self().getUid(), page.getLongExtra(UserMainActivity.USER_INFO, 0));
    }
}
