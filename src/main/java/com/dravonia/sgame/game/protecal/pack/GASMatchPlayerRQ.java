/*
 * A matchmaking request with code 1003. It holds the player ids, the requested server and pairing
 * types, and sex and age filters. The constructor sets everything except ver. Getters and setters
 * are exposed only for source_uid, pid, need_svr_type and pair_type, so the sex and age filters
 * are fixed once the object is built.
 */
package com.dravonia.sgame.game.protecal.pack;

import com.dravonia.sgame.game.protecal.BaseProtecal;

public class GASMatchPlayerRQ extends BaseProtecal {

    public static final int MSG = 1003;
    long source_uid;
    int pid;
    int need_svr_type;
    int pair_type;
    int sex;
    int sex_pair_type;
    int age;
    int age_pair_type;
    String ver;
    int pcid;// 1 aid 2 ios 3 win

    /**
     * pcid is hard-wired to 1 whatever the caller wants; the constructor has no parameter for it.
     */
    public GASMatchPlayerRQ(int pid, int need_svr_type, int pair_type, int sex, int sex_pair_type, int age, int age_pair_type, long source_uid) {
        this.pid = pid;
        this.need_svr_type = need_svr_type;
        this.pair_type = pair_type;
        this.sex = sex;
        this.sex_pair_type = sex_pair_type;
        this.age = age;
        this.age_pair_type = age_pair_type;
        this.source_uid = source_uid;
        this.pcid = 1;
    }

    public long getSource_uid() {
        return source_uid;
    }

    public void setSource_uid(long source_uid) {
        this.source_uid = source_uid;
    }

    @Override
    public int getMsg() {
        return MSG;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getNeed_svr_type() {
        return need_svr_type;
    }

    public void setNeed_svr_type(int need_svr_type) {
        this.need_svr_type = need_svr_type;
    }

    public int getPair_type() {
        return pair_type;
    }

    public void setPair_type(int pair_type) {
        this.pair_type = pair_type;
    }
}
