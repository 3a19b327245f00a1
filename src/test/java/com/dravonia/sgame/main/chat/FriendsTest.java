/*
 * Robolectric tests that drive the main screen's friend list, friend search, add-friend screen,
 * friend requests and recent-conversation list against the test IM and web servers. setUp resets
 * the app, signs a user up and shows MainActivity, keeping that user's uid string in self and the
 * activity in main. Helpers create remote users over the web API (user), befriend them through the
 * IM friend service (friend), open bottom-bar tabs (tab), read or pick laid-out rows by a TextView
 * id (rowTexts, row), and delete rows through their swipe menu (swipeDelete). After each action
 * the test calls TestApp.idle or MainLooper.runUntil, so posted callbacks and server replies have
 * run before anything is asserted.
 */
package com.dravonia.sgame.main.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirovio.sina.libcommon.MainLooper;
import com.brirovio.sina.libcommon.utils.time_date.DateTimeUtil;
import com.dravonia.sgame.R;
import com.dravonia.sgame.TestApp;
import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.data.GameContext;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.main.MainActivity;
import com.dravonia.sgame.main.chat.beans.ChatPairUser;
import com.dravonia.sgame.main.chat.friends.addfriend.AddFriendActivity;
import com.dravonia.sgame.main.chat.friends.addfriend.AddFriendAdapter;
import com.dravonia.sgame.main.chat.friends.myfriend.MyFriendActivity;
import com.dravonia.sgame.main.chat.friends.myfriend.adapter.MyFriendAdapter;
import com.dravonia.sgame.main.chat.friends.myfriend.adapter.MySearchFriendAdapter;
import com.dravonia.sgame.user.UserMainActivity;
import com.dravonia.sgame.widget.SideBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.server.ImServer;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friends and conversations, reached from the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendsTest {

    /**
     * The signed-up user's uid as a string, the form the IM calls take for account ids and message
     * targets.
     */
    private String self;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The reset comes before signUp, so each test starts from a fresh app state holding only
        // the user signed up here.
        TestApp.reset();
        TestApp.signUp();
        self = "" + LocalManager.getInstance().self().getUid();
        // The launcher's start is followed to MainActivity by class name and shown; every tab
        // click in the tests goes through this instance.
        main = (MainActivity) TestApp.show(TestApp.follow(TestApp.launcher(), MainActivity.class.getName()));
    }

    /** A new user named name at the web API; its uid. */
    private static String user(String name) throws Exception {
        // A random UUID as the login id makes each call create a distinct account; the returned
        // JSON carries the uid and token the update request needs.
        JSONObject login = TestApp.weiboLogin(UUID.randomUUID().toString());
        // Seconds since the epoch; the same value is sent as the time field and appended to info
        // for the signature, so the two must match.
        long time = System.currentTimeMillis() / 1000;
        String info = new JSONObject().put("base", new JSONObject().put("name", name)).toString();
        // The signature covers info followed by time: for time 100 it is
        // GameContext.getPublicSign(info + "100").
        FormBody body = new FormBody.Builder().add("uid", "" + login.getLong("uid")).add("mac", "m")
                .add("token", login.getString("token")).add("info", info).add("time", "" + time)
                .add("sign", GameContext.getPublicSign(info + time)).build();
        // The call runs synchronously and its response is closed unread, so the name is set on the
        // server before the uid is returned.
        new OkHttpClient().newCall(new Request.Builder().url("http://api.game.example/updateinfo").post(body).build())
                .execute().close();
        return "" + login.getLong("uid");
    }

    private String friend(String name) throws Exception {
        String uid = user(name);
        // DIRECT_ADD makes the friendship without a verification request; idling lets its callback
        // run before a screen loads the list.
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData(uid, VerifyType.DIRECT_ADD, ""));
        TestApp.idle();
        return uid;
    }

    private static void click(View view) {
        view.performClick();
        TestApp.idle();
    }

    /** The screen the bottom-bar tab opens. */
    private Activity tab(int id) throws Exception {
        // The tab click in main starts another activity; that intent is taken from the
        // started-activity queue and shown, so only the first unread start is seen.
        click(main.findViewById(id));
        return TestApp.show(TestApp.nextStarted());
    }

    /**
     * Only attached children are read, that is the rows laid out on screen, not every adapter
     * item; each row must hold a TextView with the given id.
     */
    private static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Returns the first laid-out row whose TextView text equals text exactly.
     */
    private static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(((TextView) list.getChildAt(i).findViewById(id)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // Failing here names the missing row, instead of a null reaching the caller.
        throw new AssertionError("no row " + text);
    }

    /** A tap on a row of a swiping list: on the row's own view inside the swipe frame. */
    private static void tap(View row) {
        // Rows of a swiping list wrap their content in swipe_content; the click listener is on its
        // first child, so a click on the row itself would miss it.
        click(((ViewGroup) row.findViewById(R.id.swipe_content)).getChildAt(0));
    }

    /**
     * Depth-first search returning the first TextView whose text equals text, or null when no
     * descendant matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the row's swipe menu (drawing runs its scroll) and taps its Delete. */
    private static void swipeDelete(SwipeMenuRecyclerView list, View row) {
        // The menu opens with a scroll that only advances as the list is drawn, so each of 30
        // rounds moves the looper clock 20 ms and draws into an offscreen bitmap, 600 ms in all.
        list.smoothOpenRightMenu(list.getChildAdapterPosition(row));
        Bitmap bitmap = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 30; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            list.draw(new Canvas(bitmap));
        }
        // The Delete label sits inside the clickable menu item, so its parent is clicked.
        click((View) withText(row, row.getContext().getString(R.string.delete)).getParent());
    }

    /**
     * Reads the account's system messages as that account and returns the event of the first one's
     * AddFriendNotify as a string, such as "RECV_AGREE_ADD_FRIEND".
     */
    private static String inboxEvent(String account) {
        final List<String> events = new ArrayList<>();
        ImServer.actAs(account, () -> NIMClient.getService(SystemMessageService.class).querySystemMessages(0, 10)
                .setCallback(new RequestCallbackWrapper<List<SystemMessage>>() {
                    @Override
                    public void onResult(int code, List<SystemMessage> messages, Throwable e) {
                        // Throws when the account holds no system message, or when the first one
                        // carries no AddFriendNotify.
                        events.add("" + ((AddFriendNotify) messages.get(0).getAttachObject()).getEvent());
                    }
                }));
        TestApp.idle();
        return events.get(0);
    }

    @Test
    public void friendListIsGroupedByInitialWithIndexOnlineLabelsAndPages() throws Exception {
        String cleo = null;
        // A name starting with a digit and a Chinese name test the "#" group and the pinyin
        // grouping alongside the lettered names.
        for (String name : new String[]{"Dora", "Cleo", "Ann", "Carl", "7 Seas", "张三", "Bob", "Dan", "Amy", "Eve", "Finn"}) {
            String uid = friend(name);
            // Keeps Cleo's uid to compare with the page the Cleo row opens.
            cleo = name.equals("Cleo") ? uid : cleo;
        }
        MyFriendActivity friends = (MyFriendActivity) tab(R.id.tv_tab_friends);
        SwipeMenuRecyclerView list = friends.findViewById(R.id.recycler_myfriend);
        // The list loads after the activity shows, so the test waits for the first laid-out rows.
        MainLooper.runUntil(() -> list.getChildCount() > 0);
        // "#" before the letters; in a group by uid; Chinese names under their pinyin's initial.
        MyFriendAdapter adapter = (MyFriendAdapter) list.getOriginAdapter();
        // Reading the adapter gives the whole order, including items not laid out on screen.
        List<String> order = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            order.add(adapter.getItem(i).getNickname());
        }
        assertEquals(Arrays.asList("7 Seas", "Ann", "Amy", "Bob", "Cleo", "Carl", "Dora", "Dan", "Eve", "Finn", "张三"), order);
        // Sticky headers: the first of a group has room for its letter, the others a divider.
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // Child 0 is "7 Seas", child 1 Ann (first of A) and child 2 Amy, so Ann's top decoration
        // must be taller than Amy's.
        assertTrue(layout.getTopDecorationHeight(list.getChildAt(1)) > layout.getTopDecorationHeight(list.getChildAt(2)));
        // All just signed in, so all online.
        MainLooper.runUntil(() -> rowTexts(list, R.id.tv_user_online_state).stream()
                .allMatch(friends.getString(R.string.user_state_online)::equals));

        // The index bar holds the list's initials; touching C brings Cleo, the first C, to the top.
        SideBar bar = friends.findViewById(R.id.sidebar);
        // The bar is drawn once into an offscreen bitmap, as it would be on screen, before it is
        // touched.
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        // The list's initials are #, A, B, C, D, E, F and Z (张三), 8 entries, each min(height / 8,
        // 20 dp) tall and centred; y is the middle of the fourth, C. For a 400 px bar at density
        // 1: row 20, y = (400 − 160) / 2 + 70 = 190.
        float rowHeight = Math.min(bar.getHeight() / 8f, 20 * friends.getResources().getDisplayMetrics().density);
        float y = (bar.getHeight() - rowHeight * 8) / 2 + rowHeight * 3.5f;
        bar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        TestApp.idle();
        // Cleo is adapter position 4: 7 Seas, Ann, Amy, Bob, Cleo.
        assertEquals(4, layout.findFirstVisibleItemPosition());

        tap(row(list, R.id.tv_contact_name, "Cleo"));
        Intent page = TestApp.nextStarted();
        assertEquals(UserMainActivity.class.getName(), page.getComponent().getClassName());
        // The user page gets Cleo's uid as a long extra; 0 would mean the extra is missing.
        assertEquals(Long.parseLong(cleo), page.getLongExtra(UserMainActivity.USER_INFO, 0));
    }

    @Test
    public void friendListSearchFindsByNameOrPinyin() throws Exception {
        friend("Bob");
        String zhang = friend("张三");
        MyFriendActivity friends = (MyFriendActivity) tab(R.id.tv_tab_friends);
        RecyclerView list = friends.findViewById(R.id.recycler_myfriend);
        // Both friends must be laid out before the search is opened.
        MainLooper.runUntil(() -> list.getChildCount() == 2);
        // The tv_notification_cancle view is what shows the search layout, as the next wait
        // checks.
        click(friends.findViewById(R.id.tv_notification_cancle));
        MainLooper.runUntil(() -> friends.findViewById(R.id.search_friend_layout).getVisibility() == View.VISIBLE);
        RecyclerView hits = friends.findViewById(R.id.recy_hit_friend);
        ((EditText) friends.findViewById(R.id.edit_search)).setText("zhang");
        MainLooper.runUntil(() -> rowTexts(hits, R.id.tv_contact_name).equals(Arrays.asList("张三")));
        ((EditText) friends.findViewById(R.id.edit_search)).setText("Bo");
        MainLooper.runUntil(() -> rowTexts(hits, R.id.tv_contact_name).equals(Arrays.asList("Bob")));
        ((EditText) friends.findViewById(R.id.edit_search)).setText("张");
        MainLooper.runUntil(() -> rowTexts(hits, R.id.tv_contact_name).equals(Arrays.asList("张三")));
        click(hits.getChildAt(0));
        // Tapping a hit opens the user page with that friend's uid.
        assertEquals(Long.parseLong(zhang), TestApp.nextStarted().getLongExtra(UserMainActivity.USER_INFO, 0));
    }

    @Test
    public void aReboundFriendRowShowsItsOwnHomeAndState() throws Exception {
        // Ann is online with no home; Bob has a home and an empty online state.
        User online = new User();
        online.setNickname("Ann");
        online.setOnLineState(main.getString(R.string.user_state_online));
        User offline = new User();
        offline.setNickname("Bob");
        offline.setHome("Suzhou");
        offline.setOnLineState("");
        List<User> users = Arrays.asList(online, offline);
        // Both the list adapter and the search adapter are checked the same way.
        for (BaseQuickAdapter<User, BaseViewHolder> adapter : Arrays.asList(new MyFriendAdapter(R.layout.item_myfriend_list, users),
                new MySearchFriendAdapter(R.layout.item_search_myfriend_list, users))) {
            // One holder, inflated into a throwaway FrameLayout, is bound to Ann and then to Bob,
            // so every field Ann set must be replaced by Bob's.
            BaseViewHolder row = adapter.onCreateViewHolder(new FrameLayout(main), 0);
            adapter.onBindViewHolder(row, 0);
            adapter.onBindViewHolder(row, 1);
            // Bob has a home, so the location block is visible after the rebind.
            assertEquals(View.VISIBLE, row.getView(R.id.rela_location).getVisibility());
            // Bob's empty state must replace Ann's online label, not keep it.
            assertEquals("", ((TextView) row.getView(R.id.tv_user_online_state)).getText().toString());
        }
    }

    @Test
    public void swipingAFriendAndConfirmingEndsTheFriendship() throws Exception {
        friend("Ann");
        String bob = friend("Bob");
        MyFriendActivity friends = (MyFriendActivity) tab(R.id.tv_tab_friends);
        SwipeMenuRecyclerView list = friends.findViewById(R.id.recycler_myfriend);
        MainLooper.runUntil(() -> list.getChildCount() == 2);
        swipeDelete(list, row(list, R.id.tv_contact_name, "Bob"));
        // Deleting opens a confirmation dialog; only its confirm button ends the friendship.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));
        MainLooper.runUntil(() -> rowTexts(list, R.id.tv_contact_name).equals(Arrays.asList("Ann")));
        assertEquals(friends.getString(R.string.remove_friend_success), ShadowToast.getTextOfLatestToast());
        // The friendship is also gone on the IM side, not only from the list.
        assertFalse(NIMClient.getService(FriendService.class).isMyFriend(bob));
    }

    @Test
    public void addFriendShowsOwnIdAndFindsAUserByIdOrSaysThereIsNone() throws Exception {
        // Otto is created but not befriended, so the found page offers adding him.
        String other = user("Otto");
        AddFriendActivity add = (AddFriendActivity) tab(R.id.tv_tab_add_friend);
        // The add screen shows this user's own uid through the friends_self_id format.
        assertTrue(TestApp.texts(add.getWindow().getDecorView()).contains(add.getString(R.string.friends_self_id, self)));
        click(add.findViewById(R.id.rela_goto_search));
        EditText field = add.findViewById(R.id.edit_search);
        assertEquals(View.VISIBLE, add.findViewById(R.id.search_layout).getVisibility());

        // This uid is expected not to exist on the server, so the search reports the not-found
        // toast.
        field.setText("999999999");
        click(add.findViewById(R.id.rela_search));
        MainLooper.runUntil(() -> add.getString(R.string.friends_user_not_found).equals(ShadowToast.getTextOfLatestToast()));

        field.setText(other);
        click(add.findViewById(R.id.rela_search));
        Intent page = TestApp.nextStarted();
        assertEquals(Long.parseLong(other), page.getLongExtra(UserMainActivity.USER_INFO, 0));
        UserMainActivity user = (UserMainActivity) TestApp.show(page);
        // The add-friends button shows because Otto is not yet a friend.
        MainLooper.runUntil(() -> user.findViewById(R.id.rl_add_friends).getVisibility() == View.VISIBLE);
    }

    @Test
    public void friendRequestsAreAgreedByTapAndRefusedBySwipe() throws Exception {
        final String ann = user("Ann");
        final String ben = user("Ben");
        // Each user sends a verification request to self as itself, Ann first, then Ben.
        for (String from : new String[]{ann, ben}) {
            ImServer.actAs(from, () -> NIMClient.getService(FriendService.class)
                    .addFriend(new AddFriendData(self, VerifyType.VERIFY_REQUEST, "Hi from " + from)));
        }
        AddFriendActivity add = (AddFriendActivity) tab(R.id.tv_tab_add_friend);
        SwipeMenuRecyclerView requests = add.findViewById(R.id.rv_new_friend_list);
        // The list shows Ben, the later request, above Ann.
        MainLooper.runUntil(() -> rowTexts(requests, R.id.tv_user_name).equals(Arrays.asList("Ben", "Ann")));
        assertEquals(Arrays.asList("Hi from " + ben, "Hi from " + ann), rowTexts(requests, R.id.tv_add_attch));
        // "Agree" is expected as literal text on both rows, not from a string resource.
        assertEquals(Arrays.asList("Agree", "Agree"), rowTexts(requests, R.id.tv_status));

        // Tapping the waiting block of Ann's row agrees; her status then reads have_bean_added.
        click(row(requests, R.id.tv_user_name, "Ann").findViewById(R.id.rl_wait_check_neaded));
        MainLooper.runUntil(() -> rowTexts(requests, R.id.tv_status).equals(Arrays.asList("Agree", add.getString(R.string.have_bean_added))));
        // Agreeing reaches Ann's own inbox as an agree event.
        assertEquals("RECV_AGREE_ADD_FRIEND", inboxEvent(ann));

        // Deleting Ben's request by swipe refuses it; Ben's inbox gets a reject event.
        swipeDelete(requests, row(requests, R.id.tv_user_name, "Ben"));
        MainLooper.runUntil(() -> rowTexts(requests, R.id.tv_user_name).equals(Arrays.asList("Ann")));
        assertEquals("RECV_REJECT_ADD_FRIEND", inboxEvent(ben));

        MyFriendActivity friends = (MyFriendActivity) tab(R.id.tv_tab_friends);
        RecyclerView list = friends.findViewById(R.id.recycler_myfriend);
        // Only the agreed request made a friend.
        MainLooper.runUntil(() -> rowTexts(list, R.id.tv_contact_name).equals(Arrays.asList("Ann")));
    }

    @Test
    public void aRequestRowReboundBeforeItsSenderLoadsKeepsTheNewSender() throws Exception {
        String ann = user("Ann");
        String ben = user("Ben");
        // Ben is fetched into the local cache ahead of time, so binding his row needs no server
        // call; Ann is not cached.
        LocalManager.getInstance().getUserById(0, Long.parseLong(ben), (type, user) -> { });
        MainLooper.runUntil(() -> LocalManager.getInstance().getUserById(Long.parseLong(ben)) != null);
        List<SystemMessage> requests = new ArrayList<>();
        for (String from : new String[]{ann, ben}) {
            // The requests are built locally and given to the adapter directly, without going
            // through the IM inbox.
            requests.add(new SystemMessage(0, SystemMessageType.AddFriend, from, "Hi",
                    new AddFriendNotify(from, AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST, "Hi"), 0));
        }
        AddFriendAdapter adapter = new AddFriendAdapter(R.layout.item_add_friend, requests);
        BaseViewHolder row = adapter.onCreateViewHolder(new FrameLayout(main), 0);
        // Ann is asked of the server; before it answers, the row shows Ben (stored).
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        // Waits for Ann's fetch to finish, then idles so its callback runs; the row must still
        // show Ben, its current binding.
        MainLooper.runUntil(() -> LocalManager.getInstance().getUserById(Long.parseLong(ann)) != null);
        TestApp.idle();
        assertEquals("Ben", ((TextView) row.getView(R.id.tv_user_name)).getText().toString());
    }

    /**
     * Sends a P2P text to self as the given account, then idles so it arrives.
     */
    private void sends(String from, String text) {
        ImServer.actAs(from, () -> NIMClient.getService(MsgService.class)
                .sendMessage(MessageBuilder.createTextMessage(self, SessionTypeEnum.P2P, text), false));
        TestApp.idle();
    }

    @Test
    public void conversationListShowsLastMessageTimeUnreadAndRecordOpensAndDeletes() throws Exception {
        // Taken before any message is sent, so the time labels can be matched against the minute
        // at start or at the check.
        long start = System.currentTimeMillis();
        String ann = friend("Ann");
        sends(ann, "Hi");
        // The accounts "1001" and "10000" need no signup; per the assertions below, 10000 is the
        // system row and 1001's row is named "Robot Anna".
        sends("1001", "Good game");
        sends("10000", "Welcome");
        click(main.findViewById(R.id.tv_tab_chat));
        SwipeMenuRecyclerView list = main.findViewById(R.id.rv_recent_contact);
        // The system row first, then newest first; the peers' names and records come from the server.
        MainLooper.runUntil(() -> rowTexts(list, R.id.tv_game_result).contains("12 wins / 7 losses"));
        assertEquals(Arrays.asList(main.getString(R.string.msg_shield_system), "Robot Anna", "Ann"),
                rowTexts(list, R.id.tv_contact_name));
        assertEquals(Arrays.asList("Welcome", "Good game", "Hi"), rowTexts(list, R.id.tv_last_content));
        // Each row has one unread message.
        assertEquals(Arrays.asList("1", "1", "1"), rowTexts(list, R.id.tv_unreadnum));
        // The system row shows no record, so gameResults gives "" for it.
        assertEquals(Arrays.asList("", "12 wins / 7 losses", "0 wins / 0 losses"), gameResults(list));
        // each label is the minute its message came in (the test may cross a minute)
        List<String> times = Arrays.asList(DateTimeUtil.getMessageDate(start), DateTimeUtil.getMessageDate(System.currentTimeMillis()));
        for (String time : rowTexts(list, R.id.tv_time)) {
            assertTrue(time, times.contains(time));
        }

        // A new message moves Ann up and counts.
        sends(ann, "Still there?");
        // Index 1 is the first row below the system row.
        MainLooper.runUntil(() -> rowTexts(list, R.id.tv_contact_name).get(1).equals("Ann"));
        assertEquals("2", ((TextView) row(list, R.id.tv_contact_name, "Ann").findViewById(R.id.tv_unreadnum)).getText().toString());

        tap(row(list, R.id.tv_contact_name, "Ann"));
        Intent chat = TestApp.nextStarted();
        // The chat intent carries a bundle "param" with the ChatPairUser under "param_user".
        ChatPairUser pair = chat.getBundleExtra("param").getParcelable("param_user");
        assertEquals(Long.parseLong(ann), pair.getSourceId());
        assertEquals("Ann", pair.getNickName());
        // Opening the chat reads Ann's messages, so her unread badge on the list is hidden.
        ActivityController<ChatActivity> chatScreen = Robolectric.buildActivity(ChatActivity.class, chat).setup();
        MainLooper.runUntil(() -> row(list, R.id.tv_contact_name, "Ann").findViewById(R.id.tv_unreadnum).getVisibility() != View.VISIBLE);
        // Leaving the chat keeps the last message on the row.
        chatScreen.pause().stop().destroy();
        TestApp.idle();
        assertEquals("Still there?", ((TextView) row(list, R.id.tv_contact_name, "Ann").findViewById(R.id.tv_last_content)).getText().toString());

        // The system row opens the system notices' chat.
        tap(list.getChildAt(0));
        pair = TestApp.nextStarted().getBundleExtra("param").getParcelable("param_user");
        assertEquals(10000, pair.getSourceId());
        assertEquals(main.getString(R.string.msg_shield_system), pair.getNickName());

        // Deleting Robot Anna's row removes the conversation from the list.
        swipeDelete(list, row(list, R.id.tv_contact_name, "Robot Anna"));
        MainLooper.runUntil(() -> !rowTexts(list, R.id.tv_contact_name).contains("Robot Anna"));
        List<RecentContact> kept = new ArrayList<>();
        // The recent contacts held by the IM service are read back to check the deletion reached
        // it, not only the list.
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable e) {
                kept.addAll(recents);
            }
        });
        TestApp.idle();
        for (RecentContact recent : kept) {
            assertFalse(recent.getContactId().equals("1001"));
        }
    }

    /**
     * Sends self a custom message whose extension has the given type and empty content, set both
     * remote and local, as the given account.
     */
    private void sendsCustom(String from, int type) {
        Map<String, Object> ext = new HashMap<>();
        ext.put("type", type);
        ext.put("content", "");
        ImServer.actAs(from, () -> {
            IMMessage message = MessageBuilder.createCustomMessage(self, SessionTypeEnum.P2P, null);
            message.setRemoteExtension(ext);
            message.setLocalExtension(ext);
            NIMClient.getService(MsgService.class).sendMessage(message, false);
        });
        TestApp.idle();
    }

    @Test
    public void conversationRowsNameTheKindOfTheirLastMessage() throws Exception {
        // Per the assertions, type 2 shows invite_you_tip, 6 msg_audio and 7 msg_pic; the rows are
        // the system row, then Ina, Vic and Pia, newest first.
        sendsCustom(friend("Pia"), 7);
        sendsCustom(friend("Vic"), 6);
        sendsCustom(friend("Ina"), 2);
        click(main.findViewById(R.id.tv_tab_chat));
        SwipeMenuRecyclerView list = main.findViewById(R.id.rv_recent_contact);
        // Pia's message went first, so her row appearing means all three are listed.
        MainLooper.runUntil(() -> rowTexts(list, R.id.tv_contact_name).contains("Pia"));
        assertEquals(Arrays.asList("", main.getString(R.string.invite_you_tip), main.getString(R.string.msg_audio),
                main.getString(R.string.msg_pic)), rowTexts(list, R.id.tv_last_content));
    }

    /**
     * One entry per laid-out row: the record text, or "" when the record block is not visible.
     */
    private static List<String> gameResults(RecyclerView list) {
        List<String> results = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View result = list.getChildAt(i).findViewById(R.id.rela_game_result);
            results.add(result.getVisibility() == View.VISIBLE
                    ? ((TextView) result.findViewById(R.id.tv_game_result)).getText().toString() : "");
        }
        return results;
    }
}
