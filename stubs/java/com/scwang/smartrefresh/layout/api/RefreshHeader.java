// Stand-in for SmartRefreshLayout 1.x's RefreshHeader: the view shown above the content while
// it is pulled down and while it refreshes.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {

    View getView();

    // Called when a refresh starts; height is the header height in pixels, extendHeight how
    // far it may be pulled beyond it.
    default void onStartAnimator(RefreshLayout layout, int height, int extendHeight) {
    }

    // Called when the refresh ends, before the header is hidden.
    default void onFinish(RefreshLayout layout, boolean success) {
    }
}
