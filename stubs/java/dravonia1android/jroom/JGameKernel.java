// Stand-in for the native game kernel: one connection to the game access server, which is the
// in-process stand-in GameAccessServer beside this class (at 127.0.0.1:9100, the address the web
// API's dispatch lookup hands out). Answers never come from inside a call: they are queued with
// JRoomKernel.post and reach the GameProcess on the GameService thread, JSON bodies as UTF-8
// bytes. After disconnect nothing more reaches this kernel's process.
//
// For tests:
// - JGameKernel.sRobots = false takes the robot users away: a match request then waits for a
//   second client matching the same game, so a lone player gets no answer ("no opponent within
//   the time"). It is static: set it back after the test.
// - new JGameKernel(process) is a second client, e.g. a test playing the other player, whose
//   answers go to that GameProcess (new GameProcess() with its own listener) instead of the app's.
//   With robots off, whichever of the two match requests comes first waits for the other; a
//   client is never paired with a connection of the same platform uid.
package dravonia1android.jroom;

import com.brirovio.sina.libcommon.sroom.GameProcess;

public class JGameKernel {

    /** Whether the server matches a lone player with a robot user of the web API at once. */
    public static volatile boolean sRobots = true;

    private final GameProcess mProcess;
    /** Counts connections; an answer for an older one is dropped. */
    volatile int mConn;
    private GameAccessServer.Client mClient;

    public JGameKernel() {
        this(null);
    }

    public JGameKernel(GameProcess process) {
        mProcess = process;
    }

    public void connect(String ip, int port) {
        disconnect();
        mClient = new GameAccessServer.Client(this, ++mConn);
        GameAccessServer.connect(mClient, ip, port);
    }

    public void sendCommonReq(int cmd, int scmd, int stype, long sessionId, int mtype, long uid, int sid,
                              long pid, long reserve, String json) {
        if (mClient != null) {
            GameAccessServer.receive(mClient, cmd, scmd, stype, sessionId, mtype, uid, sid, pid, reserve, json);
        }
    }

    public void disconnect() {
        if (mClient != null) {
            mConn++;
            GameAccessServer.disconnect(mClient);
            mClient = null;
        }
    }

    GameProcess process() {
        return mProcess != null ? mProcess : JRoomKernel.game();
    }
}
