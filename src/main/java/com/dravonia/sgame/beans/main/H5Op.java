package com.dravonia.sgame.beans.main;

/**
 * A command from a game page: op (closeh5, switchvoice, gameresult, gamestate, loadFinish) and
 * its code.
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
