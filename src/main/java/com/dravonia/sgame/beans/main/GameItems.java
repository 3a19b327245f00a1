/*
 * Response holding a list of games and a shared image path prefix that updateUrl prepends to each
 * game's cover and rgb fields. Whether a game has been loaded is not stored in the object but in
 * UserPreferences, keyed by the game's s_id.
 */
package com.dravonia.sgame.beans.main;

import com.dravonia.sgame.yunxinim.preference.UserPreferences;

import java.util.List;

public class GameItems {

    private int code;
    private String identify;
    private String imgpath;
    private List<GameItem> data;
    /**
     * Guards updateUrl so the prefix is added once; a second call would otherwise double it.
     */
    private boolean urlUpdate = false ;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    public List<GameItem> getData() {
        return data;
    }

    public void setData(List<GameItem> data) {
        this.data = data;
    }

    // 给各项资源补上图片路径前缀，只执行一次
    public void updateUrl(){
        // Example: imgpath "p/" and big_cover "a.png" become "p/a.png". A null data list throws,
        // and the flag is already set by then. A null imgpath or field is joined as the text
        // "null".
        if(!urlUpdate){
            urlUpdate = true ;

            for(GameItem item : data){
                item.setBig_cover(getImgpath() + item.getBig_cover());
                item.setSmall_cover(getImgpath() + item.getSmall_cover());
                item.setRgb(getImgpath() + item.getRgb());
            }
        }
    }

    /**
     * One game entry; the cover and rgb fields hold paths that are relative until updateUrl runs.
     */
    public static class GameItem {

        private int s_id;
        private String service_name;
        private String big_cover;
        private String small_cover;
        private int is_new;
        private int playCount ;
        private String href_url;
        private String rgb;

        public int getS_id() {
            return s_id;
        }

        public void setS_id(int s_id) {
            this.s_id = s_id;
        }

        public String getService_name() {
            return service_name;
        }

        public void setService_name(String service_name) {
            this.service_name = service_name;
        }

        public String getBig_cover() {
            return big_cover;
        }

        public void setBig_cover(String big_cover) {
            this.big_cover = big_cover;
        }

        public String getSmall_cover() {
            return small_cover;
        }

        public void setSmall_cover(String small_cover) {
            this.small_cover = small_cover;
        }

        /**
         * is_new is stored as an int; only the value 1 counts as new.
         */
        public boolean getIs_new() {
            return is_new == 1;
        }


        public String getHref_url() {
            return href_url;
        }

        public void setHref_url(String href_url) {
            this.href_url = href_url;
        }

        public int getPlayCount() {
            return playCount;
        }

        public void setPlayCount(int playCount) {
            this.playCount = playCount;
        }

        public String getRgb() {
            return rgb;
        }

        public void setRgb(String rgb) {
            this.rgb = rgb;
        }

        /**
         * Loaded state is read from preferences using s_id as a string, for example s_id 7 becomes
         * key "7".
         */
        public boolean isIsloaded() {
            return UserPreferences.isGameLoaded(String.valueOf(getS_id()));
        }

        public void setIsloaded(boolean isloaded) {
            // The argument is ignored: every call marks the game as loaded, and false cannot clear
            // it.
            UserPreferences.setGameLoaded(String.valueOf(getS_id()));
        }

    }
}
