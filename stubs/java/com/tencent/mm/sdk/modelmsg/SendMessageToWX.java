// Stand-in for the WeChat SDK's SendMessageToWX: only the answer type, which the app tests for.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendMessageToWX {

    public static class Resp extends BaseResp {
    }
}
