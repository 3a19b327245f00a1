// Stand-in for the NetEase IM SDK's ResponseCode: the result codes the in-process IM gives.
package com.netease.nimlib.sdk;

public class ResponseCode {

    public static final int RES_SUCCESS = 200;

    /** No such friend request to answer. */
    public static final int RES_ENONEXIST = 404;

    /** No account is logged in, so nothing reaches the server (the app shows it as a timeout). */
    public static final int RES_ETIMEOUT = 408;

    /** A missing account or argument. */
    public static final int RES_EPARAM = 414;

    public static final int RES_EXCEPTION = 1000;
}
