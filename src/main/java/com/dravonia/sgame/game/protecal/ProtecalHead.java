/*
 * Carries the nine header fields that accompany each proxy message. The constructor,
 * GameLogic.send when it passes them to the kernel, and the listener when it rebuilds a head from
 * received data all use the same field order. Field comments give the wire width of each value,
 * which Java ints and longs hold here. The STYPE constants select the routing type, and toString
 * prints every field but reserve for logging.
 */
package com.dravonia.sgame.game.protecal;

public class ProtecalHead {
    int nId;// int32_t	 协议 ID
    int scmd;//int8_t	 子命令
    int stype;//int32_t	 协议类型
    /**
     * Zero in a login request; the server's value from the login reply is then copied into the
     * match request.
     */
    long sessionid;//int64_t	 网络会话 ID
    int mtype;//int8_t	 终端类型
    long uid;//int64_t	 用户 ID
    int sid;//int32_t	 服务器 ID
    long pid;//int64_t	 平台 ID
    long reserve;//int64_t	 保留

    public ProtecalHead(int nId, int scmd, int stype, long sessionid, int mtype, long uid, int
            sid, long pid, long reserve) {
        this.nId = nId;
        this.scmd = scmd;
        this.stype = stype;
        this.sessionid = sessionid;
        this.mtype = mtype;
        this.uid = uid;
        this.sid = sid;
        this.pid = pid;
        this.reserve = reserve;
    }

    /**
     * MatchPresenter builds both its login and match heads with STYPE_MATCH.
     */
    public static final int STYPE_GAME = 100;//游戏
    public static final int STYPE_THROUGH = 0;//直接发送到房间服务器
    public static final int STYPE_MATCH = 1;//匹配
    public static final int STYPE_CHAT = 2;//聊天
    public static final int STYPE_AUDIO = 3;//语音

    @Override
    public String toString() {
        return "nid" + nId + " scmd" + scmd + " stype" + stype + " sessionid" + sessionid + " " +
                "mtype:" + mtype + " uid:" + uid + " sid:" + sid + " pid:" + pid;
    }

    public int getnId() {
        return nId;
    }

    public void setnId(int nId) {
        this.nId = nId;
    }

    public int getScmd() {
        return scmd;
    }

    public void setScmd(int scmd) {
        this.scmd = scmd;
    }

    public int getStype() {
        return stype;
    }

    public void setStype(int stype) {
        this.stype = stype;
    }

    public long getSessionid() {
        return sessionid;
    }

    public void setSessionid(long sessionid) {
        this.sessionid = sessionid;
    }

    public int getMtype() {
        return mtype;
    }

    public void setMtype(int mtype) {
        this.mtype = mtype;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public long getReserve() {
        return reserve;
    }

    public void setReserve(long reserve) {
        this.reserve = reserve;
    }
}
