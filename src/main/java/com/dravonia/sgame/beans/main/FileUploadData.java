package com.dravonia.sgame.beans.main;

/**
 * Answer of the chat file upload: code 0 with the file's URL (for a picture the big one) and, for
 * a picture, the small picture's URL.
 */
public class FileUploadData {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String url;
        private String small_url;

        public String getUrl() {
            return url;
        }

        public String getSmall_url() {
            return small_url;
        }
    }
}
