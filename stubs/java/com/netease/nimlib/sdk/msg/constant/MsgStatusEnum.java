// Stand-in for the NetEase IM SDK's MsgStatusEnum: sending/success/fail for sent messages,
// unread/read for received ones (the app sets read on a played voice message).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    sending,
    success,
    fail,
    unread,
    read
}
