package dravonia1android.jroom;

import com.brirovio.sina.libcommon.sroom.AnswerProcess;
import com.brirovio.sina.libcommon.sroom.GameProcess;

import java.util.concurrent.ConcurrentLinkedQueue;

import dravonia1android.iroom.IBaseProcess;
import dravonia1android.iroom.IMediaProcess;
import dravonia1android.iroom.IMpsProcess;
import dravonia1android.iroom.ISdkProcess;
import dravonia1android.iroom.IValueAddedProcess;

/**
 * Stand-in for the native room kernel. It keeps the process objects handed to initRoomProcess
 * for the whole process (the game kernel answers through them too), queues callbacks posted by
 * the kernel's threads, tells the SDK process about each one and runs them in solveTask on the
 * thread that calls it.
 */
public class JRoomKernel {
    private static final ConcurrentLinkedQueue<Runnable> sTasks = new ConcurrentLinkedQueue<>();
    private static volatile ISdkProcess sSdk;
    private static volatile IBaseProcess sBase;
    private static volatile IMediaProcess sMedia;
    private static volatile IValueAddedProcess sValueAdded;
    private static volatile IMpsProcess sMps;
    private static volatile AnswerProcess sAnswer;
    private static volatile GameProcess sGame;

    public int initRoomProcess(ISdkProcess sdk, IBaseProcess base, IMediaProcess media,
                               IValueAddedProcess valueAdded, IMpsProcess mps,
                               AnswerProcess answer, GameProcess game) {
        sBase = base;
        sMedia = media;
        sValueAdded = valueAdded;
        sMps = mps;
        sAnswer = answer;
        sGame = game;
        sSdk = sdk;
        if (!sTasks.isEmpty()) {
            sdk.onNewTaskEvent();
        }
        return 0;
    }

    /**
     * Runs the queued callbacks; returns how many ran.
     */
    public int solveTask() {
        int n = 0;
        Runnable task;
        while ((task = sTasks.poll()) != null) {
            task.run();
            n++;
        }
        return n;
    }

    /**
     * Queues a callback for solveTask, as the kernel's network thread does; before
     * initRoomProcess it waits in the queue.
     */
    public static void post(Runnable task) {
        sTasks.add(task);
        ISdkProcess sdk = sSdk;
        if (sdk != null) {
            sdk.onNewTaskEvent();
        }
    }

    public static GameProcess game() {
        return sGame;
    }

    public static AnswerProcess answer() {
        return sAnswer;
    }
}
