/*
 * Server endpoint (ip, port, s_id, session id) for a game player, plus whether an invite must be
 * accepted and the message id it came from. game_id has no setter and, like isAccept and msg_id,
 * is package-private, so code in this package can set it directly.
 */
package com.dravonia.sgame.beans.main;

public class EventGamePlayerServerInfo {
    long game_id;
    private String ip ;
    private int port ;
    private int s_id ;
    private long session_id ;
    /**
     * True when the player still has to accept an invitation before joining.
     */
    boolean isAccept ; //是否需要接受邀请
    long msg_id ;// 消息id

    public long getGame_id() {
        return game_id;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getS_id() {
        return s_id;
    }

    public void setS_id(int s_id) {
        this.s_id = s_id;
    }

    public long getSession_id() {
        return session_id;
    }

    public void setSession_id(long session_id) {
        this.session_id = session_id;
    }

    public boolean isAccept() {
        return isAccept;
    }

    public void setAccept(boolean accept) {
        isAccept = accept;
    }

    public long getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(long msg_id) {
        this.msg_id = msg_id;
    }
}
