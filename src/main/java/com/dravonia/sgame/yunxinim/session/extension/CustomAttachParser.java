package com.dravonia.sgame.yunxinim.session.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * Parser of custom message attachments. The app's custom messages carry their data in the remote
 * extension and no attachment, so there is nothing to parse.
 */
public class CustomAttachParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String attach) {
        return null;
    }
}
