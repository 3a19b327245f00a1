package com.dravonia.sgame.yunxinim.event;

/**
 * Online state of an IM account.
 */
public enum OnlineStateCode {
    Online,
    Offline
}
