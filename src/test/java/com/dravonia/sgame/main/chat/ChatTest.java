/*
 * Robolectric tests that drive ChatActivity the way the app does. setUp signs up a user, logs in a
 * second account as the friend and befriends it. Each test then opens the chat through
 * ChatActivity.startChat. Messages are injected by running IM SDK calls inside ImServer.actAs, so
 * they go out as another account. Every action is followed by TestApp.idle before assertions read
 * the screen, the toasts or the started intents. The rows and lastBubble helpers force a full
 * layout of the message list, so every row has a child view to read. The uids in self and friend
 * are shared by all helpers and tests.
 */
package com.dravonia.sgame.main.chat;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dravonia.sgame.R;
import com.dravonia.sgame.TestApp;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.main.chat.beans.ChatPairUser;
import com.dravonia.sgame.main.chat.message.list.ChatMessageRender;
import com.dravonia.sgame.web.WebActivity;
import com.dravonia.sgame.main.MainActivity;
import com.dravonia.sgame.beans.main.UserOnlineState;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.server.ImServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat with a friend, opened as the app opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {

    /**
     * Uid of the signed-up user as a string, the form MessageBuilder and ImServer.actAs take for
     * accounts.
     */
    private String self;
    /**
     * Uid of the second account, also as a string; every friend chat opens with it as the peer.
     */
    private String friend;

    @Before
    public void setUp() throws Exception {
        // Reset runs before signUp, and self is read only after signUp, so this order must hold.
        TestApp.reset();
        TestApp.signUp();
        self = "" + LocalManager.getInstance().self().getUid();
        // A random UUID gives each test a new friend account, so no history carries over between
        // tests.
        friend = "" + TestApp.weiboLogin(UUID.randomUUID().toString()).getLong("uid");
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData(friend, VerifyType.DIRECT_ADD, ""));
        // Polls every 10 ms until Fresco is initialized, with no upper bound on the wait.
        while (!Fresco.hasBeenInitialized()) {
            Thread.sleep(10);
        }
        TestApp.idle();
    }

    /** Opens the chat with peer as the app opens it. */
    static ChatActivity openChat(String peer, int type) throws Exception {
        ChatPairUser pair = new ChatPairUser();
        // Long.parseLong throws on a non-numeric peer, so peers must be numeric uids.
        pair.setSourceId(Long.parseLong(peer));
        pair.setNickName("Peer " + peer);
        pair.setType(type);
        ChatActivity.startChat(TestApp.app(), pair, null, false);
        // The Intent that startChat issued is taken with TestApp.nextStarted, passed to
        // TestApp.show, and the result is cast to ChatActivity.
        return (ChatActivity) TestApp.show(TestApp.nextStarted());
    }

    private ChatActivity openChat() throws Exception {
        // The default chat is the friend's, of the cloud type.
        return openChat(friend, ChatActivity.TYPE_CLOUD);
    }

    private void send(String from, final IMMessage message) {
        // Running sendMessage inside actAs makes the message leave as the account from; the false
        // argument marks it as not a resend.
        ImServer.actAs(from, new Runnable() {
            @Override
            public void run() {
                NIMClient.getService(MsgService.class).sendMessage(message, false);
            }
        });
        TestApp.idle();
    }

    private void friendSends(String text) {
        // Addressed to self, so it lands in self's P2P session with the friend.
        send(friend, MessageBuilder.createTextMessage(self, SessionTypeEnum.P2P, text));
    }

    /** The text messages account holds with peer, oldest first. */
    private List<String> held(String account, final String peer) {
        // Filled only inside the callback and returned after TestApp.idle, so callers see the
        // query's result.
        final List<String> texts = new ArrayList<>();
        ImServer.actAs(account, new Runnable() {
            @Override
            public void run() {
                // An empty message with time 0 is the anchor, read toward older messages, at most
                // 100, ascending (true) so the list is oldest first.
                NIMClient.getService(MsgService.class).queryMessageListEx(
                        MessageBuilder.createEmptyMessage(peer, SessionTypeEnum.P2P, 0), QueryDirectionEnum.QUERY_OLD, 100, true)
                        .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                            @Override
                            public void onResult(int code, List<IMMessage> messages, Throwable e) {
                                for (IMMessage m : messages) {
                                    // Only text messages count; custom ones such as the game
                                    // result below are dropped.
                                    if (m.getMsgType() == MsgTypeEnum.text) {
                                        texts.add(m.getContent());
                                    }
                                }
                            }
                        });
            }
        });
        TestApp.idle();
        return texts;
    }

    /** The message list laid out whole; its rows' texts top to bottom. */
    private static List<String> rows(ChatActivity chat) {
        RecyclerView list = chat.findViewById(R.id.rl_msg_content);
        // Width is exactly 1080 and the height spec is 0, which is UNSPECIFIED with size 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        // A 100000 px tall layout lets the RecyclerView create a child for every row, not only
        // those fitting a screen.
        list.layout(0, 0, 1080, 100000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row must contain a tv_message_content TextView for this cast and read to work.
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_message_content)).getText().toString());
        }
        return texts;
    }

    /** The message text of the last row. */
    private static CharSequence lastBubble(ChatActivity chat) {
        RecyclerView list = chat.findViewById(R.id.rl_msg_content);
        // Called only for its layout side effect; the returned texts are ignored.
        rows(chat);
        return ((TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.tv_message_content)).getText();
    }

    private static void type(ChatActivity chat, String text) {
        chat.dt_main_input.setText(text);
        // Puts the cursor at the end, as after typing the text by hand.
        chat.dt_main_input.setSelection(text.length());
    }

    @Test
    public void openingAFriendChatShowsItsHistoryNewestLast() throws Exception {
        // Both messages are sent before the chat opens, so they must come from stored history.
        friendSends("first");
        friendSends("second");
        ChatActivity chat = openChat();

        assertEquals(Arrays.asList("first", "second"), rows(chat));
        assertEquals("Peer " + friend, ((TextView) chat.findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void sentTextShowsAsOwnAndReachesTheFriend() throws Exception {
        ChatActivity chat = openChat();
        type(chat, "hello");
        chat.btn_send.performClick();
        type(chat, "by enter");
        // A down and up pair of Enter is the second way to send.
        chat.dt_main_input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        chat.dt_main_input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Only blanks: the assertions below show this is not sent and not shown.
        type(chat, "   ");
        chat.btn_send.performClick();
        TestApp.idle();

        assertEquals(Arrays.asList("hello", "by enter"), rows(chat));
        // Index 1 is "by enter", which must render as the user's own text row.
        assertEquals(ChatMessageRender.MSG_TYPE_TEXT_SELF, chat.getLstMessage().get(1).getItemType());
        // The friend's account holds exactly the two sent texts, in order.
        assertEquals(Arrays.asList("hello", "by enter"), held(friend, self));
        assertEquals("", chat.dt_main_input.getText().toString());

        // 111 characters: refused with the app's notice, and kept for shortening.
        String tooLong = new String(new char[111]).replace('\0', 'a');
        type(chat, tooLong);
        chat.btn_send.performClick();
        TestApp.idle();
        assertEquals(chat.getString(R.string.input_max_msg_length), ShadowToast.getTextOfLatestToast());
        // The refused text stays in the input, and the friend still holds only 2 texts.
        assertEquals(tooLong, chat.dt_main_input.getText().toString());
        assertEquals(2, held(friend, self).size());
    }

    @Test
    public void aMessageTheFriendSendsShowsInTheOpenChat() throws Exception {
        ChatActivity chat = openChat();
        // Another conversation's message stays out of this chat.
        send("1002", MessageBuilder.createTextMessage(self, SessionTypeEnum.P2P, "not for this chat"));
        friendSends("are you there?");

        assertEquals(Arrays.asList("are you there?"), rows(chat));
        assertEquals(ChatMessageRender.MSG_TYPE_TEXT, chat.getLstMessage().get(0).getItemType());
    }

    @Test
    public void typingIsToldToTheFriendsOpenChat() throws Exception {
        final ChatActivity mine = openChat();
        // The friend's device: the IM logged in as the friend, with its chat with this user open.
        NIMClient.getService(AuthService.class).login(new LoginInfo(friend, "token"));
        openChat(self, ChatActivity.TYPE_CLOUD);
        // Typing runs as self, so the typing notice goes out from self's account to the friend's
        // open chat.
        ImServer.actAs(self, new Runnable() {
            @Override
            public void run() {
                type(mine, "h");
            }
        });
        TestApp.idle();

        assertEquals("对方正在输入...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emojiPanelPutsEmojisIntoTheInputAndBubblesShowThemAsImages() throws Exception {
        ChatActivity chat = openChat();
        chat.findViewById(R.id.iv_chat_emoji).performClick();
        TestApp.idle();
        // The emoji button must reveal the extension panel before its pages are searched.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rl_main_chat_extern).getVisibility());
        ViewPager pages = chat.findViewById(R.id.viewPager_face);
        ArrayList<View> keys = new ArrayList<>();
        // The key is found by its content description; get(0) fails if no key carries "[e03]".
        pages.findViewsWithText(keys, "[e03]", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        keys.get(0).performClick();

        Spanned input = chat.dt_main_input.getText();
        assertEquals("[e03]", input.toString());
        // The input holds the code as text, with one ImageSpan drawn over it.
        assertEquals(1, input.getSpans(0, input.length(), ImageSpan.class).length);

        chat.btn_send.performClick();
        TestApp.idle();
        Spanned sent = (Spanned) lastBubble(chat);
        assertEquals("[e03]", sent.toString());
        assertEquals(1, sent.getSpans(0, sent.length(), ImageSpan.class).length);

        // Two codes in one received text give two image spans.
        friendSends("hi [e01][e24]");
        Spanned received = (Spanned) lastBubble(chat);
        assertEquals(2, received.getSpans(0, received.length(), ImageSpan.class).length);
    }

    @Test
    public void pullingDownLoadsOlderMessages() throws Exception {
        // 25 texts in all. Opening shows the newest 20, m6 to m25; the pull adds the 5 older ones,
        // m1 to m5.
        for (int i = 1; i <= 25; i++) {
            friendSends("m" + i);
        }
        ChatActivity chat = openChat();
        assertEquals(20, chat.getLstMessage().size());
        assertEquals("m6", chat.getLstMessage().get(0).getMsgContent());

        pullDown(chat);
        assertEquals(25, chat.getLstMessage().size());
        assertEquals("m1", chat.getLstMessage().get(0).getMsgContent());
        assertEquals("m25", chat.getLstMessage().get(24).getMsgContent());
    }

    static void pullDown(ChatActivity chat) {
        RecyclerView list = chat.findViewById(R.id.rl_msg_content);
        // Scrolls to the top first, so the drag starts with the list at its start.
        list.scrollToPosition(0);
        TestApp.idle();
        View refresh = chat.findViewById(R.id.refresh_layout);
        long now = SystemClock.uptimeMillis();
        // A synthetic drag: down at y 100, a 50 px move, then a move to y 1100 (1000 px in all)
        // and up, 10 ms apart at a fixed x.
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100, 150, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 100, 1100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, 100, 1100, 0));
        TestApp.idle();
    }

    @Test
    public void aPageWithAHiddenGameResultStillLeavesOlderMessagesToPull() throws Exception {
        for (int i = 1; i <= 24; i++) {
            friendSends("m" + i);
            // The custom message follows m5, giving 25 messages: m1 to m5, the result, then m6 to
            // m24.
            if (i == 5) {
                // A game's result: kept, never shown.
                IMMessage result = MessageBuilder.createCustomMessage(self, SessionTypeEnum.P2P, null);
                // The map is set first, then filled through getRemoteExtension.
                result.setRemoteExtension(new HashMap<String, Object>());
                result.getRemoteExtension().put("type", 4);
                send(friend, result);
            }
        }
        ChatActivity chat = openChat();
        // The newest 20 are the result plus m6 to m24; the result is hidden, so m6 is first.
        // Pulling must still fetch m1 to m5, making 24.
        assertEquals("m6", chat.getLstMessage().get(0).getMsgContent());
        pullDown(chat);
        assertEquals(24, chat.getLstMessage().size());
    }

    /** The header's online line, once the server's answer arrived. */
    private static TextView onlineLine(ChatActivity chat) throws Exception {
        TextView online = chat.findViewById(R.id.tv_online_state);
        // Up to 500 rounds of 20 ms, about 10 seconds, ending as soon as the line has any text.
        for (int i = 0; i < 500 && online.getText().length() == 0; i++) {
            Thread.sleep(20);
            TestApp.idle();
        }
        return online;
    }

    @Test
    public void headerShowsTheFriendOnlineFromTheServersLastLiveTime() throws Exception {
        TextView online = onlineLine(openChat());
        // The activity is recovered from the TextView's context.
        ChatActivity chat = (ChatActivity) online.getContext();
        assertEquals(chat.getString(R.string.user_state_online), online.getText().toString());
        assertEquals(chat.getResources().getColor(R.color.online_state), online.getCurrentTextColor());
    }

    @Test
    public void aSystemLinkMessageOpensTheLinkInTheWebScreen() throws Exception {
        // Peer 10000 is the sender of the link message below.
        ChatActivity chat = openChat("10000", ChatActivity.TYPE_CLOUD);
        IMMessage message = MessageBuilder.createCustomMessage(self, SessionTypeEnum.P2P, null);
        Map<String, Object> extension = new HashMap<>();
        extension.put("content", "New rules: read them here");
        extension.put("msg_type", 19);
        extension.put("url", "http://api.game.example/h5/101/index.html");
        extension.put("url_text", "here");
        message.setRemoteExtension(extension);
        send("10000", message);

        Spanned text = (Spanned) lastBubble(chat);
        assertEquals("New rules: read them here", text.toString());
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The clickable span covers exactly the url_text occurrence inside content.
        assertEquals("here", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // The click gets the message list as its widget view, then the started Intent is read.
        links[0].onClick(chat.findViewById(R.id.rl_msg_content));
        TestApp.idle();
        Intent web = TestApp.nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://api.game.example/h5/101/index.html", web.getStringExtra("url"));
    }

    @Test
    public void systemMessagesWithNoLinkInTheirTextShowWhole() throws Exception {
        ChatActivity chat = openChat("10000", ChatActivity.TYPE_CLOUD);
        // Link text the content lacks, then none.
        for (String urlText : new String[]{"elsewhere", null}) {
            IMMessage message = MessageBuilder.createCustomMessage(self, SessionTypeEnum.P2P, null);
            Map<String, Object> extension = new HashMap<>();
            extension.put("content", "Notice");
            extension.put("msg_type", 19);
            extension.put("url_text", urlText);
            message.setRemoteExtension(extension);
            send("10000", message);
        }
        assertEquals(Arrays.asList("Notice", "Notice"), rows(chat));
    }

    @Test
    public void withNotificationsOffTheTipShowsUntilClosed() throws Exception {
        NotificationManager nm = (NotificationManager) TestApp.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow reports notifications as disabled before the chat opens.
        shadowOf(nm).setNotificationsEnabled(false);
        ChatActivity chat = openChat();
        View tip = chat.findViewById(R.id.rly_notification_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());

        chat.findViewById(R.id.iv_close_tips).performClick();
        assertEquals(View.GONE, tip.getVisibility());
        // Finishing and reopening checks that closing the tip is remembered for later openings.
        chat.finish();
        assertEquals(View.GONE, openChat().findViewById(R.id.rly_notification_tip).getVisibility());
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void backFromAChatOpenedAfterAMatchReturnsToTheMainScreenOnce() throws Exception {
        // Opened as a temporary chat with a friend, so it goes on as a friend chat.
        ChatActivity chat = openChat(friend, ChatActivity.TYPE_GAS);
        // Opened with TYPE_GAS, back must finish the chat and start MainActivity.
        chat.onBackPressed();
        TestApp.idle();

        assertTrue(chat.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(TestApp.app()).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity consumes each Intent, so null here proves MainActivity was
        // started exactly once.
        assertNull(shadowOf(TestApp.app()).getNextStartedActivity());
    }

    private static void serverAnswers(String json) {
        // Parses the JSON into UserOnlineState and posts it on the default EventBus, as the
        // server's answer would arrive.
        EventBus.getDefault().post(GsonTools.parseData(json, UserOnlineState.class));
    }

    @Test
    public void onlineLineCountsMinutesHoursAndAtMostThreeDays() throws Exception {
        TextView online = onlineLine(openChat());
        // Deltas in seconds: 150 gives 2 min (150/60 floored), 7200 gives 2 h, and 400000 (about
        // 4.6 days) is capped at 3 d.
        String[][] cases = {{"150", "2 min ago"}, {"7200", "2 h ago"}, {"400000", "3 d ago"}};
        for (String[] c : cases) {
            // curr_time is 1000 plus the delta, with live_time fixed at 1000, so the delta is the
            // time since the friend was last live.
            serverAnswers("{\"errcode\":0,\"info\":[{\"id\":" + friend + ",\"live_time\":1000}],\"curr_time\":"
                    + (1000 + Long.parseLong(c[0])) + "}");
            assertEquals(c[1], online.getText().toString());
        }
        // Another user's time and a failed answer leave the line as it is.
        serverAnswers("{\"errcode\":0,\"info\":[{\"id\":1,\"live_time\":1000}],\"curr_time\":1001}");
        serverAnswers("{\"errcode\":-1,\"info\":[{\"id\":" + friend + ",\"live_time\":1000}],\"curr_time\":1001}");
        assertEquals("3 d ago", online.getText().toString());
        // After the last valid answer the line uses the offline colour.
        assertEquals(online.getResources().getColor(R.color.color_state_offline), online.getCurrentTextColor());
    }

    @Test
    public void emojiDeleteKeyRemovesAWholeEmojiAndUnknownCodesStayText() throws Exception {
        ChatActivity chat = openChat();
        chat.findViewById(R.id.iv_chat_emoji).performClick();
        TestApp.idle();
        ViewPager pages = chat.findViewById(R.id.viewPager_face);
        ArrayList<View> emoji = new ArrayList<>();
        ArrayList<View> delete = new ArrayList<>();
        pages.findViewsWithText(emoji, "[e05]", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // The delete key is found by its visible text, not by its content description.
        pages.findViewsWithText(delete, chat.getString(R.string.delete), View.FIND_VIEWS_WITH_TEXT);
        type(chat, "ab");
        emoji.get(0).performClick();
        assertEquals("ab[e05]", chat.dt_main_input.getText().toString());
        // One delete after the emoji removes all five characters of "[e05]"; the next removes just
        // 'b'.
        delete.get(0).performClick();
        assertEquals("ab", chat.dt_main_input.getText().toString());
        delete.get(0).performClick();
        assertEquals("a", chat.dt_main_input.getText().toString());

        // None of these three codes gets an image; they stay plain text.
        friendSends("[e99] [e1] [e00]");
        Spanned received = (Spanned) lastBubble(chat);
        assertEquals("[e99] [e1] [e00]", received.toString());
        assertEquals(0, received.getSpans(0, received.length(), ImageSpan.class).length);
    }
}
