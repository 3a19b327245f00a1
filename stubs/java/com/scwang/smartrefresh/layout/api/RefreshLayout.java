// Stand-in for SmartRefreshLayout 1.x's RefreshLayout: the settings the app's header creator
// makes on the layout it is handed.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    RefreshLayout setPrimaryColorsId(int... primaryColorIds);

    RefreshLayout setHeaderHeight(float dp);

    RefreshLayout setHeaderMaxDragRate(float rate);

    RefreshLayout setDragRate(float rate);
}
