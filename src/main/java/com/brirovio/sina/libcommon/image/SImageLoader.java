package com.brirovio.sina.libcommon.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brirovio.sina.libcommon.utils.FrescoUtil;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.soloader.SoLoader;

/**
 * The app's image loading, over Fresco. A SimpleDraweeView gets a Fresco controller; any other
 * ImageView gets the decoded bitmap. An empty url clears the view.
 */
public class SImageLoader {
    /**
     * Folder of the disk cache under the app's cache folder.
     */
    private static final String CACHE_DIR = "frescocache";

    /**
     * Initialises Fresco; must finish before a SimpleDraweeView is created.
     */
    public static void init(Context context) {
        // SoLoader needs the app's native library folder, which a host without one (a desktop
        // JVM) lacks; there it loads libraries the plain Java way.
        if (context.getApplicationInfo().nativeLibraryDir == null) {
            SoLoader.setInTestMode();
        }
        FrescoUtil.initFresco(context, CACHE_DIR);
    }

    /**
     * Animated images play by themselves.
     */
    public static void display(Context context, ImageView view, String url) {
        display(context, view, url, true);
    }

    public static void display(Context context, ImageView view, String url, boolean autoPlay) {
        if (TextUtils.isEmpty(url)) {
            clear(view);
        } else if (view instanceof SimpleDraweeView) {
            FrescoUtil.display(context, url, (SimpleDraweeView) view, autoPlay);
        } else {
            displayBitmap(context, view, url);
        }
    }

    /**
     * Resizes the view to the image, within maxWidth x maxHeight.
     */
    public static void display(Context context, ImageView view, String url, int maxWidth, int maxHeight) {
        if (TextUtils.isEmpty(url)) {
            clear(view);
        } else if (view instanceof SimpleDraweeView) {
            FrescoUtil.display(context, url, (SimpleDraweeView) view, maxWidth, maxHeight);
        } else {
            displayBitmap(context, view, url);
        }
    }

    /**
     * Shows url fading in over fadeDuration ms, as a circle or with the corner radii (px) top
     * left, top right, bottom right, bottom left.
     */
    public static void display(Context context, ImageView view, String url, int fadeDuration,
                               boolean roundAsCircle, float[] cornerRadii) {
        if (view instanceof SimpleDraweeView) {
            GenericDraweeHierarchy hierarchy = ((SimpleDraweeView) view).getHierarchy();
            hierarchy.setFadeDuration(fadeDuration);
            hierarchy.setRoundingParams(roundAsCircle ? RoundingParams.asCircle()
                    : RoundingParams.fromCornersRadii(cornerRadii[0], cornerRadii[1], cornerRadii[2], cornerRadii[3]));
        }
        display(context, view, url, false);
    }

    public static void displayBlur(SimpleDraweeView view, String url, int iterations, int blurRadius) {
        FrescoUtil.showUrlBlur(view, url, iterations, blurRadius);
    }

    private static void clear(ImageView view) {
        if (view instanceof SimpleDraweeView) {
            ((SimpleDraweeView) view).setController(null);
        } else {
            view.setImageDrawable(null);
        }
    }

    private static void displayBitmap(Context context, final ImageView view, String url) {
        FrescoUtil.down(context, Uri.parse(url), new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // Fresco recycles its bitmap after this call, so the view keeps a copy.
                if (bitmap != null) {
                    view.setImageBitmap(bitmap.copy(bitmap.getConfig(), false));
                }
            }

            @Override
            protected void onFailureImpl(DataSource dataSource) {
            }
        });
    }
}
