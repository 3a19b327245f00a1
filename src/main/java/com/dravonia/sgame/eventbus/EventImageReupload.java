package com.dravonia.sgame.eventbus;

/**
 * Pairs an image URL with a long source id; the URL can be replaced later while the source id
 * stays as constructed.
 */
public class EventImageReupload {

    private String mImageUrl;
    private long mSourceId;

    public EventImageReupload(String url,long sourceId){
        this.mImageUrl = url;
        this.mSourceId = sourceId;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String url) {
        mImageUrl = url;
    }

    public long getSourceId() {
        return mSourceId;
    }

}
