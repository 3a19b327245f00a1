package com.dravonia.sgame.beans.main;

/**
 * Answer of the voice server dispatch: code 0 with the voice server's address, the same fields
 * as the game proxy dispatch.
 */
public class AudioServerInfo extends ProxyServerInfo {
}
