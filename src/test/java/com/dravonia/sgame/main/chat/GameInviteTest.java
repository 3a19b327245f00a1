/*
 * Robolectric tests of game invites, voice and friend requests inside ChatActivity, for friend
 * chats carried over the IM service and for temporary chats opened after a Reversi match, where a
 * GamePeer is logged in as the matched player. setUp signs a user up, marks games 101 to 103 as
 * downloaded, shows the main screen, waits for the game list and starts GameService; tearDown
 * disconnects the game logic and any peer and sets JGameKernel.sRobots back to true, which
 * tempChat turns off. friendChat and tempChat open a chat and keep its controller in
 * chatController, which play and the tests use to pass a new intent or end the chat. The friend's
 * side is played by sending custom messages whose remote extension carries the fields its app
 * would send, and what the friend received is read back through ImServer.actAs.
 */
package com.dravonia.sgame.main.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirovio.sina.libcommon.MainLooper;
import com.brirovio.sina.libcommon.sroom.GameService;
import com.brirovio.sina.libcommon.utils.time_date.DateTimeUtil;
import com.dravonia.sgame.GamePeer;
import com.dravonia.sgame.NotifyLogoutActivity;
import com.dravonia.sgame.R;
import com.dravonia.sgame.TestApp;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.eventbus.EventImageSend;
import com.dravonia.sgame.game.GameActivity;
import com.dravonia.sgame.game.beans.GameParam;
import com.dravonia.sgame.game.beans.MatchParam;
import com.dravonia.sgame.game.match.MatchActivity;
import com.dravonia.sgame.game.protecal.GameLogic;
import com.dravonia.sgame.main.MainActivity;
import com.dravonia.sgame.main.chat.beans.ChatPairUser;
import com.dravonia.sgame.main.chat.message.list.ChatMessageRender;
import com.dravonia.sgame.main.gamelist.logic.GameListData;
import com.dravonia.sgame.plateform.AudioServiceWrap;
import com.dravonia.sgame.plateform.PlatformLogic;
import com.dravonia.sgame.utils.GameLoading;
import com.dravonia.sgame.yunxinim.preference.UserPreferences;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.server.ImServer;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import dravonia1android.jroom.JGameKernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Game invites in friend and temporary chats, their answers and results, voice, robots. */
@RunWith(RobolectricTestRunner.class)
// As MatchGameTest (one sandbox holds the voice library); invite countdowns follow the looper.
@Config(instrumentedPackages = {"com.dravonia.sgame.game.match", "com.dravonia.sgame.main.chat.message.list"})
public class GameInviteTest {

    // Reversi's game id, used in the match parameters, the peer's commands and the gameDataObj
    // maps; setUp marks it downloaded.
    private static final int REVERSI = 103;
    private Activity main;
    private String self;
    // Set only by tempChat; tearDown disconnects it when present.
    private GamePeer peer;
    // The chat last opened by open; play delivers the returning intent to it and the tests pause,
    // stop and destroy it.
    private ActivityController<ChatActivity> chatController;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        TestApp.signUp();
        self = "" + LocalManager.getInstance().self().getUid();
        // Granting the microphone lets the voice tests open it without a permission prompt.
        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Connect four (104) is not downloaded yet.
        for (int sId = 101; sId <= 103; sId++) {
            UserPreferences.setGameLoaded("" + sId);
        }
        main = TestApp.show(TestApp.follow(TestApp.launcher(), MainActivity.class.getName()));
        // The carousel and GameListData.getGameItem read this list, so it must have loaded first.
        MainLooper.runUntil(() -> new GameListData(main, null).getData() != null);
        // GameService is created and given a start command directly, since nothing in the test
        // starts it.
        Robolectric.buildService(GameService.class).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        GameLogic.instance().disconnect();
        if (peer != null) {
            peer.kernel.disconnect();
        }
        // Restores the default that tempChat changes, so a later test matches as usual.
        JGameKernel.sRobots = true;
    }

    // A fresh account from a login with a random id; its uid as a string.
    private static String newUser() throws Exception {
        return "" + TestApp.weiboLogin(UUID.randomUUID().toString()).getLong("uid");
    }

    private ChatActivity open(Intent chat) {
        // Fails early if the started intent is not for ChatActivity.
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        chatController = Robolectric.buildActivity(ChatActivity.class, chat).setup();
        TestApp.idle();
        return chatController.get();
    }

    private ChatActivity friendChat(String friend) throws Exception {
        // The friendship is made before the chat opens, so it starts as a friend chat of type
        // TYPE_CLOUD.
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData(friend, VerifyType.DIRECT_ADD, ""));
        ChatPairUser pair = new ChatPairUser();
        pair.setSourceId(Long.parseLong(friend));
        pair.setNickName("Friend");
        pair.setType(ChatActivity.TYPE_CLOUD);
        ChatActivity.startChat(main, pair, null, false);
        ChatActivity chat = open(TestApp.nextStarted());
        // A voice ask goes through the game access server, which the chat connects to meanwhile.
        Field login = GameLogic.class.getDeclaredField("isLogin");
        login.setAccessible(true);
        MainLooper.runUntil(() -> login.getBoolean(GameLogic.instance()));
        return chat;
    }

    /** A match (pair type 3) with another player (pair type 2) of Reversi: the chat it opens. */
    private ChatActivity tempChat() throws Exception {
        // Turned off for the match so the partner is the peer's player; tearDown turns it back on.
        JGameKernel.sRobots = false;
        long uid = Long.parseLong(newUser());
        peer = new GamePeer(uid, 5000000 + uid).login();
        // The peer starts matching for Reversi before this side does, so the two are paired.
        peer.match(REVERSI, 2);
        MatchActivity.start(main, new MatchParam(1, 2, MatchParam.PAIR_TYPE_FIND_PLAYER, 0, 1, 0, 1, REVERSI));
        // The match screen is shown first; the chat it starts after the pairing is the next
        // started intent.
        TestApp.show(TestApp.nextStarted());
        return open(TestApp.nextStarted());
    }

    private static void later(long ms) {
        // Moves the main looper's clock on by ms, running every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The game panel's front carousel, laid out. */
    private static RecyclerView carousel(ChatActivity chat) {
        // Tapping opens the game panel; 100 ms of looper time lets the carousel lay out.
        chat.findViewById(R.id.iv_chat_game).performClick();
        later(100);
        return chat.findViewById(R.id.gallery);
    }

    /** The row of message i, bound as shown. */
    private static View row(ChatActivity chat, int i) {
        RecyclerView list = chat.findViewById(R.id.rl_msg_content);
        // Width 1080 exactly, height unspecified, then a 100000 px tall layout so every message
        // row gets a holder; a position left unlaid would give a null holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 100000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static View lastRow(ChatActivity chat) {
        // Throws on an empty message list, as the index is then −1.
        return row(chat, chat.getLstMessage().size() - 1);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static ChatMessageRender last(ChatActivity chat) {
        // Throws when the chat holds no message.
        return chat.getLstMessage().get(chat.getLstMessage().size() - 1);
    }

    /** The messages account holds with other, oldest first. */
    private static List<IMMessage> held(String account, final String other) {
        final List<IMMessage> held = new ArrayList<>();
        // Queries as account up to 100 messages older than an empty anchor at time 0.
        ImServer.actAs(account, () -> NIMClient.getService(MsgService.class).queryMessageListEx(
                MessageBuilder.createEmptyMessage(other, SessionTypeEnum.P2P, 0), QueryDirectionEnum.QUERY_OLD, 100, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> messages, Throwable e) {
                        held.addAll(messages);
                    }
                }));
        TestApp.idle();
        return held;
    }

    /** The extension of the last message account holds with other (empty when none). */
    private static Map<String, Object> lastHeld(String account, String other) {
        List<IMMessage> held = held(account, other);
        // Returns a new empty map when nothing is held, so get on it gives null rather than
        // throwing.
        return held.isEmpty() ? new HashMap<>() : held.get(held.size() - 1).getRemoteExtension();
    }

    /** A custom message account sends to this user, its extension given as key, value, ... */
    private void sendAs(String account, Object... extension) {
        // Arguments come in key, value pairs; an odd count throws on the missing value.
        Map<String, Object> ext = new HashMap<>();
        for (int i = 0; i < extension.length; i += 2) {
            ext.put((String) extension[i], extension[i + 1]);
        }
        // The message is addressed to self and sent as account.
        IMMessage message = MessageBuilder.createCustomMessage(self, SessionTypeEnum.P2P, null);
        message.setRemoteExtension(ext);
        ImServer.actAs(account, () -> NIMClient.getService(MsgService.class).sendMessage(message, false));
        TestApp.idle();
    }

    private static Map<String, Object> reversi() {
        // The gameDataObj map both the invites and the answers carry.
        Map<String, Object> game = new HashMap<>();
        game.put("id", REVERSI);
        game.put("name", "Reversi");
        return game;
    }

    /** The friend invites this user to Reversi, as the friend's app sends it. */
    private void friendInvites(String friend, long msgId) {
        // Type 2 with msgId as both reserveID and time, both as strings; beInvitedResType "0" is a
        // string here, while an answer sends an integer.
        sendAs(friend, "type", 2, "content", "", "gameDataObj", reversi(), "invitedUID", Long.valueOf(friend),
                "beInvitedUID", Long.valueOf(self), "invitedPlatUID", 5000000 + Long.parseLong(friend),
                "beInvitedPlatUID", 0, "beInvitedResType", "0", "reserveID", "" + msgId, "time", "" + msgId, "pkResult", "");
    }

    /** The friend's answer to invite: 1 accept (game room 127.0.0.1:9101, session 77), 2 refuse. */
    private void friendAnswers(String friend, ChatMessageRender invite, int answer) {
        // Type 3 whose reserveID is the invite card's msg id; beInvitedResType is the answer, and
        // the game room fields are the ones the accepted test reads back.
        sendAs(friend, "type", 3, "content", "", "gameDataObj", reversi(), "invitedUID", Long.valueOf(self),
                "beInvitedUID", Long.valueOf(friend), "invitedPlatUID", "", "beInvitedPlatUID", 5000000 + Long.parseLong(friend),
                "beInvitedResType", answer, "reserveID", "" + invite.getMsg_id(), "time", "1", "gameServerIP", "127.0.0.1",
                "gameServerPort", 9101, "sessionID", "77", "pkResult", "");
    }

    /** Taps the first card of the carousel: the invite card it adds. */
    private static ChatMessageRender invite(RecyclerView cards, ChatActivity chat) {
        // The carousel's first laid-out card; tapping it adds the invite as the chat's last
        // message.
        cards.getChildAt(0).performClick();
        TestApp.idle();
        return last(chat);
    }

    private static GameParam gameParam(Intent game) {
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        // The game parameters travel in the bundle "param" under GAMEPARAM.
        return game.getBundleExtra("param").getParcelable(GameActivity.GAMEPARAM);
    }

    /** The page's part: a game:// navigation with one command. */
    private static void page(String op, int code) throws Exception {
        WebView view = GameLoading.i().getWebView();
        String json = new JSONObject().put("op", op).put("code", code).toString();
        view.getWebViewClient().shouldOverrideUrlLoading(view, "game://" + URLEncoder.encode(json, "UTF-8"));
        TestApp.idle();
    }

    /** Plays the game to result and goes back to the chat. */
    private void play(Intent game, int result) throws Exception {
        gameParam(game);
        ActivityController<GameActivity> played = Robolectric.buildActivity(GameActivity.class, game).setup();
        TestApp.idle();
        // The result code is what the cards show afterwards: 1 win, 2 loss, 3 draw, as the tests
        // check.
        page("gameresult", result);
        // Past the page commands' fast-click guard.
        Thread.sleep(250);
        page("closeh5", 1);
        // The chat under the game takes the intent if its launch mode clears the game above it.
        Intent back = TestApp.nextStarted();
        // A singleTask chat gets the intent on the existing controller; otherwise open builds a
        // new chat and chatController is replaced.
        if (main.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            chatController.newIntent(back);
        } else {
            open(back);
        }
        // The game is ended only after the chat has the returning intent.
        played.pause().stop().destroy();
        TestApp.idle();
    }

    private static int stateIcon(ChatActivity chat, ChatMessageRender card) {
        ImageView icon = row(chat, chat.getLstMessage().indexOf(card)).findViewById(R.id.iv_game_state);
        // The icon is identified by the resource id its drawable was created from.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static int icon(ChatActivity chat, int id) {
        return shadowOf(((ImageView) chat.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Invites the partner to the carousel's middle game: the card it adds. */
    private static ChatMessageRender invitePartner(ChatActivity chat) {
        carousel(chat);
        // btn_prepare, not a card tap, invites with the game in the carousel's middle.
        chat.findViewById(R.id.btn_prepare).performClick();
        TestApp.idle();
        return last(chat);
    }

    @Test
    public void aCardFromTheCarouselInvitesTheFriendOrPartnerAndCountsDown() throws Exception {
        String friend = newUser();
        ChatActivity chat = friendChat(friend);
        ChatMessageRender card = invite(carousel(chat), chat);
        assertEquals(ChatMessageRender.MSG_TYPE_GAME_SELECT_SEND, card.getItemType());
        // What the friend received: type 2 with the card's msg id as reserveID and the card's game
        // id.
        Map<String, Object> invite = lastHeld(friend, self);
        assertEquals(2, invite.get("type"));
        assertEquals("" + card.getMsg_id(), invite.get("reserveID"));
        assertEquals(card.getGameId(), ((Map<?, ?>) invite.get("gameDataObj")).get("id"));
        // The countdown starts at 60 and must have dropped after 1 s of looper time.
        assertEquals("60", text(lastRow(chat), R.id.tv_wait_time));
        later(1000);
        assertTrue(Integer.parseInt(text(lastRow(chat), R.id.tv_wait_time)) < 60);

        // The friend chat is ended before the temporary chat opens.
        chatController.pause().stop().destroy();
        chat = tempChat();
        card = invitePartner(chat);
        // The invite reaches the peer as a line starting "1005 ", followed by the game id and JSON
        // with the card's msg_id.
        MainLooper.runUntil(() -> peer.got("1005 "));
        assertTrue(peer.got("1005 " + card.getGameId() + " {", "\"msg_id\":" + card.getMsg_id()));
        assertEquals("60", text(lastRow(chat), R.id.tv_wait_time));
        later(1000);
        assertTrue(Integer.parseInt(text(lastRow(chat), R.id.tv_wait_time)) < 60);
    }

    @Test
    public void afterAMatchWithAPlayerTheTemporaryChatCarriesTextAndPictures() throws Exception {
        ChatActivity chat = tempChat();
        // In a temporary chat the online-state line shows chat_tmp_tip.
        assertEquals(chat.getString(R.string.chat_tmp_tip), text(chat.getWindow().getDecorView(), R.id.tv_online_state));
        // The partner's card: age and star sign from the birthday the game server sent; the list below it.
        View card = (View) chat.findViewById(R.id.sdv_pair_user_head).getParent();
        // GamePeer.BIRTHDAY is in seconds, so it is turned into milliseconds for the date helpers.
        assertEquals(DateTimeUtil.getAge(GamePeer.BIRTHDAY * 1000) + chat.getString(R.string.age_one), text(card, R.id.tv_pair_age));
        assertEquals(DateTimeUtil.getStarName(GamePeer.BIRTHDAY * 1000), text(card, R.id.tv_pair_star));
        int[] cardAt = new int[2];
        int[] listAt = new int[2];
        card.getLocationInWindow(cardAt);
        chat.findViewById(R.id.rl_msg_content).getLocationInWindow(listAt);
        // The partner's card has height and lies wholly above the message list.
        assertTrue(card.getHeight() > 0 && listAt[1] >= cardAt[1] + card.getHeight());
        chat.dt_main_input.setText("hello");
        chat.btn_send.performClick();
        // Text goes to the peer as a "1101 " line with type 5; the peer's reply with the same type
        // shows as a text row.
        MainLooper.runUntil(() -> peer.got("1101 ", "\"type\":5,\"content\":\"hello\""));
        peer.chat("\"type\":5,\"content\":\"hi there\"");
        MainLooper.runUntil(() -> "hi there".equals(last(chat).getMsgContent()));
        assertEquals("hi there", text(lastRow(chat), R.id.tv_message_content));

        // A picture, as its upload reports it: chosen, then uploaded.
        String big = "http://api.upload-host.example/im/b.jpg";
        String small = "http://api.upload-host.example/im/s.jpg";
        // The same event is posted twice: first with only the local path, then marked uploaded
        // with both URLs.
        EventImageSend picture = new EventImageSend();
        picture.setLocalPath("/sdcard/DCIM/p.jpg");
        EventBus.getDefault().post(picture);
        picture.setState(EventImageSend.STATE_UPLOADED);
        picture.setmBigUrl(big);
        picture.setmSmallUrl(small);
        EventBus.getDefault().post(picture);
        // Only the uploaded picture goes to the peer, as type 7 with the big URL.
        MainLooper.runUntil(() -> peer.got("1101 ", "\"type\":7,") && peer.got("1101 ", "\"url\":\"" + big + "\""));
        peer.chat("\"type\":7,\"url\":\"" + big + "\",\"small_img_url\":\"" + small + "\"");
        MainLooper.runUntil(() -> last(chat).getItemType() == ChatMessageRender.MSG_TYPE_PIC);
        // The row shows the small URL, kept as the image view's tag.
        assertEquals(small, lastRow(chat).findViewById(R.id.sdv_chat_pic).getTag());
    }

    @Test
    public void theFriendAcceptsOrRefusesAndAnUnansweredInviteExpires() throws Exception {
        String friend = newUser();
        ChatActivity chat = friendChat(friend);
        RecyclerView cards = carousel(chat);
        // Answer 2 refuses, and the card shows the refuse tip.
        friendAnswers(friend, invite(cards, chat), 2);
        assertEquals(chat.getString(R.string.game_select_refuse_tip), text(lastRow(chat), R.id.tv_game_state));

        invite(cards, chat);
        // An invite left unanswered for 60 s of looper time shows the ended tip.
        later(60000);
        assertEquals(chat.getString(R.string.game_select_on_result_tip), text(lastRow(chat), R.id.tv_game_state));

        // Accepted: this side enters the game room the answer names, with the friend.
        friendAnswers(friend, invite(cards, chat), 1);
        Intent game = TestApp.nextStarted();
        GameParam param = gameParam(game);
        // The answer's session 77 becomes both the game id and the session id, and isFriend is 1.
        assertEquals(77, param.getGame_id());
        assertEquals(77, param.getSession_id());
        assertEquals(1, param.getIsFriend());
        ChatPairUser with = game.getBundleExtra("param").getParcelable(GameActivity.USERPARAM);
        assertEquals(Long.parseLong(friend), with.getSourceId());

        // The friend's invite accepted here: the friend gets the game room this side enters.
        friendInvites(friend, 5);
        // The accept button of the friend's invite card, the last row.
        lastRow(chat).findViewById(R.id.iv_accept).performClick();
        param = gameParam(TestApp.nextStarted());
        Map<String, Object> answer = lastHeld(friend, self);
        // The friend gets beInvitedResType 1 with its own reserveID "5" and the session this side
        // entered, which equals the game id.
        assertEquals(1, answer.get("beInvitedResType"));
        assertEquals("5", answer.get("reserveID"));
        assertEquals(param.getSession_id(), Long.parseLong((String) answer.get("sessionID")));
        assertEquals(param.getGame_id(), param.getSession_id());
    }

    @Test
    public void afterTheGameBothCardsShowTheResult() throws Exception {
        ChatActivity chat = tempChat();
        ChatMessageRender mine = invitePartner(chat);
        // The peer sends a "1006 " line for this side's invite carrying state 1, and the game
        // starts.
        peer.send(1006, 0, 100, REVERSI, "{\"state\":1,\"msg_id\":" + mine.getMsg_id() + "}");
        play(TestApp.nextStarted(), 1);
        // Result 1 shows the win icon on this side's card.
        assertEquals(R.mipmap.game_state_pk_suc, stateIcon(chat, mine));

        // The peer's own invite, msg_id 5, arrives as a "1005 " line like the one it got from this
        // side.
        peer.send(1005, 0, 0, REVERSI, "{\"msg_id\":5}");
        MainLooper.runUntil(() -> last(chat).getItemType() == ChatMessageRender.MSG_TYPE_GAME_SELECT_RECIEVE);
        ChatMessageRender theirs = last(chat);
        lastRow(chat).findViewById(R.id.iv_accept).performClick();
        play(TestApp.nextStarted(), 2);
        // Result 2 shows the loss icon on the partner's card.
        assertEquals(R.mipmap.game_state_pk_failed, stateIcon(chat, theirs));
        // Accepting sent the peer a "1006 " line for its msg_id 5, like the one it sent at the
        // start.
        assertTrue(peer.got("1006 " + REVERSI + " {", "\"msg_id\":5"));
    }

    @Test
    public void thePartnerLeavingEndsPendingInvites() throws Exception {
        ChatActivity chat = tempChat();
        ChatMessageRender mine = invitePartner(chat);
        peer.send(1005, 0, 0, REVERSI, "{\"msg_id\":5}");
        MainLooper.runUntil(() -> last(chat).getItemType() == ChatMessageRender.MSG_TYPE_GAME_SELECT_RECIEVE);
        ChatMessageRender theirs = last(chat);
        // Disconnecting the peer is the partner leaving.
        peer.kernel.disconnect();
        MainLooper.runUntil(() -> last(chat).getItemType() == ChatMessageRender.MSG_TYPE_SYSTEM_NOTICE);
        // A system notice with pair_player_leave is added.
        assertEquals(chat.getString(R.string.pair_player_leave), text(lastRow(chat), R.id.tv_message_content));
        String ended = chat.getString(R.string.game_select_on_result_tip);
        // Both the sent and the received pending cards then show the ended tip.
        assertEquals(ended, text(row(chat, chat.getLstMessage().indexOf(mine)), R.id.tv_game_state));
        assertEquals(ended, text(row(chat, chat.getLstMessage().indexOf(theirs)), R.id.tv_game_state));
    }

    @Test
    public void voiceWithTheFriendOpensBothMicsAndLeavingWithBothOpenAsksFirst() throws Exception {
        String friend = newUser();
        ChatActivity chat = friendChat(friend);
        // The right-hand button asks the friend into voice.
        chat.findViewById(R.id.iv_right).performClick();
        // The friend is asked into a voice channel of this side's, joins and answers.
        MainLooper.runUntil(() -> Integer.valueOf(9).equals(lastHeld(friend, self).get("type")));
        Map<String, Object> ask = lastHeld(friend, self);
        assertEquals("127.0.0.1", ask.get("ip"));
        assertEquals(9102, ask.get("port"));
        // The friend's type 10 reply with beInvitedResType 1 joins; the button then shows the on
        // icon.
        sendAs(friend, "type", 10, "content", "", "beInvitedResType", 1, "ip", "", "port", "", "channel_id", "", "time", "1");
        MainLooper.runUntil(() -> icon(chat, R.id.iv_right) == R.mipmap.chat_on_audio_btn);
        // Joining also sends the friend state 1.
        assertEquals(1, lastHeld(friend, self).get("state"));
        // The friend's type 12 with state 1 turns the partner's mic icon on.
        sendAs(friend, "type", 12, "state", 1, "time", "1");
        assertEquals(R.mipmap.chat_on_audio, icon(chat, R.id.iv_piar_user_mic_state));

        // Going back with both mics open asks first: a dialog shows and the chat is not finishing.
        chat.onBackPressed();
        Dialog leave = ShadowDialog.getLatestDialog();
        assertTrue(leave.isShowing());
        assertFalse(chat.isFinishing());
        ArrayList<View> stay = new ArrayList<>();
        // The dialog's button is found by its own text; clicking it keeps the chat open.
        leave.getWindow().getDecorView().findViewsWithText(stay, "再聊会", View.FIND_VIEWS_WITH_TEXT);
        stay.get(0).performClick();
        assertFalse(chat.isFinishing());

        chat.findViewById(R.id.iv_right).performClick();
        // Turning this mic off sends state 0, and going back then finishes without asking.
        MainLooper.runUntil(() -> icon(chat, R.id.iv_right) == R.mipmap.chat_off_audio_btn);
        assertEquals(0, lastHeld(friend, self).get("state"));
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
        chatController.pause().stop().destroy();

        // A temporary chat opens the voice of the match on entry; the mic states go both ways.
        ChatActivity temp = tempChat();
        // The temporary chat sends its mic state as a type 12 "1101 " line on entry and shows the
        // on icon.
        MainLooper.runUntil(() -> peer.got("1101 ", "\"type\":12,") && icon(temp, R.id.iv_right) == R.mipmap.chat_on_audio_btn);
        peer.chat("\"type\":12,\"state\":1");
        // The peer's mic state shows on the partner's icon, and turning this mic off reaches the
        // peer as state 0.
        MainLooper.runUntil(() -> icon(temp, R.id.iv_piar_user_mic_state) == R.mipmap.chat_on_audio);
        temp.findViewById(R.id.iv_right).performClick();
        MainLooper.runUntil(() -> peer.micState(0));
    }

    @Test
    public void thePartnerAskedToBeFriendsGetsTheRequestAndAcceptingMakesAFriendChat() throws Exception {
        ChatActivity chat = tempChat();
        // The partner's uid, the account its IM side answers as.
        String partner = "" + peer.sourceUid;
        // A row of the temporary chat (it holds no IM message) is shown when the partner accepts.
        chat.dt_main_input.setText("hello");
        chat.btn_send.performClick();
        MainLooper.runUntil(() -> peer.got("1101 ", "\"content\":\"hello\""));
        chat.findViewById(R.id.chat_add_friend).performClick();
        View waiting = chat.findViewById(R.id.tv_wait_check);
        // Asking shows the waiting label until the partner answers.
        assertTrue(waiting.isShown());
        // The ask also reaches the peer as a type 8 "1101 " line.
        MainLooper.runUntil(() -> peer.got("1101 ", "\"type\":8,"));
        List<SystemMessage> requests = new ArrayList<>();
        ImServer.actAs(partner, () -> NIMClient.getService(SystemMessageService.class).querySystemMessages(0, 10)
                .setCallback(new RequestCallbackWrapper<List<SystemMessage>>() {
                    @Override
                    public void onResult(int code, List<SystemMessage> messages, Throwable e) {
                        requests.addAll(messages);
                    }
                }));
        TestApp.idle();
        // The partner's IM inbox holds the request from self.
        assertEquals(self, requests.get(0).getFromAccount());

        // The partner accepts as itself over the IM service, which hides the waiting label.
        ImServer.actAs(partner, () -> NIMClient.getService(FriendService.class).ackAddFriendRequest(self, true));
        TestApp.idle();
        assertFalse(waiting.isShown());
        chat.dt_main_input.setText("friends now");
        chat.btn_send.performClick();
        TestApp.idle();
        List<IMMessage> held = held(partner, self);
        // After accepting, text goes to the partner over IM and is the last message it holds.
        assertEquals("friends now", held.get(held.size() - 1).getContent());
    }

    @Test
    public void theRobotAnswersInvitesAndInvitesOrLeavesByItself() throws Exception {
        // sRobots is left at its default here, so the match pairs with a robot.
        MatchActivity.start(main, new MatchParam(1, 2, MatchParam.PAIR_TYPE_FIND_PLAYER, 0, 1, 0, 1, REVERSI));
        TestApp.show(TestApp.nextStarted());
        ChatActivity chat = open(TestApp.nextStarted());
        // The games the robot played come first (before any invite is counted down).
        for (int i = 0; i < 500 && chat.getLstMessage().isEmpty(); i++) {
            Thread.sleep(20);
            TestApp.idle();
        }
        assertEquals(ChatMessageRender.MSG_TYPE_GAME_OFEN_PLAY, chat.getLstMessage().get(0).getItemType());
        ChatMessageRender mine = invitePartner(chat);
        Intent game = null;
        // Each round sleeps 20 ms and runs 100 ms of looper time, catching the first started
        // activity; the loop ends at round 300 once a game has started, otherwise at round 600.
        for (int i = 0; i < 600 && (game == null || i < 300); i++) {
            Thread.sleep(20);
            later(100);
            game = game != null ? game : shadowOf(TestApp.app()).getNextStartedActivity();
        }
        // Whatever else it did is an invite to a game of the list, or leaving.
        boolean left = false;
        List<ChatMessageRender> rows = chat.getLstMessage();
        // Every row after the invite is either an invite to a listed game or the leave notice.
        for (ChatMessageRender r : rows.subList(rows.indexOf(mine) + 1, rows.size())) {
            if (r.getItemType() == ChatMessageRender.MSG_TYPE_GAME_SELECT_RECIEVE) {
                assertTrue(GameListData.getGameItem(r.getGameId()) != null);
            } else {
                assertEquals(chat.getString(R.string.pair_player_leave), r.getMsgContent());
                left = true;
            }
        }
        // It answered the invite: accepted (the game opens, played against the computer) or
        // refused; leaving ends it all the same.
        if (game != null) {
            // A game the robot accepted opens in single mode.
            assertEquals(1, gameParam(game).getSingleModel());
        }
        int answer = game != null ? ChatMessageRender.GAME_STATE_ACCEPT : ChatMessageRender.GAME_STATE_REFUSE;
        // The invite is accepted when a game started and refused otherwise, or ended if the robot
        // left.
        assertTrue(mine.getGameState() == answer || left && mine.getGameState() == ChatMessageRender.GAME_STATE_USELESS);
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void aFriendChatsInvitesAndResultsLiveInItsHistory() throws Exception {
        String friend = newUser();
        // An invite this side sent before the chat was opened (the app ran before).
        IMMessage earlier = MessageBuilder.createCustomMessage(friend, SessionTypeEnum.P2P, null);
        // The current time in milliseconds serves as the invite's reserveID.
        long msgId = System.currentTimeMillis();
        earlier.setRemoteExtension(new HashMap<>(Collections.singletonMap("type", 2)));
        earlier.getRemoteExtension().put("gameDataObj", reversi());
        earlier.getRemoteExtension().put("invitedUID", Long.valueOf(self));
        earlier.getRemoteExtension().put("beInvitedResType", "0");
        earlier.getRemoteExtension().put("reserveID", "" + msgId);
        NIMClient.getService(MsgService.class).sendMessage(earlier, false);
        ChatActivity chat = friendChat(friend);
        ChatMessageRender mine = last(chat);
        // Loaded from history it is still waiting.
        assertEquals(ChatMessageRender.GAME_STATE_WAIT, mine.getGameState());
        // The friend accepts it: the game starts.
        friendAnswers(friend, mine, 1);
        // The accepted invite is row 0 and shows accept_friend.
        assertEquals(chat.getString(R.string.game_select_accept_friend), text(row(chat, 0), R.id.tv_game_state));
        play(TestApp.nextStarted(), 1);
        assertEquals(R.mipmap.game_state_pk_suc, stateIcon(chat, mine));

        // A friend's invite accepted here and drawn; opened again, the chat shows both results.
        friendInvites(friend, 5);
        lastRow(chat).findViewById(R.id.iv_accept).performClick();
        // Result 3 is a draw.
        play(TestApp.nextStarted(), 3);
        chatController.pause().stop().destroy();
        List<Integer> states = new ArrayList<>();
        // friendChat opens the chat again, so the states come from its loaded history.
        for (ChatMessageRender r : friendChat(friend).getLstMessage()) {
            states.add(r.getGameState());
        }
        // History order: this side's won invite, then the friend's drawn one.
        assertEquals(Arrays.asList(ChatMessageRender.GAME_STATE_SUC, ChatMessageRender.GAME_STATE_NOWINER), states);
    }

    @Test
    public void aFriendsInviteWithNoResultFieldShowsAsAcceptedOnceAccepted() throws Exception {
        String friend = newUser();
        ChatActivity chat = friendChat(friend);
        // This invite omits the platform uids and pkResult that friendInvites sends.
        sendAs(friend, "type", 2, "content", "", "gameDataObj", reversi(), "invitedUID", Long.valueOf(friend),
                "beInvitedUID", Long.valueOf(self), "beInvitedResType", "0", "reserveID", "5", "time", "5");
        lastRow(chat).findViewById(R.id.iv_accept).performClick();
        TestApp.nextStarted();
        // Once accepted, the card shows game_select_accept.
        assertEquals(chat.getString(R.string.game_select_accept), text(lastRow(chat), R.id.tv_game_state));
    }

    @Test
    public void aPendingInviteInOlderHistoryCountsDownOnceLoaded() throws Exception {
        String friend = newUser();
        friendInvites(friend, 5);
        // Twenty texts after the invite push it out of the first page the chat loads.
        for (int i = 0; i < 20; i++) {
            IMMessage text = MessageBuilder.createTextMessage(self, SessionTypeEnum.P2P, "m" + i);
            ImServer.actAs(friend, () -> NIMClient.getService(MsgService.class).sendMessage(text, false));
        }
        ChatActivity chat = friendChat(friend);
        // Pulling the list down loads older history.
        ChatTest.pullDown(chat);
        later(1000);
        assertEquals(ChatMessageRender.MSG_TYPE_GAME_SELECT_RECIEVE, chat.getLstMessage().get(0).getItemType());
        // After 1 s the loaded invite at row 0 counts down below 60.
        assertTrue(Integer.parseInt(text(row(chat, 0), R.id.tv_wait_select)) < 60);
    }

    @Test
    public void aChatAfterAMatchSignsOutWhenTheServerNoLongerKnowsTheSignIn() throws Exception {
        MatchActivity.start(main, new MatchParam(1, 2, MatchParam.PAIR_TYPE_FIND_PLAYER, 0, 1, 0, 1, REVERSI));
        TestApp.show(TestApp.nextStarted());
        Intent chat = TestApp.nextStarted();
        // The platform sign-in ran out meanwhile.
        PlatformLogic.i().clearSelf();
        main.getSharedPreferences("platform", 0).edit().putString("self", "{\"platform_id\":1,\"platform_token\":\"stale\"}").commit();
        open(chat);
        // The server rejects it and the app starts NotifyLogoutActivity.
        assertEquals(NotifyLogoutActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aFriendUpdateLeavesAnOpenFriendChatAsItIs() throws Exception {
        String friend = newUser();
        ChatActivity chat = friendChat(friend);
        // Adding an existing friend again fires a friend update while the chat is open.
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData(friend, VerifyType.DIRECT_ADD, ""));
        TestApp.idle();
        assertFalse(chat.isFinishing());
        chat.dt_main_input.setText("still here");
        chat.btn_send.performClick();
        TestApp.idle();
        // Text sent after the update still reaches the friend; it is the first message the friend
        // holds.
        assertEquals("still here", held(friend, self).get(0).getContent());
    }

    @Test
    public void aCardOfAGameNotDownloadedDownloadsItFirstThenInvites() throws Exception {
        String friend = newUser();
        ChatActivity chat = friendChat(friend);
        RecyclerView cards = carousel(chat);
        // Position 3 is game 104, the only game setUp leaves undownloaded.
        cards.scrollToPosition(3);
        later(100);
        cards.findViewHolderForAdapterPosition(3).itemView.performClick();
        // The invite card comes only after the download, so the wait looks for a card of game 104.
        MainLooper.runUntil(() -> !chat.getLstMessage().isEmpty() && last(chat).getGameId() == 104);
        assertTrue(UserPreferences.isGameLoaded("104"));
        // The invite sent to the friend names game 104.
        assertEquals(104, ((Map<?, ?>) lastHeld(friend, self).get("gameDataObj")).get("id"));
    }

    @Test
    public void aVoiceInviteLeftUnansweredFailsAfterFiveSecondsAndTheNextTapAsksAgain() throws Exception {
        String friend = newUser();
        ChatActivity chat = friendChat(friend);
        chat.findViewById(R.id.iv_right).performClick();
        // The first tap sends one voice ask.
        MainLooper.runUntil(() -> voiceAsks(friend) == 1);
        // 5 s of looper time with no answer gives the connect-failed toast and the off icon.
        later(5000);
        assertEquals(chat.getString(R.string.chat_connect_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.chat_off_audio_btn, icon(chat, R.id.iv_right));

        chat.findViewById(R.id.iv_right).performClick();
        MainLooper.runUntil(() -> voiceAsks(friend) == 2);
        // The second tap asks again, and the mic stays closed until an answer.
        assertFalse(AudioServiceWrap.i().isMicOpen());
    }

    /** The voice asks (type 9) the friend got from this user. */
    private int voiceAsks(String friend) {
        // Counts held messages whose extension has type 9; messages with no extension add nothing.
        int asks = 0;
        for (IMMessage m : held(friend, self)) {
            asks += m.getRemoteExtension() != null && Integer.valueOf(9).equals(m.getRemoteExtension().get("type")) ? 1 : 0;
        }
        return asks;
    }

    @Test
    public void voiceWithTheFriendStillWorksAfterAGame() throws Exception {
        String friend = newUser();
        ChatActivity chat = friendChat(friend);
        // The friend accepts the carousel invite at once, and the game is played and left before
        // voice is asked.
        friendAnswers(friend, invite(carousel(chat), chat), 1);
        play(TestApp.nextStarted(), 1);
        chat.findViewById(R.id.iv_right).performClick();
        MainLooper.runUntil(() -> Integer.valueOf(9).equals(lastHeld(friend, self).get("type")));
    }
}
