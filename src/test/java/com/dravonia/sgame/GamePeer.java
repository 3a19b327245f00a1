package com.dravonia.sgame;

import com.brirovio.sina.libcommon.MainLooper;
import com.brirovio.sina.libcommon.sroom.GameProcess;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import dravonia1android.jroom.JGameKernel;

/**
 * Another player on a game-server connection of their own, as a test plays them: every packet
 * they get is kept as "id sid json".
 */
public class GamePeer {
    /** Their birthday (seconds), 2000-06-15. */
    public static final long BIRTHDAY = 961027200L;
    public final List<String> got = new CopyOnWriteArrayList<>();
    public volatile long session;
    public final JGameKernel kernel;
    public final long sourceUid;
    public final long platformUid;

    public GamePeer(long sourceUid, long platformUid) {
        this.sourceUid = sourceUid;
        this.platformUid = platformUid;
        GameProcess process = new GameProcess();
        process.setListner(new GameProcess.IListner() {
            @Override
            public void onConnectState(int state) {
                got.add("state " + state);
            }

            @Override
            public void onReciveProxyData(int id, int scmd, int stype, long sessionId, int mtype, long uid,
                                          int sid, long pid, long reserve, String json) {
                session = sessionId;
                got.add(id + " " + sid + " " + json);
            }
        });
        kernel = new JGameKernel(process);
    }

    /** Connected and logged in to the game server as "Peer". */
    public GamePeer login() throws Exception {
        kernel.connect("127.0.0.1", 9100);
        MainLooper.runUntil(() -> got("state 1"));
        send(1001, 0, 1, 0, "{\"nick\":\"Peer\",\"pnum\":\"http://img.example/photo/1/p.jpg\",\"location\":\"Wuhan\",\"birthDay\":" + BIRTHDAY + "}");
        MainLooper.runUntil(() -> got("1002 "));
        return this;
    }

    public void send(int id, int scmd, int stype, int sid, String json) {
        kernel.sendCommonReq(id, scmd, stype, session, 0, platformUid, sid, 1, 0, json);
    }

    public void match(int sid, int pairType) {
        send(1003, 0, 1, sid, "{\"source_uid\":" + sourceUid + ",\"pair_type\":" + pairType + "}");
    }

    /** A chat message to the other player (1011, relayed as 1101). */
    public void chat(String fields) {
        send(1011, 1101, 0, 0, "{\"from_plat_uid\":" + platformUid + "," + fields + "}");
    }

    public boolean got(String prefix) {
        return got(prefix, "");
    }

    public boolean got(String prefix, String part) {
        return last(prefix, part) != null;
    }

    /** The last packet that starts with prefix and holds part, or null. */
    public String last(String prefix, String part) {
        for (int i = got.size() - 1; i >= 0; i--) {
            if (got.get(i).startsWith(prefix) && got.get(i).contains(part)) {
                return got.get(i);
            }
        }
        return null;
    }

    /** Whether the last packet is the other player's mic state (a chat message of type 12). */
    public boolean micState(int state) {
        String last = got.get(got.size() - 1);
        return last.startsWith("1101 ") && last.contains("\"type\":12,") && last.endsWith("\"state\":" + state + "}");
    }
}
