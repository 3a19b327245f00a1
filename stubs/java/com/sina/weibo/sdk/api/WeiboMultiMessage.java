// Stand-in for the Weibo SDK's WeiboMultiMessage: a post to share (its text only).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
}
