// Stand-in for the NetEase IM SDK's SystemMessageType: the in-process IM has friend events only.
package com.netease.nimlib.sdk.msg.constant;

public enum SystemMessageType {
    AddFriend
}
