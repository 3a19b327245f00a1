/*
 * Holds a server reply listing users' last-active times, with an error code and message, plus
 * thresholds in seconds for callers to compare an elapsed time against. Each OnlinState pairs a
 * user id with a live_time value.
 */
package com.dravonia.sgame.beans.main;

import java.util.List;

public class UserOnlineState {
    /**
     * 70秒在线
     */
    public static final int TIME_ONLINE = 70;
    /**
     * 一天前在线
     */
    public static final int TIME_ONLINE_HOUR = ((60*60) * 24);
    /**
     * 一小时前在线
     */
    public static final int TIME_ONLINE_MINUTE = (60*60);

    /**
     * errcode : 0
     * errmsg : success
     * info : [{"id":1024,"live_time":1544601610}]
     */


    private int errcode;
    private String errmsg;
    /**
     * Null until set; each entry covers one user, so one reply can carry several ids.
     */
    private List<OnlinState> info;

    private long nTime;

    /**
     * getnTime returns this value, as an int.
     */
    private int curr_time;

    public void setnTime(long nTime) {
        this.nTime = nTime;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public List<OnlinState> getInfo() {
        return info;
    }

    public void setInfo(List<OnlinState> info) {
        this.info = info;
    }

    public int getnTime() {
        return curr_time;
    }

    public static class OnlinState {
        /**
         * id : 1024
         * live_time : 1544601610
         */
        private long id;
        /**
         * A timestamp as received, such as 1544601610 in the sample reply; the class does no
         * conversion, so any comparison with the second-based thresholds above is left to callers.
         */
        private long live_time;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getLive_time() {
            return live_time;
        }

        public void setLive_time(long live_time) {
            this.live_time = live_time;
        }
    }
}
