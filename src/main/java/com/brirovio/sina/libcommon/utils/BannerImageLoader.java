/*
 * Lets the banner widget show images through SimpleDraweeView. createImageView makes the views,
 * and displayImage casts each one back and loads path as a URI.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Requires views made by createImageView and a String path; anything else throws
        // ClassCastException.
        SimpleDraweeView draweeView       = (SimpleDraweeView) imageView;
        Uri uri = Uri.parse((String) path);
        draweeView.setImageURI(uri);
    }

    @Override
    public ImageView createImageView(Context context) {
        return new SimpleDraweeView(context);
    }
}
