package com.dravonia.sgame.beans.main;

/**
 * Answer of the voice server dispatch: code 0 with the voice server's address.
 */
public class AudioServerInfo {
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
