package com.dravonia.sgame.yunxinim;

/**
 * A notice from the system account ("10000"): its text, type and an optional link.
 */
public class SystemMsgBean {

    private String content;
    private int msg_type;
    private String url;
    private String url_text;

    public void setContent(String content) {
        this.content = content;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrl_text(String url_text) {
        this.url_text = url_text;
    }
}
