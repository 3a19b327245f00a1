/*
 * Registers the test object with EventBus and fakes connectivity changes. Each change sets the
 * shadow ConnectivityManager's active network and sends the connectivity broadcast. The test
 * checks that each broadcast posts exactly one NetWorkState event, and that SNetworkInfo's own
 * answers agree with it. tearDown unregisters both the subscriber and the receiver, so later tests
 * start without them.
 */
package com.brirovio.sina.libcommon.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brirovio.sina.libcommon.event.NetWorkState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SNetworkInfoTest {
    private final List<NetWorkState> events = new ArrayList<>();

    @Subscribe
    public void onNetWorkState(NetWorkState state) {
        events.add(state);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        SNetworkInfo.i().unRegisterReceiver(RuntimeEnvironment.getApplication());
    }

    private void change(Application app, NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast reaches the receiver through the main looper, so the looper is idled
        // before the events are read.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void postsEachConnectivityChange() {
        Application app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
        // App.onCreate registered the receiver.

        change(app, null);
        // A null active network stands for having no connection at all.
        assertEquals(1, events.size());
        assertFalse(events.get(0).isAvailable());
        assertFalse(SNetworkInfo.i().isConnect(app));

        // A connected, available Wi-Fi network with subtype 0.
        change(app, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, events.size());
        assertTrue(events.get(1).isAvailable());
        assertTrue(SNetworkInfo.i().isConnect(app));
        assertTrue(SNetworkInfo.i().isWifi());
    }
}
