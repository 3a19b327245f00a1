/*
 * Drives the profile, editor, voice intro, settings and about screens end to end against the app's
 * test backends: the web API, the IM service reached through NIMClient, and Robolectric shadows
 * for media, recording and dialogs. setUp resets app state, signs a user up and opens
 * MainActivity. Each test opens further screens by taking the next started intent from TestApp and
 * building or showing it. Results that arrive later are awaited with MainLooper.runUntil on a
 * visible condition, and click idles the looper after every tap. Helpers read screen state back
 * through adapter data, drawn pixels and toasts.
 */
package com.dravonia.sgame.user;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.brirovio.sina.libcommon.MainLooper;
import com.brirovio.sina.libcommon.audio.Mp3RecordTest;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.time_date.DateTimeUtil;
import com.brirovio.sina.libcommon.webutil.OkClient;
import com.brirovio.sina.libcommon.widget.datapicker.LoopView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravonia.sgame.R;
import com.dravonia.sgame.TestApp;
import com.dravonia.sgame.beans.main.OfenPlayGames;
import com.dravonia.sgame.beans.main.RecentPlayer;
import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.data.GameContext;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.login.LoginActivity;
import com.dravonia.sgame.main.MainActivity;
import com.dravonia.sgame.main.chat.ChatActivity;
import com.dravonia.sgame.main.chat.beans.ChatPairUser;
import com.dravonia.sgame.plateform.PlatformLogic;
import com.dravonia.sgame.user.edit.UserEditActivity;
import com.dravonia.sgame.user.logic.IWebJsonListner;
import com.dravonia.sgame.user.logic.UpdateUserInfo;
import com.dravonia.sgame.user.logic.UserAuidoOption;
import com.dravonia.sgame.user.logic.UserHeadOption;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.server.ImServer;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user pages driven from their entries: the own avatar and a friend open a user page, the
 * page opens the editor, settings, report and chat, the editor opens the voice intro, the bottom
 * bar opens the voice intro too. Robot Anna (1001) of the web API's data file is the other user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserPagesTest {

    /**
     * Uid of the robot user. It is used as the web uid and, as a string, as the IM account that
     * ImServer.actAs impersonates.
     */
    private static final long ANNA = 1001;

    /**
     * The home screen, used as the context that starts every user page.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        // Every clip lasts 2 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        TestApp.signUp();
        // The launcher intent is followed to MainActivity. Fresco must be initialised before pages
        // load any images.
        main = (MainActivity) TestApp.show(TestApp.follow(TestApp.launcher(), MainActivity.class.getName()));
        MainLooper.runUntil(Fresco::hasBeenInitialized);
    }

    @After
    public void tearDown() {
        // The recording source set by voiceIntro is static shadow state, so it is cleared before
        // the next test.
        ShadowAudioRecord.clearSource();
    }

    // ---- helpers ---------------------------------------------------------------------------------

    /** A user page opened as the home avatar (own) or the friend list does. */
    private ActivityController<UserMainActivity> page(long uid, String head) throws Exception {
        // The start call leaves an intent that nextStarted hands back. The page is built from that
        // intent and taken through setup to resumed and visible.
        UserMainActivity.startUserMainActivity(main, uid, head);
        ActivityController<UserMainActivity> page = Robolectric.buildActivity(UserMainActivity.class, TestApp.nextStarted()).setup();
        // Lets the page's first posted work run before the caller asserts.
        TestApp.idle();
        return page;
    }

    /** The next screen that from started, shown. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Class<T> cls) throws Exception {
        Intent intent = TestApp.nextStarted();
        // Checks the started screen's class before the unchecked cast, so a wrong screen fails
        // here with a clear message.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return (T) TestApp.show(intent);
    }

    private UserEditActivity editor(UserMainActivity page) throws Exception {
        click(page.findViewById(R.id.iv_user_edit));
        return next(UserEditActivity.class);
    }

    private static List<String> texts(Activity activity) {
        return TestApp.texts(activity.getWindow().getDecorView());
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Collects the answer of a web API helper of the app. */
    private static class Answer implements IWebJsonListner {
        /**
         * Null until an answer arrives. It is volatile so that a write from another thread is seen
         * by the lambda polling in await.
         */
        volatile String json;

        @Override
        public void onResult(int rCode, String json) {
            this.json = json;
        }

        @Override
        public void onNetError(int rCode, String erroMessage) {
            // A network error also fills json, so await returns on failure as well as on success.
            this.json = erroMessage;
        }

        void await() throws Exception {
            MainLooper.runUntil(() -> json != null);
        }
    }

    private static Bitmap picture(int colour) {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // A solid colour makes the picture recognisable from any one pixel, as centre relies on.
        bitmap.eraseColor(colour);
        return bitmap;
    }

    /** A profile, a photo, a voice intro and a game played, sent as the app sends them. */
    private static void fillProfile() throws Exception {
        User self = LocalManager.getInstance().self();
        Answer info = new Answer();
        // Sets name, sex 1, a birthday in seconds and a home town. The own-page test later checks
        // the same birthday in milliseconds.
        new UpdateUserInfo(info).update(0, "Mia", 1, 946684800L, "Suzhou");
        info.await();
        Answer photo = new Answer();
        // The green picture becomes the one banner photo the own page shows.
        new UserHeadOption(photo).compressBitmapAndUpload(TestApp.app(), 0, picture(Color.GREEN), "" + self.getUid(), self.getToken(), 0);
        photo.await();
        File clip = new File(TestApp.app().getCacheDir(), "clip.mp3");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // The clip's bytes are never inspected, because the shadow media player gives every
            // source a 2 s length.
            out.write(new byte[2048]);
        }
        Answer voice = new Answer();
        new UserAuidoOption(voice).updateAudioNew(clip.getPath(), 0);
        voice.await();
        GamePlayed played = new GamePlayed();
        EventBus.getDefault().register(played);
        // Game 101 is the game the own page later lists. Its completion is seen only through the
        // EventBus event that GamePlayed waits for.
        PlatformLogic.i().getPlayerServerInfo(101, true, 0);
        MainLooper.runUntil(() -> played.done);
        // Unregistered so the subscriber does not outlive this helper and keep receiving later
        // events.
        EventBus.getDefault().unregister(played);
        // Refetches the self User. A non-empty audio field shows that the refresh with the voice
        // intro has landed.
        LocalManager.getInstance().updateSelfFromServer(null);
        MainLooper.runUntil(() -> !LocalManager.getInstance().self().getAudio().isEmpty());
    }

    public static class GamePlayed {
        /**
         * Set by the EventBus delivery and polled by runUntil from the test.
         */
        volatile boolean done;

        @Subscribe
        public void onServer(com.dravonia.sgame.beans.main.EventGamePlayerServerInfo info) {
            done = true;
        }
    }

    static List<String> games(UserMainActivity page) {
        List<String> names = new ArrayList<>();
        // Reads the games the page bound from the adapter's data, so rows that are not laid out
        // still count.
        for (Object game : ((BaseQuickAdapter<?, ?>) page.rvLatestGames.getAdapter()).getData()) {
            names.add(((OfenPlayGames.GameInfo) game).getService_name());
        }
        return names;
    }

    private static int bannerPhotos(UserMainActivity page) {
        // A hidden banner counts as having no photos, whatever its adapter holds.
        if (page.bannerUserPhotos.getVisibility() != View.VISIBLE) {
            return 0;
        }
        // The banner's first child is its ViewPager, whose adapter count is the photo count.
        return ((ViewPager) page.bannerUserPhotos.getChildAt(0)).getAdapter().getCount();
    }

    private static int centre(View view) {
        // Draws the view into a bitmap of its own size and samples the middle pixel. The view must
        // already be laid out with a non-zero width and height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private static boolean near(int a, int b) {
        // Ignores alpha and allows up to 15 units of difference per channel. For example,
        // 0xffe07bb5 against 0xffe27db0 differs by 2, 2 and 5 and passes.
        return Math.abs(Color.red(a) - Color.red(b)) < 16 && Math.abs(Color.green(a) - Color.green(b)) < 16
                && Math.abs(Color.blue(a) - Color.blue(b)) < 16;
    }

    // ---- jobs ------------------------------------------------------------------------------------

    @Test
    public void ownPageShowsPhotosProfileGamesAndVoiceIntro() throws Exception {
        fillProfile();
        User self = LocalManager.getInstance().self();
        UserMainActivity page = page(self.getUid(), self.getBigImage()).get();
        // The games list fills after the page appears, so the test waits for it before reading
        // texts.
        MainLooper.runUntil(() -> !games(page).isEmpty());

        // The birthday sent by fillProfile, converted to milliseconds.
        long birthday = 946684800000L;
        List<String> shown = texts(page);
        assertTrue(shown.contains("Mia"));
        assertTrue(shown.contains("" + DateTimeUtil.getAge(birthday)));
        assertTrue(shown.contains(DateTimeUtil.getStarName(birthday)));
        assertTrue(shown.contains("" + self.getUid()));
        // One photo: the green picture uploaded by fillProfile.
        assertEquals(1, bannerPhotos(page));
        assertEquals("[Gomoku]", games(page).toString());
        // Own page: settings and edit, no report, add-friend or chat.
        assertEquals(View.GONE, page.tv_title_more.getVisibility());
        assertFalse(shown.contains(page.getString(R.string.app_more)));
        View set = page.findViewById(R.id.ll_user_set);
        // The settings entry's right edge equals its parent's width, so it sits flush at the end
        // of its row.
        assertEquals(((View) set.getParent()).getWidth(), set.getRight());
        assertEquals(View.GONE, page.rlAddFriends.getVisibility());
        assertEquals(View.GONE, page.rlStartChat.getVisibility());

        click(page.iv_user_audio);
        // Tapping the voice intro shows the play animation, which hides again once the 2 s clip
        // set in setUp ends.
        assertEquals(View.VISIBLE, page.iv_audio_play_anmi.getVisibility());
        MainLooper.runUntil(() -> page.iv_audio_play_anmi.getVisibility() != View.VISIBLE);
    }

    @Test
    public void friendsPageShowsTheirDataOnlineStateAndOpensTheReport() throws Exception {
        // The friend search opens a page with no head picture; the page loads the user's own.
        UserMainActivity page = page(ANNA, "").get();
        // Waits until the online state text has been filled in.
        MainLooper.runUntil(() -> page.tv_online_state.getText().length() > 0);

        List<String> shown = texts(page);
        assertTrue(shown.contains("Robot Anna"));
        assertTrue(shown.contains("" + DateTimeUtil.getAge(851990400000L)));
        // Accepts either Online or a relative time such as "5 min ago", "3 h ago" or "2 d ago".
        assertTrue(page.tv_online_state.getText().toString().matches("Online|\\d+ (min|h|d) ago"));
        // The user id row is hidden on another user's page.
        assertEquals(View.GONE, page.ll_user_id.getVisibility());
        MainLooper.runUntil(() -> games(page).size() == 2);
        // Anna's photo (e07bb5), not the viewer's.
        MainLooper.runUntil(() -> near(centre(page.usr_main_head), 0xffe07bb5));

        click(page.tv_title_more);
        Intent report = TestApp.nextStarted();
        // The report screen receives the reported user's uid as a long extra.
        assertEquals(ANNA, report.getLongExtra(ReportActivity.USER_INFO, 0));
        Activity reportScreen = TestApp.show(report);
        assertTrue(texts(reportScreen).contains(reportScreen.getString(R.string.report_title)));
    }

    @Test
    public void addFriendRequestGoesThroughTheImAndAFriendCanBeChattedWith() throws Exception {
        final String self = "" + LocalManager.getInstance().self().getUid();
        UserMainActivity page = page(ANNA, "").get();
        MainLooper.runUntil(() -> page.rlAddFriends.getVisibility() == View.VISIBLE);

        click(page.rlAddFriends);
        // The dialog opened by the tap. Its message field is the text the request carries.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_msg)).setText("Hi Anna");
        click(dialog.findViewById(R.id.tv_ok));
        // Success shows only as a toast, so the test polls for that text.
        MainLooper.runUntil(() -> page.getString(R.string.successful_application).equals(toast()));
        assertFalse(dialog.isShowing());
        // Reading Anna's inbox as Anna confirms the request reached the IM service from this user.
        assertEquals(self, firstRequestTo(ANNA));

        // Anna agrees: the page offers the chat, which opens with her.
        ImServer.actAs("" + ANNA, () -> NIMClient.getService(FriendService.class).ackAddFriendRequest(self, true));
        MainLooper.runUntil(() -> page.rlStartChat.getVisibility() == View.VISIBLE);
        click(page.rlStartChat);
        Intent chat = TestApp.nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // ChatActivity takes its peer as a parcelable stored inside the "param" bundle.
        ChatPairUser user = chat.getBundleExtra("param").getParcelable("param_user");
        assertEquals(ANNA, user.getSourceId());
        assertEquals("Robot Anna", user.getNickName());
    }

    /** The sender of the newest message in account's system inbox. */
    private static String firstRequestTo(long account) throws Exception {
        final List<SystemMessage> inbox = new ArrayList<>();
        // The query runs as the given account, so that account's inbox is read, not the signed-in
        // user's. It asks for up to 10 messages from offset 0.
        ImServer.actAs("" + account, () -> NIMClient.getService(SystemMessageService.class).querySystemMessages(0, 10)
                .setCallback(new RequestCallback<List<SystemMessage>>() {
                    @Override
                    public void onSuccess(List<SystemMessage> param) {
                        inbox.addAll(param);
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                }));
        MainLooper.runUntil(() -> !inbox.isEmpty());
        return inbox.get(0).getFromAccount();
    }

    @Test
    public void aRecentPlayersPageSendsTheFriendRequestToThePlayer() throws Exception {
        // Opens the page from a recent-player record instead of a uid. The record's user_id is
        // Anna's, so the request must still land in her inbox.
        UserMainActivity.startUserMainActivity(main, GsonTools.parseData(
                "{\"nickName\":\"Robot Anna\",\"user_id\":1001,\"s_uid\":5001001}", RecentPlayer.Player.class));
        // Built inline because page() takes a uid and a head, not a player record.
        UserMainActivity page = Robolectric.buildActivity(UserMainActivity.class, TestApp.nextStarted()).setup().get();
        TestApp.idle();
        click(page.rlAddFriends);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_msg)).setText("Hi Anna");
        click(dialog.findViewById(R.id.tv_ok));
        MainLooper.runUntil(() -> page.getString(R.string.successful_application).equals(toast()));
        assertEquals("" + LocalManager.getInstance().self().getUid(), firstRequestTo(ANNA));
    }

    @Test
    public void agreeingOnThePageOfAUserWhoAskedMakesThemFriends() throws Exception {
        final String self = "" + LocalManager.getInstance().self().getUid();
        // Anna asks first with verification, which leaves this user with a pending request from
        // her.
        ImServer.actAs("" + ANNA, () -> NIMClient.getService(FriendService.class)
                .addFriend(new AddFriendData(self, VerifyType.VERIFY_REQUEST, "Hi")));
        UserMainActivity page = page(ANNA, "").get();
        // While her request is pending, the add button shows the agree label, and tapping it
        // accepts.
        MainLooper.runUntil(() -> page.getString(R.string.user_info_agree_be_friend).contentEquals(page.tvAgreeBeFriend.getText()));
        click(page.rlAddFriends);
        // isMyFriend turning true shows the tap accepted Anna's request instead of sending a new
        // one.
        MainLooper.runUntil(() -> NIMClient.getService(FriendService.class).isMyFriend("" + ANNA));
        assertEquals(View.VISIBLE, page.rlStartChat.getVisibility());
    }

    @Test
    public void contactAndProfileChangesBeforeTheUserLoadsLeaveThePageUp() throws Exception {
        // A uid the web API does not know: the page never gets its User.
        UserMainActivity page = page(999999999L, "").get();
        // A friend added, then removed, then a nickname sync all happen while the page has no
        // User. The page must still be up and still show its add button.
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData("1002", VerifyType.DIRECT_ADD, ""));
        TestApp.idle();
        NIMClient.getService(FriendService.class).deleteFriend("1002");
        LocalManager.getInstance().setYXNick();
        TestApp.idle();
        assertEquals(View.VISIBLE, page.rlAddFriends.getVisibility());
    }

    @Test
    public void editedProfileIsSavedAndShownOnThePage() throws Exception {
        // The controller is kept so the page can later be paused and resumed to show the saved
        // profile.
        ActivityController<UserMainActivity> pageController = page(LocalManager.getInstance().self().getUid(), "");
        UserEditActivity editor = editor(pageController.get());
        EditText name = (EditText) editor.findViewById(R.id.et_nickname);
        View save = editor.findViewById(R.id.tv_right);

        name.setText("");
        click(save);
        assertEquals(editor.getString(R.string.please_input_something), toast());
        // Sixteen characters. Like the empty name above, it is refused with its own tip.
        name.setText("迈克尔迈克尔迈克尔迈克尔迈克尔迈");
        click(save);
        assertEquals(editor.getString(R.string.input_max_tips_15), toast());

        name.setText("Mike");
        click(editor.findViewById(R.id.rb_female));
        // Birthday: two rows down on the year wheel.
        Calendar before = Calendar.getInstance();
        before.setTimeInMillis(LocalManager.getInstance().self().getBirthday() * 1000L);
        click(editor.findViewById(R.id.tv_set_age));
        AlertDialog wheels = (AlertDialog) ShadowDialog.getLatestDialog();
        LoopView years = (LoopView) first(wheels.getWindow().getDecorView(), LoopView.class);
        // For a 500 px wheel, y = 250 + 200 = 450, which is two fifths of the height below the
        // centre.
        float y = years.getHeight() / 2f + 2 * years.getHeight() / 5f;
        long now = SystemClock.uptimeMillis();
        years.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, y, 0));
        years.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, y, 0));
        // Gives the wheel real time to finish scrolling before OK reads the chosen year.
        runFor(1000);
        click(wheels.getButton(AlertDialog.BUTTON_POSITIVE));
        click(editor.findViewById(R.id.tv_user_city));
        AlertDialog city = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) first(city.getWindow().getDecorView(), EditText.class)).setText("Suzhou");
        click(city.getButton(AlertDialog.BUTTON_POSITIVE));
        // With no way to the web API the save says it failed and the editor stays.
        Field client = OkClient.class.getDeclaredField("httpClient");
        client.setAccessible(true);
        ((OkHttpClient) client.get(null)).connectionPool().evictAll();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        try {
            click(save);
            MainLooper.runUntil(() -> editor.getString(R.string.save_faied).equals(toast()));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        assertFalse(editor.isFinishing());
        // With the proxy gone, the same save succeeds and closes the editor.
        click(save);
        MainLooper.runUntil(editor::isFinishing);

        // The server's answer is the profile now.
        User self = LocalManager.getInstance().self();
        assertEquals("Mike", self.getNickname());
        // Choosing rb_female is stored as sex 1.
        assertEquals(1, self.getSex());
        assertEquals("Suzhou", self.getHome());
        Calendar after = Calendar.getInstance();
        after.setTimeInMillis(self.getBirthday() * 1000L);
        // Moving two rows down the year wheel adds two years to the birthday.
        assertEquals(before.get(Calendar.YEAR) + 2, after.get(Calendar.YEAR));
        // Pausing and resuming makes the page show the updated profile.
        UserMainActivity page = pageController.pause().resume().get();
        assertTrue(texts(page).contains("Mike"));
        assertTrue(texts(page).contains(DateTimeUtil.getStarName(self.getBirthday() * 1000L)));
    }

    @Test
    public void photoPickedInTheEditorIsUploadedAndCanBeDeleted() throws Exception {
        final User self = LocalManager.getInstance().self();
        ActivityController<UserMainActivity> pageController = page(self.getUid(), "");
        UserEditActivity editor = editor(pageController.get());

        // No photo yet: the head offers the album only.
        click(editor.findViewById(R.id.sdv_user_head));
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_menu);
        // With no photo, the menu has one item, the album.
        assertEquals(1, menu.getAdapter().getCount());
        menu.performItemClick(null, 0, 0);
        // The pick intent is captured, not run. The test answers it with a uri backed by a
        // registered stream.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture(Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content uri is backed by the blue PNG's bytes, so the editor can open and decode it.
        shadowOf(editor.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        MainLooper.runUntil(() -> self.getImgList().size() == 1);
        // The uploaded photo also becomes the user's current photo.
        assertEquals(self.getImgList().get(0).getPhotoNum(), self.getPhoto());
        assertEquals(1, bannerPhotos(pageController.pause().resume().get()));

        click(editor.findViewById(R.id.sdv_user_head));
        menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_menu);
        // With a photo present there is a second item, and item 1 deletes the photo.
        assertEquals(2, menu.getAdapter().getCount());
        menu.performItemClick(null, 1, 1);
        MainLooper.runUntil(() -> self.getImgList().isEmpty());
        assertEquals(0, bannerPhotos(pageController.pause().resume().get()));
    }

    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // A single event at the view's centre, with down time and event time both set to now.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    /** Holds the record button for the 300 ms it waits, then records for ms and lets go. */
    static void record(UserAudioActivity audio, long ms) throws Exception {
        touch(audio.mRecordImage, MotionEvent.ACTION_DOWN);
        runFor(300 + ms);
        touch(audio.mRecordImage, MotionEvent.ACTION_UP);
        // Lets the release's handling, such as the too-short check, finish before the caller
        // asserts.
        TestApp.idle();
    }

    /** The ring is red at its top while time is left. */
    static boolean ringShowsTimeLeft(View ring) {
        Bitmap bitmap = Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(bitmap));
        int top = bitmap.getPixel(ring.getWidth() / 2, 1);
        // For example, 0xffe53935 (red 229, green 57) passes, and grey 0xff9e9e9e fails on green
        // 158.
        return Color.red(top) > 180 && Color.green(top) < 100;
    }

    static boolean takeKept(UserAudioActivity audio) {
        // The save text takes the color_text_new colour when a take is ready, so tests poll for
        // that colour.
        return audio.tv_right.getCurrentTextColor() == audio.getResources().getColor(R.color.color_text_new);
    }

    private UserAudioActivity voiceIntro() throws Exception {
        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The permission and a tone source for the shadow AudioRecord let the recorder capture
        // samples.
        ShadowAudioRecord.setSource(Mp3RecordTest.tone());
        ActivityController<UserMainActivity> page = page(LocalManager.getInstance().self().getUid(), "");
        UserEditActivity editor = editor(page.get());
        // The voice intro screen is reached from the editor's audio row.
        click(editor.findViewById(R.id.rl_user_audio));
        return next(UserAudioActivity.class);
    }

    @Test
    public void voiceIntroIsRecordedPlayedAndSavedAfterTheBackQuestion() throws Exception {
        final UserAudioActivity audio = voiceIntro();

        record(audio, 400);
        // 400 ms of recording after the 300 ms wait is refused as too short.
        assertEquals(audio.getString(R.string.audio_is_tooshort), toast());

        touch(audio.mRecordImage, MotionEvent.ACTION_DOWN);
        runFor(1000);
        // At 1 s into the 1.8 s hold the ring still shows time left, and after release it no
        // longer does.
        assertTrue(ringShowsTimeLeft(audio.rpb_left_time));
        runFor(800);
        touch(audio.mRecordImage, MotionEvent.ACTION_UP);
        MainLooper.runUntil(() -> takeKept(audio));
        assertFalse(ringShowsTimeLeft(audio.rpb_left_time));

        click(audio.iv_play_self);
        assertEquals(View.VISIBLE, audio.iv_audio_play_anmi.getVisibility());
        // Playback of the take ends after the 2 s clip length, and the animation then hides.
        MainLooper.runUntil(() -> audio.iv_audio_play_anmi.getVisibility() != View.VISIBLE);

        // Back asks whether to save; saving sends the take and closes.
        audio.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        MainLooper.runUntil(audio::isFinishing);
        assertEquals(audio.getString(R.string.save_suc), toast());
        assertFalse(LocalManager.getInstance().self().getAudio().isEmpty());
    }

    @Test
    public void aVoiceIntroThatCannotBeSentSaysSoAndFreesTheScreen() throws Exception {
        final UserAudioActivity audio = voiceIntro();
        record(audio, 1200);
        // Waits until the take is ready to save before trying to send it.
        MainLooper.runUntil(() -> takeKept(audio));
        // No way to the web API: HTTPS goes through a proxy that nobody answers at.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        try {
            click(audio.tv_right);
            MainLooper.runUntil(() -> audio.getString(R.string.save_faied).equals(toast()));
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        // The dialog shown during the failed send is dismissed, so the screen takes input again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void otherPlayersVoicesPlayWhenTapped() throws Exception {
        // The bottom bar's voice tab opens the voice screen without going through the editor.
        click(main.findViewById(R.id.tv_tab_voice));
        final UserAudioActivity audio = next(UserAudioActivity.class);
        // Waits until at least three rows of other players' voices are bound.
        MainLooper.runUntil(() -> audio.rv_other_users_auido.findViewHolderForAdapterPosition(2) != null);

        View item = audio.rv_other_users_auido.findViewHolderForAdapterPosition(0).itemView;
        final View animation = item.findViewById(R.id.iv_audio_play_anmi);
        click(item.findViewById(R.id.iv_play_self));
        assertEquals(View.VISIBLE, animation.getVisibility());
        MainLooper.runUntil(() -> animation.getVisibility() != View.VISIBLE);
    }

    @Test
    public void settingsClearTheCacheAndSignOutToTheLoginScreen() throws Exception {
        File cached = new File(TestApp.app().getCacheDir(), "old.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2 MiB in the cache directory makes the shown size at least 2.0MB.
            out.write(new byte[2 * 1024 * 1024]);
        }
        UserMainActivity page = page(LocalManager.getInstance().self().getUid(), "").get();
        click(page.findViewById(R.id.iv_user_set));
        final SettingActivity settings = next(SettingActivity.class);
        MainLooper.runUntil(() -> settings.tv_cache_size.getText().length() > 0);
        // Expects one digit after the point, between 2.0MB and 9.9MB.
        assertTrue(settings.tv_cache_size.getText().toString().matches("[2-9]\\.\\dMB"));

        click(settings.findViewById(R.id.ll_clear_memory));
        MainLooper.runUntil(() -> "0.0MB".contentEquals(settings.tv_cache_size.getText()));
        assertFalse(cached.exists());

        click(settings.findViewById(R.id.tv_sign_out));
        // Signing out lands on the login screen with its login option shown and clears the self
        // user.
        assertTrue(next(LoginActivity.class).findViewById(R.id.ll_long_weibo).isShown());
        assertNull(LocalManager.getInstance().self());
        TestApp.reset();
        // After a reset the launcher routes to login, because no user is stored.
        assertNotNull(TestApp.show(TestApp.follow(TestApp.launcher(), LoginActivity.class.getName())));
    }

    @Test
    public void aboutShowsTheVersionLine() throws Exception {
        UserMainActivity page = page(LocalManager.getInstance().self().getUid(), "").get();
        click(page.findViewById(R.id.iv_user_set));
        SettingActivity settings = next(SettingActivity.class);
        click(settings.findViewById(R.id.ll_abount_us));
        AboutActivity about = next(AboutActivity.class);
        // The version line joins the version name, the main channel and the version code with
        // dots.
        assertTrue(texts(about).contains("版本号：V" + AppUtils.getVersionName(about) + "." + GameContext.CHANLE_MAIN
                + "." + AppUtils.getVersionCode(about)));
        assertTrue(texts(about).contains(about.getString(R.string.about_us)));
    }

    // ---- rules the jobs rest on ------------------------------------------------------------------

    @Test
    public void twoOpenPagesEachListTheirOwnUsersGames() throws Exception {
        // Two pages are open at once, and each must list its own user's games.
        final UserMainActivity anna = page(ANNA, "").get();
        final UserMainActivity ben = page(1002, "").get();
        MainLooper.runUntil(() -> games(anna).size() == 2 && games(ben).size() == 2);
        // Half a second more lets any late answers arrive before the lists are compared.
        runFor(500);
        assertEquals("[Gomoku, Tic-tac-toe]", games(anna).toString());
        assertEquals("[Gomoku, Reversi]", games(ben).toString());
    }

    @Test
    public void deletedTakeIsNotOfferedForSaving() throws Exception {
        final UserAudioActivity audio = voiceIntro();
        record(audio, 1200);
        MainLooper.runUntil(() -> takeKept(audio));

        // With the take deleted, back finishes at once without asking to save.
        click(audio.findViewById(R.id.iv_delete_audio));
        audio.onBackPressed();
        assertTrue(audio.isFinishing());
    }

    @Test
    public void rejectedVoiceIntroPushClearsTheOpenVoiceScreen() throws Exception {
        fillProfile();
        final UserAudioActivity audio = voiceIntro();
        // The saved clip is downloaded and shown.
        MainLooper.runUntil(() -> shadowOf(audio.iv_play_self.getDrawable()).getCreatedFromResId() == R.mipmap.user_auido);

        final String self = "" + LocalManager.getInstance().self().getUid();
        // The push comes from account 10000 as a P2P custom notification to this user. The open
        // voice screen must fall back to its audio_listen icon.
        ImServer.actAs("10000", () -> {
            CustomNotification push = new CustomNotification();
            push.setSessionId(self);
            push.setSessionType(SessionTypeEnum.P2P);
            push.setContent("{\"msg_type\":1002,\"content\":\"Your voice intro was removed\"}");
            NIMClient.getService(MsgService.class).sendCustomNotification(push);
        });
        MainLooper.runUntil(() -> shadowOf(audio.iv_play_self.getDrawable()).getCreatedFromResId() == R.mipmap.audio_listen);
    }

    /** A tap; the looper runs after it, as between two taps of a user. */
    static void click(View view) {
        view.performClick();
        TestApp.idle();
    }

    /** Runs the main looper in step with real time for ms. */
    static void runFor(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // Waits on the wall clock, not looper time, so code that measures real time sees ms pass
        // while the looper keeps running.
        MainLooper.runUntil(() -> System.currentTimeMillis() > end);
    }

    /**
     * Searches depth first, checking a view before its children in child order. Returns the first
     * view of cls, or null if none is found.
     */
    static View first(View view, Class<?> cls) {
        if (cls.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
