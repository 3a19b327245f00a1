/*
 * Android service that owns a background HandlerThread on which the room kernel is initialised and
 * its queued tasks are run. start launches the service; the first onStartCommand calls onInit,
 * which publishes the instance in sServer, starts the thread and posts JNIWrap.init to it.
 * Afterwards SdkProcess.onNewTaskEvent sends TASK_TYPE_MAINTHREAD_CALLBACK_SDKPROCESS here, and
 * each such message runs JRoomKernel.solveTask on that same thread.
 */
package com.brirovio.sina.libcommon.sroom;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import org.greenrobot.eventbus.EventBus;

public class GameService extends Service {

    /**
     * Set in onInit; SdkProcess reaches the handler through it, so it must be set before the
     * kernel raises its first task event.
     */
    public static GameService sServer;
    public static final int TASK_TYPE_MAINTHREAD_CALLBACK_SDKPROCESS = 2;
    public static final int TASK_TYPE_MAINTHREAD_CALLBACK_OMGPROCESS = 3;
    public static final int TASK_TYPE_MAINTHREAD_CALLBACK_ONSTATUSCHG = 4;

    private HandlerThread serverThread;
    private Handler mHandler;
    private boolean mIsInted = false;

    private boolean isInited = false;

    public GameService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed; the flag keeps
        // repeated start commands from calling onInit again.
        if (!mIsInted) {
            onInit("gameserver");
            mIsInted = true;
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onInit(String name) {
        if (!isInited) {
            sServer = this;
            isInited = true;
            serverThread = new HandlerThread(name);
            serverThread.start();

            mHandler = new Handler(serverThread.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    Bundle sourceData = msg.getData();
                    switch (msg.what){
                        case TASK_TYPE_MAINTHREAD_CALLBACK_SDKPROCESS:
                            JNIWrap.jRoomKernel.solveTask();
                            break;
                    }
                    // Returning false lets the Handler go on to its own handleMessage, which does
                    // nothing for a plain Handler.
                    return false;
                }
            });
            // Posting init to the handler runs it on the server thread rather than the caller's,
            // so kernel init and every solveTask call share one thread in queue order.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    JNIWrap.init();
                }
            });
        }
    }

    public static void start(Context context){
        Intent intent = new Intent(context, GameService.class);
        context.startService(intent);
    }

    public Handler getHandler(){
        return mHandler;
    }
}
