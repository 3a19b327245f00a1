package com.dravonia.sgame.beans.main;

/**
 * A command from a game page, sent as game://<url-encoded JSON {"op","code"}>.
 */
public class H5Op {

    private String op;
    private int code;

    public String getOp() {
        return op;
    }

    public int getCode() {
        return code;
    }
}
