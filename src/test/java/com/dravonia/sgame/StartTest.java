/*
 * Drives the app's start from the launcher intent under Robolectric with native graphics, showing
 * each started screen with TestApp.show and taking the next with nextStarted. With nothing stored
 * the splash leads to login, and with a stored login it leads to the main screen. A token the
 * server rejects leads through the sign-out notice, and a tapped IM notification reopens the app
 * at that chat. Each test begins with TestApp.reset so no login or singleton of an earlier test
 * carries over.
 */
package com.dravonia.sgame;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.brirovio.sina.libcommon.MainLooper;
import com.dravonia.sgame.data.user.LocalManager;
import com.dravonia.sgame.login.LoginActivity;
import com.dravonia.sgame.main.MainActivity;
import com.dravonia.sgame.main.chat.ChatActivity;
import com.dravonia.sgame.plateform.PlatformLogic;
import com.dravonia.sgame.yunxinim.preference.YXLoginSP;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.server.ImServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the app from the launcher. The first test is also the start command
 * (build/start.sh): it writes target/start/screen.png and prints the screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /**
     * Compared with the class names of started intents' components.
     */
    private static final String LOGIN_ACTIVITY = LoginActivity.class.getName();

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    @Test
    public void firstStartLeadsToTheLoginScreen() throws Exception {
        Intent launcher = TestApp.launcher();
        // The manifest's launcher must be the splash; with nothing stored it must then start the
        // login screen.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        TestApp.show(launcher);
        Intent login = TestApp.nextStarted();
        assertEquals(LOGIN_ACTIVITY, login.getComponent().getClassName());

        Activity screen = TestApp.show(login);
        // Relative, so it resolves against the working directory of the test run.
        File png = new File("target/start/screen.png");
        TestApp.writePng(screen, png);
        System.out.println("screen of " + screen.getClass().getName() + ": " + png.getAbsolutePath());
        // texts walks only visible views, so hidden labels are not printed.
        for (String text : TestApp.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }

    @Test
    public void storedLoginLeadsToTheMainScreenWithTheGameList() throws Exception {
        TestApp.signUp();
        long uid = LocalManager.getInstance().self().getUid();
        // follow shows the splash and each screen it starts until MainActivity's intent comes up;
        // show then builds the main screen from it.
        MainActivity main = (MainActivity) TestApp.show(TestApp.follow(TestApp.launcher(), MainActivity.class.getName()));

        // Compared with the string resource, so the test holds whatever text the resource has.
        assertTrue(TestApp.texts(main.getNavigateBar()).contains(main.getString(R.string.main_tab_games)));
        assertNotNull(main.findViewById(R.id.rv_gamelist));
        // The splash renewed the platform login, signed with the public sign.
        assertEquals(5000000 + uid, PlatformLogic.i().self().getPlatform_id());
    }

    @Test
    public void tokenRejectedByTheServerSignsOutAndLeadsToLogin() throws Exception {
        String weiboUid = TestApp.signUp();
        // Signed in on another device: the stored token is answered with -1000.
        TestApp.weiboLogin(weiboUid);
        // By the time the notice's intent appears, the splash has sent the stored, now outdated,
        // token.
        Activity notice = TestApp.show(TestApp.follow(TestApp.launcher(), NotifyLogoutActivity.class.getName()));

        // The login is cleared everywhere it lives: LocalManager's self, the platform login, the
        // saved IM account and the IM client's current account.
        assertNull(LocalManager.getInstance().self());
        assertNull(PlatformLogic.i().self());
        assertNull(YXLoginSP.getUserAccount());
        assertNull(NIMClient.getCurrentAccount());
        assertTrue(TestApp.texts(notice.getWindow().getDecorView()).contains(notice.getString(R.string.logout_notice)));
        notice.findViewById(R.id.tv_logout_sign_in).performClick();
        assertEquals(LOGIN_ACTIVITY, TestApp.nextStarted().getComponent().getClassName());
    }

    @Test
    public void tappedImNotificationOpensItsChat() throws Exception {
        TestApp.signUp();
        final String self = "" + LocalManager.getInstance().self().getUid();
        // actAs sends as account "1001", so a P2P text reaches the signed-in user from user 1001.
        ImServer.actAs("1001", new Runnable() {
            @Override
            public void run() {
                NIMClient.getService(MsgService.class).sendMessage(
                        MessageBuilder.createTextMessage(self, SessionTypeEnum.P2P, "A game?"), false);
            }
        });
        // Runs the delivery and the posting of the notification on the main looper.
        TestApp.idle();
        NotificationManager nm = (NotificationManager) TestApp.app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());

        // Fires the PendingIntent as a tap does; it must open the splash with the messages in
        // EXTRA_NOTIFY_CONTENT.
        shown.get(0).contentIntent.send();
        TestApp.idle();
        Intent splash = TestApp.nextStarted();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<IMMessage> content = (List<IMMessage>) splash.getSerializableExtra(SplashActivity.EXTRA_NOTIFY_CONTENT);
        // The session id of the received message is the sender's account.
        assertEquals("1001", content.get(0).getSessionId());
        TestApp.show(splash);
        // The chat of the tapped conversation, over the main screen, once the sender (not stored
        // here) is loaded from the server.
        MainLooper.runUntil(() -> {
            // Only peeks, so the chat intent stays queued for nextStarted below.
            Intent next = shadowOf(TestApp.app()).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(ChatActivity.class.getName());
        });
        Intent chatScreen = TestApp.nextStarted();
        // The chat intent is taken first and MainActivity's second, in the order they were
        // started.
        assertEquals(MainActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        ChatActivity chat = (ChatActivity) TestApp.show(chatScreen);
        // "Robot Anna" is the server's name for user 1001.
        assertEquals("Robot Anna", ((TextView) chat.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("A game?", chat.getLstMessage().get(0).getMsgContent());
    }
}
