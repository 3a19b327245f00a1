// Stand-in for the Banner library's ImageLoaderInterface: makes each page's view and fills it
// with one image of the list.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
