// Stand-in for the NetEase IM SDK's MsgAttachmentParser: the app's parser turns a received
// attachment's JSON back into its object.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {

    MsgAttachment parse(String attach);
}
