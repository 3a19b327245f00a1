// Stand-in for the NetEase IM SDK's SystemMessageStatus: init is a friend request not yet answered.
package com.netease.nimlib.sdk.msg.constant;

public enum SystemMessageStatus {
    init,
    passed,
    declined
}
