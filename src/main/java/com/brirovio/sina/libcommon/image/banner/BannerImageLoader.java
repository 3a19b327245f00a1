/*
 * Adapts the banner library's ImageLoader so each banner page is a SimpleDraweeView filled through
 * SImageLoader.display with rounded corners. displayImage builds the corner-radius array on its
 * first call and reuses it for every later page.
 */
package com.brirovio.sina.libcommon.image.banner;

import android.content.Context;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brirovio.sina.libcommon.image.SImageLoader;
import com.brirovio.sina.libcommon.utils.UIUtils;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {

    private float mCorner;
    private float[] mCorneraduse;

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The array is built once, on the first display, because converting 3 dp to pixels needs a
        // Context. All four entries hold the same converted radius.
        if (mCorneraduse == null) {
            mCorner = UIUtils.dip2px(context, 3);
            mCorneraduse = new float[]{mCorner, mCorner, mCorner, mCorner};
        }
        // path must be a String; any other object passed in by the banner throws
        // ClassCastException at this cast.
        SImageLoader.display(context, imageView, (String) path, 100, false,  mCorneraduse);
    }

    @Override
    public ImageView createImageView(Context context) {
        return new SimpleDraweeView(context);
    }
}
