package com.dravonia.sgame.main.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brirovio.sina.libcommon.MainLooper;
import com.brirovio.sina.libcommon.sroom.GameService;
import com.dravonia.sgame.GamePeer;
import com.dravonia.sgame.R;
import com.dravonia.sgame.TestApp;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.game.beans.MatchParam;
import com.dravonia.sgame.game.match.MatchActivity;
import com.dravonia.sgame.game.protecal.GameLogic;
import com.dravonia.sgame.main.MainActivity;
import com.dravonia.sgame.main.chat.beans.ChatPairUser;
import com.dravonia.sgame.main.chat.message.list.ChatMessageRender;
import com.dravonia.sgame.main.gamelist.logic.GameListData;
import com.dravonia.sgame.yunxinim.preference.UserPreferences;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import dravonia1android.jroom.JGameKernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Game invites in friend and temporary chats, their answers and results, voice, robots. */
@RunWith(RobolectricTestRunner.class)
// As MatchGameTest (one sandbox holds the voice library); invite countdowns follow the looper.
@Config(instrumentedPackages = {"com.dravonia.sgame.game.match", "com.dravonia.sgame.main.chat.message.list"})
public class GameInviteTest {

    private static final int REVERSI = 103;
    private Activity main;
    private String self;
    private GamePeer peer;
    private ActivityController<ChatActivity> chatController;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        TestApp.signUp();
        self = "" + LocalManager.getInstance().self().getUid();
        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        for (int sId = 101; sId <= 104; sId++) {
            UserPreferences.setGameLoaded("" + sId);
        }
        main = TestApp.show(TestApp.follow(TestApp.launcher(), MainActivity.class.getName()));
        MainLooper.runUntil(() -> new GameListData(main, null).getData() != null);
        Robolectric.buildService(GameService.class).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        GameLogic.instance().disconnect();
        if (peer != null) {
            peer.kernel.disconnect();
        }
        JGameKernel.sRobots = true;
    }

    private static String newUser() throws Exception {
        return "" + TestApp.weiboLogin(UUID.randomUUID().toString()).getLong("uid");
    }

    private ChatActivity open(Intent chat) {
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        chatController = Robolectric.buildActivity(ChatActivity.class, chat).setup();
        TestApp.idle();
        return chatController.get();
    }

    private ChatActivity friendChat(String friend) throws Exception {
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData(friend, VerifyType.DIRECT_ADD, ""));
        ChatPairUser pair = new ChatPairUser();
        pair.setSourceId(Long.parseLong(friend));
        pair.setNickName("Friend");
        pair.setType(ChatActivity.TYPE_CLOUD);
        ChatActivity.startChat(main, pair, null, false);
        return open(TestApp.nextStarted());
    }

    /** A match (pair type 3) with another player (pair type 2) of Reversi: the chat it opens. */
    private ChatActivity tempChat() throws Exception {
        JGameKernel.sRobots = false;
        long uid = Long.parseLong(newUser());
        peer = new GamePeer(uid, 5000000 + uid).login();
        peer.match(REVERSI, 2);
        MatchActivity.start(main, new MatchParam(1, 2, MatchParam.PAIR_TYPE_FIND_PLAYER, 0, 1, 0, 1, REVERSI));
        TestApp.show(TestApp.nextStarted());
        return open(TestApp.nextStarted());
    }

    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The game panel's front carousel, laid out. */
    private static RecyclerView carousel(ChatActivity chat) {
        chat.findViewById(R.id.iv_chat_game).performClick();
        later(100);
        return chat.findViewById(R.id.gallery);
    }

    /** The row of the last message, bound as shown. */
    private static View lastRow(ChatActivity chat) {
        RecyclerView list = chat.findViewById(R.id.rl_msg_content);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 100000);
        return list.findViewHolderForAdapterPosition(chat.getLstMessage().size() - 1).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static ChatMessageRender last(ChatActivity chat) {
        return chat.getLstMessage().get(chat.getLstMessage().size() - 1);
    }

    /** The remote extensions of the custom messages account holds with other, oldest first. */
    private static List<Map<String, Object>> held(String account, final String other) {
        final List<Map<String, Object>> held = new ArrayList<>();
        ImServer.actAs(account, () -> NIMClient.getService(MsgService.class).queryMessageListEx(
                MessageBuilder.createEmptyMessage(other, SessionTypeEnum.P2P, 0), QueryDirectionEnum.QUERY_OLD, 100, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> messages, Throwable e) {
                        for (IMMessage m : messages) {
                            if (m.getMsgType() == MsgTypeEnum.custom) {
                                held.add(m.getRemoteExtension());
                            }
                        }
                    }
                }));
        TestApp.idle();
        return held;
    }

    @Test
    public void aCardFromTheCarouselInvitesTheFriendOrPartnerAndCountsDown() throws Exception {
        String friend = newUser();
        ChatActivity chat = friendChat(friend);
        RecyclerView cards = carousel(chat);
        cards.getChildAt(0).performClick();
        TestApp.idle();
        ChatMessageRender card = last(chat);
        assertEquals(ChatMessageRender.MSG_TYPE_GAME_SELECT_SEND, card.getItemType());
        Map<String, Object> invite = held(friend, self).get(0);
        assertEquals(2, invite.get("type"));
        assertEquals("" + card.getMsg_id(), invite.get("reserveID"));
        assertEquals(card.getGameId(), ((Map<?, ?>) invite.get("gameDataObj")).get("id"));
        assertEquals("60", text(lastRow(chat), R.id.tv_wait_time));
        later(1000);
        assertEquals("59", text(lastRow(chat), R.id.tv_wait_time));

        chat.finish();
        chat = tempChat();
        carousel(chat);
        chat.findViewById(R.id.btn_prepare).performClick();
        TestApp.idle();
        card = last(chat);
        MainLooper.runUntil(() -> peer.got("1005 "));
        assertTrue(peer.last("1005 "), peer.last("1005 ").startsWith("1005 " + card.getGameId() + " {")
                && peer.last("1005 ").contains("\"msg_id\":" + card.getMsg_id()));
        assertEquals("60", text(lastRow(chat), R.id.tv_wait_time));
        later(1000);
        assertTrue(Integer.parseInt(text(lastRow(chat), R.id.tv_wait_time)) < 60);
    }
}
