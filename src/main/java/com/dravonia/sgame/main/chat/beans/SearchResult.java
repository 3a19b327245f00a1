package com.dravonia.sgame.main.chat.beans;

import java.util.List;

/**
 * Answer of the user search by id or phone: a code and the users found (empty when none).
 */
public class SearchResult {

    private int code;
    private List<SearchUser> info;

    public int getCode() {
        return code;
    }

    public List<SearchUser> getInfo() {
        return info;
    }

    public static class SearchUser {

        private long uid;

        public long getUid() {
            return uid;
        }
    }
}
