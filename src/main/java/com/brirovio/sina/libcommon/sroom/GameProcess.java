/*
 * Lazily created singleton that forwards connection-state changes and game proxy messages to one
 * registered listener. onGameProxyData turns the payload bytes into a String, substituting "{}"
 * for an empty payload so the listener never receives an empty string, and passes every routing
 * field through unchanged.
 */
package com.brirovio.sina.libcommon.sroom;

public class GameProcess
{
    public interface IListner {
        void onConnectState(int nState);
        void onReciveProxyData(int nType, int msgType,int pid, long sessionId,int subType, long ruid, int tid, long mid, long rid, String strJson);
    }

    static  GameProcess g_game = null;

    private IListner mListner;

    public static GameProcess getInstance() {
        if (g_game == null) {
            g_game = new GameProcess();
        }
        return g_game;
    }

    public void onConnectState(int nState) {
        if (mListner != null) {
            mListner.onConnectState(nState);
        }
    }

    public void onGameProxyData(int nType, int msgType,int pid, long sessionId,int subType, long ruid, int tid, long mid, long rid, Object sjson) {
        // sjson must be a byte[]; a zero-length array decodes to "" and becomes "{}", while null
        // makes the String constructor throw NullPointerException.
        String strJson = new String((byte[])sjson);
        if (strJson.isEmpty()) {
            strJson = "{}";
        }
        if (mListner != null) {
            mListner.onReciveProxyData(nType, msgType, pid, sessionId, subType, ruid, tid, mid, rid, strJson);
        }
    }

    public void setListner(IListner listner) {
        mListner = listner;
    }
}
