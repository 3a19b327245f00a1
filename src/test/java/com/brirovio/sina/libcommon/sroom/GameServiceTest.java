/*
 * Starts the game service through its static helper and checks that the started intent names
 * GameService. Robolectric does not run a started service by itself, so the test then drives the
 * service's create and start command by hand. A listener on the GameProcess singleton records
 * which thread delivers the connection state. A posted kernel event must reach that listener on
 * the thread named "gameserver" within five seconds. Last, the kernel's game hook must be that
 * same singleton.
 */
package com.brirovio.sina.libcommon.sroom;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import dravonia1android.jroom.JRoomKernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameServiceTest {

    @Test
    public void startsTheKernelAndRunsItsTasksOnTheServiceThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameService.start(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GameService.class.getName(), started.getComponent().getClassName());
        // Passes zero flags and start id 1, as the system would for a first start.
        Robolectric.buildService(GameService.class, started).create().startCommand(0, 1);

        final CountDownLatch connected = new CountDownLatch(1);
        // A one-slot array lets the anonymous listener write the thread name where the test thread
        // can read it.
        final String[] thread = new String[1];
        GameProcess.getInstance().setListner(new GameProcess.IListner() {
            @Override
            public void onConnectState(int nState) {
                thread[0] = Thread.currentThread().getName();
                if (nState == 1) {
                    connected.countDown();
                }
            }

            @Override
            public void onReciveProxyData(int nType, int msgType, int pid, long sessionId, int subType,
                                          long ruid, int tid, long mid, long rid, String strJson) {
            }
        });
        // A kernel event: queued, announced through SdkProcess, run by solveTask.
        JRoomKernel.post(() -> JRoomKernel.game().onConnectState(1));
        // The task runs on another thread, so the latch makes the test wait until state 1 has
        // arrived before it reads the recorded name.
        assertTrue(connected.await(5, TimeUnit.SECONDS));
        assertEquals("gameserver", thread[0]);
        assertSame(GameProcess.getInstance(), JRoomKernel.game());
    }
}
