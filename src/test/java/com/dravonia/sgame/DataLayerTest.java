/*
 * Checks under Robolectric how LocalManager keeps users. The signed-in user written by setSelf is
 * read back after TestApp.reset has emptied the process-wide singletons. A User is carried through
 * a Parcel, a stored user is fetched again once it is ten minutes old, and a self refresh reaches
 * both a listener and EventBus. A notice is raised when errorLogout runs on worker threads. Loads
 * answer asynchronously, so the helpers gather delivered users in one list and poll it while
 * running the main looper.
 */
package com.dravonia.sgame;

import android.os.Parcel;

import com.dravonia.sgame.beans.main.User;
import com.dravonia.sgame.data.user.LocalManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the start rests on: users kept in the database, LocalManager's cache, and the forced
 * sign-out.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * Users delivered through the listener or the EventBus subscriber, in arrival order; tests
     * read it by index, so load clears it first.
     */
    private final List<User> loaded = new ArrayList<>();

    /**
     * Ignores requestType and only records the user, so every LocalManager answer lands in loaded.
     */
    private final LocalManager.IUserListner listner = new LocalManager.IUserListner() {
        @Override
        public void onLoad(int requestType, User user) {
            loaded.add(user);
        }
    };

    /**
     * Registered on the default bus only during the refresh test, so a posted User joins the
     * listener's deliveries and the two can be counted together.
     */
    @Subscribe
    public void onLoad(User user) {
        loaded.add(user);
    }

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    /**
     * Uses request type 0 and returns the first delivered user; if none arrives before the wait
     * ends, loaded is empty and get(0) throws, failing the test.
     */
    private User load(long uid) throws Exception {
        loaded.clear();
        LocalManager.getInstance().getUserById(0, uid, listner);
        waitForLoad();
        return loaded.get(0);
    }

    /**
     * Checks every 20 ms for up to 15 s, idling the main looper each turn so callbacks posted
     * there run; at the deadline it returns quietly and leaves the failure to the caller.
     */
    private void waitForLoad() throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (loaded.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            TestApp.idle();
        }
    }

    @Test
    public void signedInUserSurvivesTheDatabaseRoundTrip() throws Exception {
        // The name is URL-encoded in the JSON; the assertion below expects "Tom + Jerry%" after
        // decoding.
        User user = User.parse("{\"code\":0,\"data\":{\"uid\":77,\"name\":\"Tom+%2B+Jerry%25\",\"photo\":\"5\","
                + "\"sex\":1,\"birthday\":851990400,\"home\":\"Hangzhou\",\"audio\":\"9\","
                + "\"imgList\":[{\"id\":3,\"uid\":77,\"sort\":0,\"photoNum\":\"5\"}],"
                + "\"audioList\":[{\"id\":4,\"uid\":77,\"sort\":1,\"audioNum\":\"9\"}]}}");
        user.setToken("app-token");
        user.setYxToken("im-token");
        // The assertions below expect ltype 5 to make isThirtLogin true and status 1 to make
        // isNeadSetUserInfo true.
        user.setLtype(5);
        user.setStatus(1);
        LocalManager.getInstance().setSelf(user);

        // A new start reads it back from the database.
        TestApp.reset();
        User back = LocalManager.getInstance().self();
        // A copy of it taken before its lists are read.
        User copy = new User();
        // The assertion on the copy checks that update carries the audio list across without the
        // list first being loaded through back.
        copy.update(back);
        assertEquals("9", copy.getAudioList().get(0).getAudioNum());
        assertEquals("Tom + Jerry%", back.getNickname());
        assertEquals(77, back.getUid());
        assertEquals("app-token", back.getToken());
        assertEquals("im-token", back.getYxToken());
        assertTrue(back.isThirtLogin());
        assertTrue(back.isNeadSetUserInfo());
        assertEquals(1, back.getSex());
        assertEquals(851990400, back.getBirthday());
        assertEquals("Hangzhou", back.getHome());
        // Compared with what the parsed user derives, not with literals, so the test holds
        // whatever address the derivation builds.
        assertEquals(user.getSmallImage(), back.getSmallImage());
        assertEquals(user.getAudioUrl(), back.getAudioUrl());
        assertEquals(user.getImgList().get(0).getBigImage(), back.getImgList().get(0).getBigImage());
        assertEquals("9", back.getAudioList().get(0).getAudioNum());
        assertEquals(1, back.getAudioList().get(0).getSort());

        // A fresh manager must then find no self, so signOut has to remove the stored user as well
        // as the cached one.
        LocalManager.getInstance().signOut();
        TestApp.reset();
        assertNull(LocalManager.getInstance().self());
    }

    @Test
    public void aUserPassedThroughAParcelKeepsItsRecord() {
        User user = new User();
        user.setFirstChar("T");
        user.setWin(3);
        user.setLoss(2);
        user.setEqual(1);
        user.setIsR(1);
        Parcel parcel = Parcel.obtain();
        user.writeToParcel(parcel, 0);
        // Rewinds to the start; without it createFromParcel would read from the end of the written
        // data.
        parcel.setDataPosition(0);
        User passed = User.CREATOR.createFromParcel(parcel);
        assertEquals("T", passed.getFirstChar());
        assertEquals(Arrays.asList(3, 2, 1, 1),
                Arrays.asList(passed.getWin(), passed.getLoss(), passed.getEqual(), passed.getIsR()));
    }

    @Test
    public void usersComeFromTheDatabaseUntilTenMinutesOld() throws Exception {
        TestApp.signUp();
        // user 1001 is answered by the server as "Robot Anna".
        assertEquals("Robot Anna", load(1001).getNickname());

        // The one-argument overload returns the stored User at once; the rename is not saved, so
        // seeing "Kept" below shows load serves this same object while it is fresh.
        User stored = LocalManager.getInstance().getUserById(1001);
        stored.setNickname("Kept");
        assertEquals("Kept", load(1001).getNickname());

        // Times are in seconds: 601 s ago is one second past the 600 s limit, so the next load
        // goes to the server and "Robot Anna" replaces "Kept".
        stored.setnLastUpdateTime(System.currentTimeMillis() / 1000 - 601);
        assertEquals("Robot Anna", load(1001).getNickname());
    }

    @Test
    public void refreshingSelfKeepsTheLogin() throws Exception {
        TestApp.signUp();
        User self = LocalManager.getInstance().self();
        EventBus.getDefault().register(this);
        try {
            LocalManager.getInstance().updateSelfFromServer(listner);
            waitForLoad();
            // One more idle so an EventBus post queued on the main looper is delivered before the
            // subscriber is removed.
            TestApp.idle();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // The listener and the EventBus subscribers get the same self, still signed in.
        assertEquals(2, loaded.size());
        // assertSame shows the refresh fills the existing self object in place rather than handing
        // out a new one.
        assertSame(self, loaded.get(0));
        assertSame(self, loaded.get(1));
        String token = self.getToken();
        // After a fresh start the same token must come back, so storing the refreshed self keeps
        // the login token.
        TestApp.reset();
        assertEquals(token, LocalManager.getInstance().self().getToken());
    }

    @Test
    public void errorLogoutFromWorkerThreadsShowsOneNotice() throws Exception {
        TestApp.signUp();
        User self = LocalManager.getInstance().self();
        for (int i = 0; i < 2; i++) {
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    NotifyLogoutActivity.errorLogout();
                }
            });
            worker.start();
            // Each worker is joined before the next starts, so the two calls run in turn, both off
            // the main thread.
            worker.join();
        }
        TestApp.idle();
        assertEquals(NotifyLogoutActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        // The first start is taken above, so null here means the second call started no second
        // notice.
        assertNull(shadowOf(TestApp.app()).getNextStartedActivity());

        // The server ended the session too (SignInOut.signOut).
        Request info = new Request.Builder().url("http://api.game.example/user/info?uid=" + self.getUid()
                + "&token=" + self.getToken()).build();
        int code = 0;
        // Asks the user info at most 100 times, 50 ms apart (about 5 s), because the server
        // session ends asynchronously; code starts at 0 so the loop runs at least once.
        for (int i = 0; i < 100 && code != -1000; i++) {
            Thread.sleep(50);
            code = new JSONObject(new OkHttpClient().newCall(info).execute().body().string()).getInt("code");
        }
        assertEquals(-1000, code);
    }
}
