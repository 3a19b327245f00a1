package com.dravonia.sgame.beans.main;

/**
 * Answer of the game proxy dispatch: code 0 with the game access server's address.
 */
public class ProxyServerInfo {
    private int code;
    private String message;
    private String serverIp;
    private int serverPort;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getServerIp() {
        return serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }
}
