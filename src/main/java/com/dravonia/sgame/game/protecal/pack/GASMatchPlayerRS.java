/*
 * A matchmaking reply with code 1004. It gives the game server (id, ip, port), the audio endpoint
 * (audio_ip, audio_port, channel_id), the pairing type, a result code and a list of matched users.
 * Each user is a UserListBean, which derives display values from its raw fields: a photo URL, a
 * 0-based star sign and a male flag.
 */
package com.dravonia.sgame.game.protecal.pack;

import com.dravonia.sgame.game.protecal.BaseProtecal;

public class GASMatchPlayerRS extends BaseProtecal {

    public static final int MSG = 1004;
    /**
     * The field is a long, but setGame_id accepts an int that is widened. Through that setter only
     * values within int range can be stored.
     */
    private long game_id;
    private String game_ip;
    private int game_port;

    String audio_ip;
    int audio_port;
    long channel_id;

    private int pair_type;
    /**
     * No success helper exists here, unlike GASLoginRS, so callers read the raw code with getRes.
     */
    private int res;
    /**
     * Stays null until setUser_list is called, so readers must check for null before iterating.
     */
    private java.util.List<UserListBean> user_list;

    private int user_type;//服务器返回的字段，1：正常用户 2：机器人

    @Override
    public int getMsg() {
        return MSG;
    }

    public long getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public String getGame_ip() {
        return game_ip;
    }

    public void setGame_ip(String game_ip) {
        this.game_ip = game_ip;

    }

    public int getGame_port() {
        return game_port;
    }

    public void setGame_port(int game_port) {
        this.game_port = game_port;
    }

    public int getPair_type() {
        return pair_type;
    }

    public void setPair_type(int pair_type) {
        this.pair_type = pair_type;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public java.util.List<UserListBean> getUser_list() {
        return user_list;
    }

    public void setUser_list(java.util.List<UserListBean> user_list) {
        this.user_list = user_list;
    }

    public String getAudio_ip() {
        return audio_ip;
    }

    public void setAudio_ip(String audio_ip) {
        this.audio_ip = audio_ip;
    }

    public int getAudio_port() {
        return audio_port;
    }

    public void setAudio_port(int audio_port) {
        this.audio_port = audio_port;
    }

    public long getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(long channel_id) {
        this.channel_id = channel_id;
    }

    /**
     * One matched user. The getter names differ from the field names in places: getSourceId reads
     * sourceUid, getBirthday reads birthDay, and getHome reads location.
     */
    public static class UserListBean {
        //1 波平
        //12 双鱼
        //8 天蝎
        //7 天秤
        //6 处女
        //5 狮子
        //4 巨蟹
        //3 双子
        //2 金牛
        //9 射手
        //10 摩羯
        //11 水瓶
        private int star_sign;
        private long uid;
        private String nickName;
        private String photo;
        private int pid;
        private long sourceUid;
        private int age;
        private long birthDay;
        private int sex;
        private String location;
        /**
         * Chooses both the URL template and the modulus used in getSmallImage.
         */
        private boolean isRobot;//用来判断是否是机器人

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public long getUid() {
            return uid;
        }

        /**
         * Takes an int that is widened into the long uid field.
         */
        public void setUid(int uid) {
            this.uid = uid;
        }

        public boolean isRobot() {
            return isRobot;
        }

        public void setRobot(boolean robot) {
            isRobot = robot;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public long getSourceId() {
            return sourceUid;
        }

        public void setSourceId(long sourceId) {
            this.sourceUid = sourceId;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public long getBirthday() {
            return birthDay;
        }

        public void setBirthday(long birthDay) {
            this.birthDay = birthDay;
        }

        /**
         * Only sex 0 counts as male, so every other value, including unexpected ones, returns
         * false.
         */
        public boolean isMale() {
            return sex == 0;
        }

        public String getHome() {
            return location;
        }

        /**
         * Picks the robot or the normal photo template and builds a numeric folder from uid.
         * Robots use uid % 10 and everyone else uses uid % 100, followed by the photo name. For
         * example, uid 1234 gives folder 34 for a normal user and 4 for a robot. A null photo is
         * formatted as the text "null".
         */
        public String getSmallImage() {
            return String.format(isRobot() ? "http://img-common.example/rphoto/%d/%s.jpg" : "http://img-common.example/photo/%d/%s.jpg",
                    isRobot() ? uid % 10 : uid % 100, photo);
        }

        /**
         * Shifts the stored 1-based sign to a 0-based index, so 1 gives 0 and 12 gives 11. An
         * unset field (0) yields -1.
         */
        public int getStar_sign() {
            return star_sign - 1;
        }
    }
}
