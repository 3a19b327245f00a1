// Stand-in for SmartRefreshLayout 1.x's RefreshFooter: the view shown below the content while
// it is pulled up and while more is loading.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {

    View getView();

    // Called when loading more starts; height is the footer height in pixels.
    default void onStartAnimator(RefreshLayout layout, int height, int extendHeight) {
    }

    // Called when loading more ends, before the footer is hidden.
    default void onFinish(RefreshLayout layout, boolean success) {
    }
}
