// Stand-in for the Weibo SDK's WeiboException: what a failed sign-in reports.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
