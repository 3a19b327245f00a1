// Stand-in for the WeChat SDK's WXMediaMessage: what a shared message shows (title, description)
// around its media object.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;

    public WXMediaMessage(IMediaObject object) {
        mediaObject = object;
    }
}
