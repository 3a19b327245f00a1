/*
 * Holds one server reply: a numeric code, a message and a nested UserBean with a user's age, sex,
 * nickname, ids and photo hash. The outer class only stores these through getters and setters;
 * UserBean also derives an image address and a sex test from its own fields.
 */
package com.dravonia.sgame.beans.main;

public class UserEx {

    /**
     * code : 0
     * info : {}
     * msg :
     */

    private int code;
    /**
     * Null until set, and getInfo returns it as is, so callers must check it before reading any
     * user field.
     */
    private UserBean info;
    private String msg;

    private boolean mMale;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public UserBean getInfo() {
        return info;
    }

    public void setInfo(UserBean info) {
        this.info = info;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isMale(){
        return this.mMale;
    }
    public static class UserBean {
        /**
         * age : 27
         * app_id : 0
         * photomd5 : 9e80331f5b64b1558654c60d1d694a6c
         * sex : 0
         * user_id : 1024
         * user_idx : 0
         */

        private int age;
        private int app_id;
        private String nick;
        private String photomd5;
        private int sex;
        private long user_id;
        private long user_idx;

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public int getApp_id() {
            return app_id;
        }

        public void setApp_id(int app_id) {
            this.app_id = app_id;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getPhotomd5() {
            return photomd5;
        }

        public void setPhotomd5(String photomd5) {
            this.photomd5 = photomd5;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public long getUser_id() {
            return user_id;
        }

        public void setUser_id(long user_id) {
            this.user_id = user_id;
        }

        public long getUser_idx() {
            return user_idx;
        }

        public void setUser_idx(long user_idx) {
            this.user_idx = user_idx;
        }

        /**
         * The folder is user_id modulo 10 and the file name is photomd5 as stored, so user_id 1024
         * with hash h gives folder 4 and file h.jpg; a null photomd5 is formatted as the text
         * "null".
         */
        public String getBigImage() {
            return String.format("http://img-common.sample-media.example/rphoto/%d/%s.jpg", user_id % 10, photomd5);
        }

        /**
         * Only a sex of exactly 0 counts as male; an unset field is also 0, so it reads as male
         * too.
         */
        public boolean isMale() {
            return 0 == this.sex;
        }
    }
}
