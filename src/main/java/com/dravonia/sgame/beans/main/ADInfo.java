/*
 * Read-only ad record with image URL, target URL, type, style and position. It has no setters or
 * constructor, so its fields can only be filled by reflection, such as a JSON mapper; otherwise
 * every getter returns null.
 */
package com.dravonia.sgame.beans.main;

public class ADInfo {
    private String ad_id;
    private String ad_name;
    private String client;
    private String materical;  // 图片URL

    private String to_address; //跳转目的URL

    private String type;
    private String style;

    private String position;

    public String getAd_id() {
        return ad_id;
    }

    public String getAd_name() {
        return ad_name;
    }

    public String getClient() {
        return client;
    }

    public String getMaterical() {
        return materical;
    }

    public String getTo_address() {
        return to_address;
    }

    public String getType() {
        return type;
    }

    public String getStyle() {
        return style;
    }

    public String getPosition() {
        return position;
    }
}
