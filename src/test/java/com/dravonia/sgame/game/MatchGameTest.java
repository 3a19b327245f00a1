package com.dravonia.sgame.game;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brirovio.sina.libcommon.MainLooper;
import com.brirovio.sina.libcommon.sroom.GameProcess;
import com.brirovio.sina.libcommon.sroom.GameService;
import com.brirovio.sina.libcommon.utils.time_date.DateTimeUtil;
import com.dravonia.sgame.GamePeer;
import com.dravonia.sgame.NotifyLogoutActivity;
import com.dravonia.sgame.R;
import com.dravonia.sgame.TestApp;
import com.dravonia.sgame.beans.main.EventGameResult;
import com.dravonia.sgame.data.GameContext;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.eventbus.EventReciveData;
import com.dravonia.sgame.game.match.MatchActivity;
import com.dravonia.sgame.game.protecal.BaseProtecal;
import com.dravonia.sgame.game.protecal.GameLogic;
import com.dravonia.sgame.game.protecal.ProtecalHead;
import com.dravonia.sgame.main.MainActivity;
import com.dravonia.sgame.main.chat.ChatActivity;
import com.dravonia.sgame.main.chat.beans.ChatPairGame;
import com.dravonia.sgame.main.chat.beans.ChatPairUser;
import com.dravonia.sgame.plateform.PlatformLogic;
import com.dravonia.sgame.utils.GameLoading;
import com.dravonia.sgame.yunxinim.preference.UserPreferences;
import com.dravonia.sinashowsso.CommonUser;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import dravonia1android.jroom.JGameKernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A match from the game list, the game it opens, and leaving it. */
@RunWith(RobolectricTestRunner.class)
// The match screen counts its wait on the clock the main looper's time drives.
@Config(instrumentedPackages = {"com.dravonia.sgame.game.match", "com.dravonia.sgame.main.chat.message.list"})
public class MatchGameTest {

    // Used as the match sid, the expected result and pair game id, and the path part of the page
    // URL.
    private static final int REVERSI = 103;
    // The peer's platform uid, sent with each of its packets and in its chat messages.
    private static final long PEER = 6000001;
    // Compared by exact string equality with evaluated scripts, so spacing and quotes must match.
    private static final String VOICE_ON = "javascript:SwitchVoiceResult(1,0,\"\" )";
    private static final String VOICE_OFF = "javascript:SwitchVoiceResult(0,0,\"\" )";
    private Activity main;
    private View tile;
    // Filled by onResult; pageResult expects exactly one entry after a finished game.
    private final List<EventGameResult> results = new ArrayList<>();
    // Ids of received packet heads; the voice test waits here for the relayed chat id 1101.
    private final List<Integer> received = new CopyOnWriteArrayList<>();
    // Kept so tearDown can disconnect each peer's kernel.
    private final List<GamePeer> peers = new ArrayList<>();

    @Subscribe
    public void onResult(EventGameResult result) {
        results.add(result);
    }

    // MAIN delivery: ids arrive only when the main looper runs, which the waits in the tests do.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceived(EventReciveData data) {
        received.add(data.getProtecalHead().getnId());
    }

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        TestApp.signUp();
        // Reversi was downloaded before: a tap on its tile matches at once.
        UserPreferences.setGameLoaded("" + REVERSI);
        main = TestApp.show(TestApp.follow(TestApp.launcher(), MainActivity.class.getName()));
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.rv_gamelist);
        // Waits for four tiles, then keeps the one labelled "Reversi"; if none matches, tile stays
        // null and match() throws.
        MainLooper.runUntil(() -> grid.getChildCount() == 4);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if ("Reversi".equals(((TextView) grid.getChildAt(i).findViewById(R.id.tv_game_name)).getText())) {
                tile = grid.getChildAt(i);
            }
        }
        // The kernel's callbacks run on the game service's thread.
        Robolectric.buildService(GameService.class).create().startCommand(0, 1);
        // There is no unregister in tearDown; the next setUp's reset discards the default bus.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Closes the app's game connection and every peer's, so none stays open into the next
        // test.
        GameLogic.instance().disconnect();
        for (GamePeer peer : peers) {
            peer.kernel.disconnect();
        }
        // sRobots is static and peer() or the no-opponent test clears it; restoring it keeps later
        // tests matched with robots.
        JGameKernel.sRobots = true;
    }

    /**
     * Another player of Reversi, logged in on a kernel of their own; with robots off, the server
     * pairs the two once both asked for a match.
     */
    private GamePeer peer() throws Exception {
        // Voice is on in a game with a real player.
        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With robots off, the server waits for a second real player.
        JGameKernel.sRobots = false;
        // Source uid 7 goes into the peer's match request.
        GamePeer peer = new GamePeer(7, PEER);
        peers.add(peer);
        // Returns only after connection state 1 and the 1002 answer to its login packet.
        return peer.login();
    }

    /** Taps the game's tile in the game list: the match screen. */
    private MatchActivity match() throws Exception {
        // Reversi is marked loaded in setUp, so the tap starts the match screen with no download.
        tile.performClick();
        return (MatchActivity) TestApp.show(TestApp.nextStarted());
    }

    /** The game screen the match leads to. */
    private GameActivity game() throws Exception {
        Intent game = TestApp.nextStarted();
        // Fails here if the match led anywhere but the game screen.
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        return (GameActivity) TestApp.show(game);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The page's part: a game:// navigation with one command. */
    private static void page(String op, int code) throws Exception {
        WebView view = GameLoading.i().getWebView();
        String json = new JSONObject().put("op", op).put("code", code).toString();
        // The JSON is URL-encoded into the URL and handed straight to the client, as if the page
        // navigated to it.
        view.getWebViewClient().shouldOverrideUrlLoading(view, "game://" + URLEncoder.encode(json, "UTF-8"));
        // Runs what the command posted to the main looper before the test checks its effects.
        TestApp.idle();
    }

    private static void later() throws InterruptedException {
        // Past the page commands' fast-click guard (200 ms of wall-clock time).
        Thread.sleep(250);
    }

    private static String startedGameUrl() {
        List<String> scripts = GameLoading.i().getWebView().getEvaluatedScripts();
        String script = scripts.get(scripts.size() - 1);
        // The latest evaluated script must be the AppStartGame call; the script is the failure
        // message.
        assertTrue(script, script.startsWith("javascript:AppStartGame('"));
        return script;
    }

    @Test
    public void matchShowsBothCardsThenTheGameOfTheMatch() throws Exception {
        GamePeer peer = peer();
        MatchActivity match = match();
        assertEquals(LocalManager.getInstance().self().getHome(), text(match, R.id.tv_city_self));
        // Searching: the other side's card spins and the wait counts up.
        View searching = match.findViewById(R.id.iv_player_loading);
        String waited = text(match, R.id.tv_wait_time);
        // Moves the looper clock 2 s; with the match package instrumented, the wait label counts
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotEquals(waited, text(match, R.id.tv_wait_time));
        assertEquals(View.VISIBLE, searching.getVisibility());

        // Pair type 1 for Reversi; once both sides asked, the server pairs them and sends the
        // peer's card.
        peer.match(REVERSI, 1);
        MainLooper.runUntil(() -> text(match, R.id.tv_user_nickname_player).length() > 0);
        assertEquals(View.INVISIBLE, searching.getVisibility());
        assertEquals("Peer", text(match, R.id.tv_user_nickname_player));
        assertEquals("Wuhan", text(match, R.id.tv_city_player));

        game();
        String url = startedGameUrl();
        // The URL's uid is 5000000 plus the signed-in user's uid.
        assertTrue(url, url.startsWith("javascript:AppStartGame('http://api.game.example/h5/103/index.html?uid="
                + (5000000 + LocalManager.getInstance().self().getUid()) + "&"));
        // The game room and session the server gave the pair.
        assertTrue(url, url.contains("&game_ip=127.0.0.1&game_port=9101&game_id=" + peer.session
                + "&session_id=" + peer.session + "&sid=103&"));
        assertTrue(url, url.contains("&SingleModel=0&"));
        // The match screen closes behind the game.
        MainLooper.runUntil(match::isFinishing);
    }

    @Test
    public void pageResultIsPostedAndGoesBackToTheChatWithTheOpponent() throws Exception {
        // Robots are on, so a robot opponent is matched.
        match();
        GameActivity game = game();
        page("loadFinish", 0);
        // After loadFinish the game screen's back icon is hidden.
        assertEquals(View.GONE, game.findViewById(R.id.iv_game_back).getVisibility());
        page("gamestate", 2);
        page("gameresult", 3);
        page("gamestate", 4);
        // The state, result and state commands give exactly one EventGameResult: result 3, game
        // 103, and msgId 0 for a game reached by matching.
        assertEquals(1, results.size());
        assertEquals(3, results.get(0).getGameResult());
        assertEquals(REVERSI, results.get(0).getGameId());
        assertEquals(0, results.get(0).getMsgId());

        // Taken before closing so the card's time label can be compared with it.
        long ended = System.currentTimeMillis();
        // closeh5 with code 1 goes to the chat with the opponent; the other tests use code 2 to
        // rematch and code 0 to go to the main screen.
        page("closeh5", 1);
        Intent chat = TestApp.nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        ChatPairUser user = chat.getBundleExtra("param").getParcelable(ChatActivity.PARAM_USER);
        ChatPairGame pairGame = chat.getBundleExtra("param").getParcelable(ChatActivity.PARAM_GAME);
        assertEquals("Robot Ben", user.getNickName());
        // No winner, as the chat shows it.
        assertEquals(6, pairGame.getState());
        assertEquals(REVERSI, pairGame.getGameId());
        assertTrue(game.isFinishing());
        // The chat appends the game's card, labelled with the time the game ended (the test may
        // cross a minute).
        RecyclerView list = TestApp.show(chat).findViewById(R.id.rl_msg_content);
        // Measured and laid out by hand, tall enough for every row, so the last item is bound and
        // findViewHolderForAdapterPosition does not return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 100000);
        View card = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
        String time = ((TextView) card.findViewById(R.id.tv_msg_time)).getText().toString();
        assertTrue(time, Arrays.asList(DateTimeUtil.getMessageInChat(ended),
                DateTimeUtil.getMessageInChat(System.currentTimeMillis())).contains(time));
    }

    @Test
    public void leavingTheGameRematchesOrGoesToTheMainScreen() throws Exception {
        match();
        GameActivity first = game();
        String firstUrl = startedGameUrl();
        // Code 2: the game screen closes and a new match screen starts.
        page("closeh5", 2);
        assertTrue(first.isFinishing());
        MatchActivity again = (MatchActivity) TestApp.show(TestApp.nextStarted());
        MainLooper.runUntil(() -> text(again, R.id.tv_user_nickname_player).length() > 0);
        GameActivity second = game();
        // The second game starts from a different URL than the first.
        assertFalse(firstUrl.equals(startedGameUrl()));

        // The previous page command was just sent, so this waits past the guard before closing.
        later();
        page("closeh5", 0);
        assertEquals(MainActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        assertTrue(second.isFinishing());
    }

    @Test
    public void aMessageOfAnUnlistedIdLeavesTheMatchGoing() throws Exception {
        MatchActivity match = match();
        // Packet id 1300 is fed in as if it came from the server; the match must ignore it and
        // still pair.
        GameProcess.getInstance().onGameProxyData(1300, 0, 1, 0, 0, 0, 0, 0, 0, "{}".getBytes());
        MainLooper.runUntil(() -> text(match, R.id.tv_user_nickname_player).length() > 0);
        game();
    }

    @Test
    public void noOpponentWithinTwentySecondsFailsTheMatch() throws Exception {
        // Robots off and no peer, so no one can be paired.
        JGameKernel.sRobots = false;
        MatchActivity match = match();
        // 19 s of looper time is under the 20 s limit; 2 s more (21 s) passes it, showing the
        // failure toast and closing the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertFalse(match.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(match.getString(R.string.match_failed_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(match.isFinishing());
    }

    @Test
    public void secondMatchAfterAGameWorksAsTheFirst() throws Exception {
        match();
        game();
        String first = startedGameUrl();
        page("closeh5", 0);
        TestApp.nextStarted();
        MatchActivity match = match();
        MainLooper.runUntil(() -> text(match, R.id.tv_user_nickname_player).length() > 0);
        game();
        assertFalse(first.equals(startedGameUrl()));
    }

    @Test
    public void aMicFrameShorterThanItsArrayIsPushed() {
        // A reused array larger than the voice buffer holds a shorter frame.
        new com.seltevel.audiodemo.tester.NativeAudioTester(true).PushAudioData(new byte[2000], 640, 0);
    }

    @Test
    public void voiceWithARealPlayerIsSwitchedShownAndSentToThem() throws Exception {
        GamePeer peer = peer();
        // The peer asks first, so the server pairs as soon as the user's match request arrives.
        peer.match(REVERSI, 1);
        // The mic is allowed only once the game is open: the system's question goes unanswered.
        shadowOf(TestApp.app()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        MatchActivity match = match();
        MainLooper.runUntil(() -> text(match, R.id.tv_user_nickname_player).length() > 0);
        game();
        List<String> scripts = GameLoading.i().getWebView().getEvaluatedScripts();
        // Granted after the game opened, as if the user answered the question.
        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        // The mic opens once the voice server (logged in to when allowed) is connected.
        page("switchvoice", 1);
        // Waits for both the page's on script and the peer receiving mic state 1.
        MainLooper.runUntil(() -> scripts.contains(VOICE_ON) && peer.micState(1));
        later();
        page("switchvoice", 1);
        assertEquals(VOICE_OFF, scripts.get(scripts.size() - 1));
        MainLooper.runUntil(() -> peer.micState(0));

        // The other player opens theirs: the chat the game leads back to is told.
        peer.chat("\"type\":12,\"state\":1");
        MainLooper.runUntil(() -> received.contains(1101));
        // Lets main-thread handlers of the received packet finish before leaving the game.
        TestApp.idle();
        later();
        page("closeh5", 1);
        Intent chat = TestApp.nextStarted();
        // The chat opened on leaving is told the peer's mic is on.
        assertTrue(chat.getBundleExtra("param").getBoolean(ChatActivity.MIC_STATE));
    }

    @Test
    public void aRefusedConnectionLeavesMatchingWorkingAfterTheNextSignIn() throws Exception {
        // Signed out elsewhere: the game server lookup is refused, the user signed out here too.
        long uid = LocalManager.getInstance().self().getUid();
        long time = System.currentTimeMillis() / 1000;
        // Signed with the public sign over uid followed by time; closing the response discards its
        // body.
        FormBody logout = new FormBody.Builder().add("uid", "" + uid)
                .add("token", LocalManager.getInstance().self().getToken()).add("time", "" + time)
                .add("sign", GameContext.getPublicSign(uid + "" + time)).build();
        new OkHttpClient().newCall(new Request.Builder().url("http://api.game.example/logout").post(logout).build())
                .execute().close();
        MatchActivity refused = match();
        // The refused lookup must finish the match screen, show the failure toast and start the
        // sign-out notice.
        MainLooper.runUntil(refused::isFinishing);
        assertEquals(refused.getString(R.string.match_failed_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(NotifyLogoutActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());

        // A new account, then a platform login awaited through its callback, before matching
        // again.
        TestApp.signUp();
        CommonUser[] platform = new CommonUser[1];
        PlatformLogic.i().login(LocalManager.getInstance().self(), user -> platform[0] = user);
        MainLooper.runUntil(() -> platform[0] != null);
        MatchActivity match = match();
        MainLooper.runUntil(() -> text(match, R.id.tv_user_nickname_player).length() > 0);
        game();
    }

    @Test
    public void aGameNotPreloadedIsShownAndItsLoadBarGoes() throws Exception {
        // As a chat starts a game its robot partner accepted (invite message 5).
        ChatPairUser robot = new ChatPairUser();
        robot.setUid(5001002);
        robot.setNickName("Robot Ben");
        robot.setPhoto("0e2c8bf2390d172c27455aa1923f6ecc");
        // An accepted invite: state 1, game server port 9101, game id 9 and msg_id 5.
        EventReciveData accepted = new EventReciveData(new ProtecalHead(1006, 0, 100, 9, 2, 5001002, REVERSI, 0, 0),
                BaseProtecal.parse(1006, "{\"state\":1,\"game_ip\":\"127.0.0.1\",\"game_port\":9101,\"game_id\":9,\"msg_id\":5}"));
        // Starts the game from the main screen directly, with no match screen.
        GameActivity.startGame(main, accepted, robot, true, 5);
        GameActivity game = game();
        WebView view = GameLoading.i().getWebView();
        assertEquals(View.VISIBLE, view.getVisibility());
        String url = shadowOf((android.webkit.WebView) view.getView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://api.game.example/h5/103/index.html?uid="));
        // The packet's game id 9 is used as both game_id and session_id, with quit_mode=1.
        assertTrue(url, url.contains("&game_id=9&session_id=9&") && url.contains("&quit_mode=1&"));
        View bar = game.findViewById(R.id.pb_web_loading);
        // The load bar must be gone once the page finishes loading.
        MainLooper.runUntil(() -> bar.getVisibility() == View.GONE);
    }
}
