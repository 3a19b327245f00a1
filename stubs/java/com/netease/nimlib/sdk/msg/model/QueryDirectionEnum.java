// Stand-in for the NetEase IM SDK's QueryDirectionEnum: messages older or newer than an anchor.
package com.netease.nimlib.sdk.msg.model;

public enum QueryDirectionEnum {
    QUERY_OLD,
    QUERY_NEW
}
